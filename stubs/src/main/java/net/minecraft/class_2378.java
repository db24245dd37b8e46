// Stand-in for Minecraft's Registry (class_2378): ids to entries and back, with an answer for an unknown id.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class class_2378<T> {
    private final Map<class_2960, T> byId = new HashMap<>();
    private final Map<T, class_2960> ids = new HashMap<>();
    private final Function<class_2960, T> unknownEntry;

    class_2378(Function<class_2960, T> unknownEntry) {
        this.unknownEntry = unknownEntry;
    }

    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        // A repeated id silently replaces the earlier entry here, where Minecraft rejects
        // duplicate keys and frozen registries.
        registry.byId.put(id, entry);
        registry.ids.put(entry, id);
        return entry;
    }

    public T method_10223(class_2960 id) {
        T entry = byId.get(id);
        return entry != null ? entry : unknownEntry.apply(id);
    }

    public class_2960 method_10221(T entry) {
        return ids.get(entry);
    }
}
