package com.google.ads.d;

import java.lang.ref.WeakReference;

public final class x extends u {
    private t c;

    /**
     * The stored value must be a WeakReference. This returns null once the referent is collected.
     */
    public final Object a() {
        return ((WeakReference) this.a).get();
    }

    @Override
    public final String toString() {
        return this.c.toString() + "." + this.b + " = " + a() + " (?)";
    }

    public x(t owner, String name, Object value) {
        super(owner, name, new WeakReference(value), (byte) 0);
        this.c = owner;
    }
}
