// Stand-in for Minecraft's NbtCompound (class_2487): named string, int, byte and int-array tags.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public class class_2487 {
    final Map<String, Object> entries = new LinkedHashMap<>();

    public void method_10582(String key, String value) {
        entries.put(key, value);
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof String s ? s : "";
    }

    public void method_10569(String key, int value) {
        entries.put(key, value);
    }

    public int method_10550(String key) {
        // Only an int tag counts here, where Minecraft also converts other numeric tags; a stored
        // byte gives 0 here.
        return entries.get(key) instanceof Integer i ? i : 0;
    }

    public void method_10556(String key, boolean value) {
        entries.put(key, (byte) (value ? 1 : 0));
    }

    public boolean method_10577(String key) {
        return entries.get(key) instanceof Byte b && b != 0;
    }

    public void method_10539(String key, int[] value) {
        entries.put(key, value);
    }

    public int[] method_10561(String key) {
        return entries.get(key) instanceof int[] a ? a : new int[0];
    }
}
