package com.google.ads.d;

/**
 * Holds a value fixed at construction, and toString marks it with (!).
 */
public final class v extends u {
    public v(t owner, String name, Object value) {
        super(owner, name, value, (byte) 0);
    }

    public final Object a() {
        return this.a;
    }

    @Override
    public final String toString() {
        return super.toString() + " (!)";
    }
}
