package com.google.ads.d;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for state objects. Each instance gets a unique sequence number, and a live count is kept
 * per concrete class.
 */
public abstract class t {
    private static final Object a = new Object();
    private static int b;
    private static HashMap c = new HashMap();
    final ArrayList e_2 = new ArrayList();
    private int d;

    public t() {
        // One lock guards both the shared sequence counter and the per-class count map.
        synchronized (a) {
            this.d = b++;
            Integer instanceCount = (Integer) c.get(getClass());
            if (instanceCount == null) {
                c.put(getClass(), 1);
            } else {
                c.put(getClass(), instanceCount.intValue() + 1);
            }
        }
        e.d("State created: " + toString());
    }

    @Override
    protected void finalize() throws Throwable {
        synchronized (a) {
            // Undoes the increment made by this class's constructor.
            c.put(getClass(), ((Integer) c.get(getClass())).intValue() - 1);
        }
        super.finalize();
	}

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + this.d + "]";
    }
}
