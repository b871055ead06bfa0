/*
 * Every state object draws a sequence number from one counter shared by all subclasses. The live
 * count for each concrete class goes up in the constructor and down in finalize. Entries
 * registered by StateValue collect in values.
 */
package com.google.ads.d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for state objects. Each instance gets a unique sequence number, and a live count is kept
 * per concrete class.
 */
public abstract class State {
    private static final Object lock = new Object();
    private static int nextNumber;
    /**
     * Keyed by concrete class, so a subclass and its superclass are counted apart.
     */
    private static HashMap liveCounts = new HashMap();
    final ArrayList values = new ArrayList();
    private int number;

    public State() {
        // One lock guards both the shared sequence counter and the per-class count map.
        synchronized (lock) {
            // For example, the first object of any class gets 0 and the next gets 1, whichever
            // class it is.
            this.number = nextNumber++;
            Integer instanceCount = (Integer) liveCounts.get(getClass());
            if (instanceCount == null) {
                liveCounts.put(getClass(), 1);
            } else {
                liveCounts.put(getClass(), instanceCount.intValue() + 1);
            }
        }
        // toString runs here before the subclass constructor body, so an override must not rely on
        // subclass fields.
        AdLog.d("State created: " + toString());
    }

    @Override
    protected void finalize() throws Throwable {
        synchronized (lock) {
            // Undoes the increment made by this class's constructor.
            liveCounts.put(getClass(), ((Integer) liveCounts.get(getClass())).intValue() - 1);
        }
        super.finalize();
	}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + this.number + "]";
    }
}
