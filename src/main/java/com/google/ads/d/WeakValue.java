/*
 * A state entry that wraps its value in a WeakReference at construction, so the entry does not
 * keep the object alive; toString marks it with (?).
 */
package com.google.ads.d;

import java.lang.ref.WeakReference;

public final class WeakValue extends StateValue {
    /**
     * Kept because the base class's owner is private.
     */
    private State owner;

    /**
     * The stored value must be a WeakReference. This returns null once the referent is collected.
     */
    public final Object get() {
        return ((WeakReference) this.value).get();
    }

    @Override
    public final String toString() {
        return this.owner.toString() + "." + this.name + " = " + get() + " (?)";
    }

    public WeakValue(State owner, String name, Object value) {
        super(owner, name, new WeakReference(value), (byte) 0);
        this.owner = owner;
    }
}
