/*
 * A state entry with no setter, so get takes no lock, unlike ChangeableValue.get.
 */
package com.google.ads.d;

/**
 * Holds a value fixed at construction, and toString marks it with (!).
 */
public final class ConstantValue extends StateValue {
    public ConstantValue(State owner, String name, Object value) {
        super(owner, name, value, (byte) 0);
    }

    public final Object get() {
        return this.value;
    }

    @Override
    public final String toString() {
        return super.toString() + " (!)";
    }
}
