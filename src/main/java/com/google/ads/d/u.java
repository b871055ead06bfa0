package com.google.ads.d;

public abstract class u {
    private t c;
    protected final String b;
    protected Object a;

    /**
     * The byte argument only selects this constructor, and its value is unused.
     */
    u(t owner, String name, Object value, byte ignored) {
        this(owner, name, value);
    }

    /**
     * Registers itself in the owner's list, so owner must be non-null.
     */
    private u(t owner, String name, Object value) {
        this.c = owner;
        this.b = name;
        owner.e_2.add(this);
        this.a = value;
    }

    @Override
    public String toString() {
        return this.c.toString() + "." + this.b + " = " + this.a;
    }
}
