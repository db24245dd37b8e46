// Stand-in for Minecraft's StateManager (class_2689) and its Builder (class_2690).
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class class_2689 {
    private class_2689() {}

    public static final class class_2690<O, S> {
        final List<class_2769<?>> properties = new ArrayList<>();

        /**
         * Nothing is checked here, where Minecraft rejects duplicate or invalid properties.
         */
        public class_2690<O, S> method_11667(class_2769<?>... added) {
            Collections.addAll(properties, added);
            return this;
        }
    }
}
