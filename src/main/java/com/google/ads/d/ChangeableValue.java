/*
 * A state entry whose value can change after construction. get and set share the object's monitor,
 * and toString flags any entry that has been set at least once.
 */
package com.google.ads.d;

public final class ChangeableValue extends StateValue {
    /**
     * Kept here because the base class's owner is private, and set needs it for its log line.
     */
    private State owner;
    private boolean changed = false;

    public ChangeableValue(State owner, String name, Object value) {
        super(owner, name, value, (byte) 0);
        this.owner = owner;
        this.changed = false;
    }

    public final synchronized Object get() {
        return this.value;
    }

    /**
     * Logs the new and old values, then marks this entry changed so that toString appends (*).
     */
    public final synchronized void set(Object value) {
        AdLog.d("State changed - " + this.owner.toString() + "." + this.name + ": '" + value + "' <-- '" + this.value + "'.");
        this.value = value;
        // Once true it stays true, so setting the original value back still marks the entry.
        this.changed = true;
    }

    @Override
    public final String toString() {
        return super.toString() + (this.changed ? " (*)" : "");
    }
}
