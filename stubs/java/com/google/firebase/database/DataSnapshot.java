// Stand-in for Firebase Realtime Database (not served here): a node of the local JSON tree; values are
// converted to the app's model classes with Gson.
package com.google.firebase.database;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataSnapshot {

    private final String key;
    private final JsonElement value;

    DataSnapshot(String key, JsonElement value) {
        this.key = key;
        this.value = (value == null || value.isJsonNull()) ? null : value;
    }

    public String getKey() {
        return key;
    }

    // Children in Realtime Database key order: integer keys numerically first, then the other keys.
    public Iterable<DataSnapshot> getChildren() {
        List<String> keys = new ArrayList<>();
        if (value instanceof JsonObject) {
            keys.addAll(((JsonObject) value).keySet());
        } else if (value instanceof JsonArray) {
            for (int i = 0; i < ((JsonArray) value).size(); i++) {
                keys.add(String.valueOf(i));
            }
        }
        Collections.sort(keys, new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                Integer ia = asInt(a), ib = asInt(b);
                if (ia != null && ib != null) return ia.compareTo(ib);
                if (ia != null) return -1;
                if (ib != null) return 1;
                return a.compareTo(b);
            }
        });
        List<DataSnapshot> children = new ArrayList<>();
        for (String childKey : keys) {
            JsonElement child = childValue(value, childKey);
            if (child != null && !child.isJsonNull()) {
                children.add(new DataSnapshot(childKey, child));
            }
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        // Gson fills the class's fields directly, private ones included, and ignores setters and
        // annotations such as @PropertyName, which the library's own mapper honours.
        return value == null ? null : new Gson().fromJson(value, valueType);
    }

    static JsonElement childValue(JsonElement parent, String childKey) {
        if (parent instanceof JsonObject) {
            return ((JsonObject) parent).get(childKey);
        }
        Integer index = asInt(childKey);
        if (parent instanceof JsonArray && index != null && index >= 0 && index < ((JsonArray) parent).size()) {
            return ((JsonArray) parent).get(index);
        }
        return null;
    }

    private static Integer asInt(String s) {
        try {
            return s.matches("-?(0|[1-9][0-9]*)") ? Integer.valueOf(s) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
