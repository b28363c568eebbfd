// Stand-in for Minecraft's NBT compound (host); not the real class. Holds Integer, Long, Float,
// String, class_2487 and class_2499 values; a missing key reads as 0, "" or empty.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    final Map<String, Object> values = new LinkedHashMap<>();

    public void method_10569(String key, int value) {
        values.put(key, value);
    }

    public void method_10582(String key, String value) {
        values.put(key, value);
    }

    public void method_10548(String key, float value) {
        values.put(key, value);
    }

    public void method_10544(String key, long value) {
        values.put(key, value);
    }

    public void method_10566(String key, Object tag) {
        values.put(key, tag);
    }

    public boolean method_10545(String key) {
        return values.containsKey(key);
    }

    public class_2487 method_10562(String key) {
        return values.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2499 method_10554(String key, int type) {
        // The type argument is ignored, while Minecraft returns an empty list when a non-empty
        // list holds another element type.
        return values.get(key) instanceof class_2499 list ? list : new class_2499();
    }

    public int method_10550(String key) {
        // Only an Integer counts here, while Minecraft reads any numeric tag as an int.
        return values.get(key) instanceof Integer value ? value : 0;
    }

    public String method_10558(String key) {
        return values.get(key) instanceof String value ? value : "";
    }

    public float method_10583(String key) {
        return values.get(key) instanceof Float value ? value : 0f;
    }

    public long method_10537(String key) {
        return values.get(key) instanceof Long value ? value : 0L;
    }
}
