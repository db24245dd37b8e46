// Stand-in for Minecraft's World (class_1937): a map of positions to block states, air elsewhere.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1937 {
    private static final class_2680 AIR = new class_2248(class_4970.class_2251.method_9637()).method_9564();

    private final Map<class_2338, class_2680> states = new HashMap<>();

    public class_2680 method_8320(class_2338 pos) {
        return states.getOrDefault(pos, AIR);
    }

    /**
     * Flags are ignored and it always returns true, unlike Minecraft's setBlockState.
     */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        states.put(pos, state);
        return true;
    }

    public boolean method_8608() {
        return false;
    }
}
