/*
 * Stores an ordered string set under one key, overwrites it with a shorter one, and checks that it
 * reads back in the new order with no indexed entries left from the three-member set.
 */
package com.fennefen.manager.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    @Test
    public void orderedSetKeepsOrderAndDropsStaleEntriesWhenItShrinks() {
        Prefs prefs = Prefs.with(RuntimeEnvironment.getApplication());
        prefs.putOrderedStringSet("ids", new LinkedHashSet<>(Arrays.asList("c", "a", "b")));
        prefs.putOrderedStringSet("ids", new LinkedHashSet<>(Arrays.asList("z")));

        // Compared as a list, so both the order and the members must match.
        assertEquals(Collections.singletonList("z"),
                Arrays.asList(prefs.getOrderedStringSet("ids", null).toArray()));
        // Indexed keys from the first set: shrinking from three members to one must remove ids[1]
        // and ids[2].
        assertFalse(prefs.contains("ids[1]"));
        assertFalse(prefs.contains("ids[2]"));
    }
}
