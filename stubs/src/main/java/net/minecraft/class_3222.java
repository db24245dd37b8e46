// Stand-in for Minecraft's ServerPlayerEntity (class_3222).
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final class_3218 world;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(server, profile);
        this.world = world;
    }

    public MinecraftServer server() {
        return server;
    }

    public class_3218 method_51469() {
        return world;
    }

    public class_5455 method_56673() {
        return server.registries;
    }
}
