// Stand-in for React Native (the host).
package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.HashMap;

public class Arguments {
    /**
     * Gives a HashMap-backed map in this stub, where React Native gives a native-backed map.
     */
    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }
}

class JavaOnlyMap extends HashMap<String, Object> implements WritableMap {
    public boolean hasKey(String name) {
        return containsKey(name);
    }

    public String getString(String name) {
        if (!containsKey(name)) throw new java.util.NoSuchElementException(name);
        return (String) get(name);
    }

    public int getInt(String name) {
        return ((Number) get(name)).intValue();
    }

    public void putString(String key, String value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }
}

class JavaOnlyArray extends ArrayList<Object> implements WritableArray {
    public void pushMap(WritableMap map) {
        add(map);
    }
}
