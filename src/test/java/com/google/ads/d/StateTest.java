/*
 * Tests the ad state bookkeeping: State subclasses get consecutive numbers in toString and a
 * per-class live count in a private static map read by reflection. Values register with their
 * owner in creation order, and toString marks a constant with (!), a changed value with (*) and a
 * weak one with (?); a change is logged under the Ads tag with new and old value. The second test
 * requires NoCustomViewChromeClient to call the hide callback at once.
 */
package com.google.ads.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StateTest {
    static final class Owner extends State {
    }

    @Test
    public void stateObjectsAreNumberedCountedAndKeepTheirValues() throws Exception {
        Field live = State.class.getDeclaredField("liveCounts");
        live.setAccessible(true);
        Map<?, ?> counts = (Map<?, ?>) live.get(null);
        // The count is read first, so only its rise of two is checked, whatever Owners existed
        // before.
        int before = counts.containsKey(Owner.class) ? (Integer) counts.get(Owner.class) : 0;
        Owner first = new Owner();
        Owner second = new Owner();
        // Stripping non-digits turns Owner[7] into 7, so the next object must print Owner[8].
        int number = Integer.parseInt(first.toString().replaceAll("\\D", ""));
        assertEquals("Owner[" + (number + 1) + "]", second.toString());
        assertEquals(before + 2, counts.get(Owner.class));

        ConstantValue fixed = new ConstantValue(first, "size", 3);
        assertEquals(3, fixed.get());
        assertEquals(first + ".size = 3 (!)", fixed.toString());
        ChangeableValue changing = new ChangeableValue(first, "state", "idle");
        assertEquals(first + ".state = idle", changing.toString());
        changing.set("busy");
        assertEquals("busy", changing.get());
        assertEquals(first + ".state = busy (*)", changing.toString());
        assertTrue(ShadowLog.getLogsForTag("Ads").stream()
                .anyMatch(log -> log.msg.equals("State changed - " + first + ".state: 'busy' <-- 'idle'.")));
        Object target = new Object();
        WeakValue weak = new WeakValue(first, "view", target);
        assertSame(target, weak.get());
        assertEquals(first + ".view = " + target + " (?)", weak.toString());
        assertEquals(List.of(fixed, changing, weak), first.values);
    }

    @Test
    public void customViewsAreRefusedAsHidden() {
        boolean[] hidden = {false};
        new NoCustomViewChromeClient(null).onShowCustomView(new View(RuntimeEnvironment.getApplication()), 0, () -> hidden[0] = true);
        assertTrue(hidden[0]);
    }
}
