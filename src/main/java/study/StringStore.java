/*
 * Holds string pairs in a private HashMap, where put replaces any earlier value for the same key.
 */
package study;

import java.util.HashMap;
import java.util.Map;

public class StringStore {
    private Map<String, String> map;

    public StringStore() {
        map = new HashMap<>();

    }

    public void put(String key, String value) {
        map.put(key, value);
    }
}
