// Stand-in for Firebase Realtime Database's DataSnapshot: a copy of the data at one path.
package com.google.firebase.database;

import com.google.firebase.StandIns;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    final String key;
    final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The last part of this data's path. */
    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) children.add(new DataSnapshot(String.valueOf(e.getKey()), e.getValue()));
        }
        return children;
    }

    /** Strings, Longs, Doubles, Booleans, or maps of them; null when there is no data. */
    public Object getValue() {
        return value;
    }

    /** The data as {@code valueType}: a model class is filled through its setters or public fields. */
    public <T> T getValue(Class<T> valueType) {
        return StandIns.toBean(value, valueType);
    }
}
