/*
 * Base of named state entries. Subclasses read name and value directly, and construction adds the
 * entry to its owner's values list. toString gives owner.name = value, for example Foo[3].x = 5.
 */
package com.google.ads.d;

public abstract class StateValue {
    private State owner;
    protected final String name;
    protected Object value;

    /**
     * The byte argument only selects this constructor, and its value is unused.
     */
    StateValue(State owner, String name, Object value, byte ignored) {
        this(owner, name, value);
    }

    /**
     * Registers itself in the owner's list, so owner must be non-null.
     */
    private StateValue(State owner, String name, Object value) {
        this.owner = owner;
        this.name = name;
        owner.values.add(this);
        this.value = value;
    }

    @Override
    public String toString() {
        return this.owner.toString() + "." + this.name + " = " + this.value;
    }
}
