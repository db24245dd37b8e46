// Stand-in for Cobblemon's Move.
package com.cobblemon.mod.common.api.moves;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public record Move(String name) {
    /**
     * Plain literal text here, where Cobblemon translates.
     */
    public class_5250 getDisplayName() {
        return class_2561.method_43470(name);
    }
}
