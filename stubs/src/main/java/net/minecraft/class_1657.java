// Stand-in for Minecraft's PlayerEntity (class_1657): a profile, and chat shown on the host console.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    protected final MinecraftServer server;

    protected class_1657(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.profile = profile;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        // The overlay flag is ignored here, where Minecraft uses it to put the text on the action
        // bar.
        server.print("[to " + profile.getName() + "] " + message.getString());
    }
}
