package com.google.ads.d;

public final class w extends u {
    private t d;
    private boolean c = false;

    public w(t owner, String name, Object value) {
        super(owner, name, value, (byte) 0);
        this.d = owner;
        this.c = false;
    }

    public final synchronized Object a() {
        return this.a;
    }

    /**
     * Logs the new and old values, then marks this entry changed so that toString appends (*).
     */
    public final synchronized void a(Object value) {
        e.d("State changed - " + this.d.toString() + "." + this.b + ": '" + value + "' <-- '" + this.a + "'.");
        this.a = value;
        this.c = true;
    }

    @Override
    public final String toString() {
        return super.toString() + (this.c ? " (*)" : "");
    }
}
