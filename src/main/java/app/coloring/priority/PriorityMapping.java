/*
 * Translates between the datatransport Priority values DEFAULT, VERY_LOW and HIGHEST and the ints
 * 0, 1 and 2, in both directions. The int-to-Priority table is filled from the Priority-to-int map
 * once at class load, so the two directions always agree.
 */
package app.coloring.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;
import java.util.Set;

public abstract class PriorityMapping {
    public static final SparseArray priorityByValue;
    public static final HashMap valueByPriority;

    static {
        priorityByValue = new SparseArray();
        HashMap hashMap = new HashMap();
        valueByPriority = hashMap;
        hashMap.put(Priority.DEFAULT, 0);
        valueByPriority.put(Priority.VERY_LOW, 1);
        valueByPriority.put(Priority.HIGHEST, 2);
        for (Priority priority : (Set<Priority>) valueByPriority.keySet()) {
            priorityByValue.append((Integer) valueByPriority.get(priority), priority);
        }
    }

    /**
     * Any int other than 0, 1 or 2, such as 3, has no entry and throws IllegalArgumentException.
     */
    public static Priority fromValue(int value) {
        Priority priority;
        priority = (Priority) priorityByValue.get(value);
        if (priority == null) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return priority;
    }

    /**
     * A Priority not among the three, or null, has no entry and throws IllegalStateException.
     */
    public static int toValue(Priority priority) {
        Integer num = (Integer) valueByPriority.get(priority);
        if (num == null) {
            throw new IllegalStateException("PriorityMapping is missing known Priority value " + priority);
        }
        return num.intValue();
    }
}
