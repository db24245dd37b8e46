// Stand-in for Minecraft's dedicated server: the players it knows, a task queue and the console.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.function.Consumer;
import net.minecraft.class_5455;

public class MinecraftServer {
    public final class_5455 registries = new class_5455();
    /** Lower-cased names of every player who joined. */
    public final Map<String, GameProfile> knownPlayers = new HashMap<>();
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    private final Consumer<String> console;

    public MinecraftServer(Consumer<String> console) {
        this.console = console;
    }

    /**
     * Always queues; Minecraft runs it at once on its thread.
     */
    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void print(String line) {
        console.accept(line);
    }
}
