// Stand-in for Minecraft's BlockState (class_2680): a block and its property values, immutable.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Object> values;

    public class_2680(class_2248 block, Map<class_2769<?>, Object> values) {
        this.block = block;
        this.values = values;
    }

    public class_2248 method_26204() {
        return block;
    }

    /**
     * Each call builds a new state with an unchecked value and no equals, where Minecraft returns
     * one shared state per combination, so == compares states there.
     */
    public <T> class_2680 method_11657(class_2769<T> property, T value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property.name() + " on " + this);
        Map<class_2769<?>, Object> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_11654(class_2769<T> property) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot get property " + property.name() + " on " + this);
        return (T) values.get(property);
    }

    @Override
    public String toString() {
        class_2960 id = class_7923.field_41175.method_10221(block);
        StringBuilder out = new StringBuilder(id == null ? "minecraft:air" : id.toString());
        values.forEach((p, v) -> out.append(' ').append(p.name()).append('=').append(v));
        return out.toString();
    }
}
