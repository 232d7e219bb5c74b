/*
 * Maps the numeric category ids 1, 2 and 3 to the labels International, Regional and National.
 */
package com.dorterex.android.constants;

import java.util.HashMap;

public class Map {
    public static String internationalId = "1";
    public static String regionalId = "2";
    public static String nationalId = "3";

    public java.util.Map<Integer, String> value;

    public Map() {
        value = new HashMap<>();
        value.put(1, "International");
        value.put(3, "National");
        value.put(2, "Regional");
    }

    /**
     * Returns null for any other id; the static ids are strings and must be parsed first.
     */
    public String getCategory(int categoryId) {
        return value.get(categoryId);
    }
}
