// Stand-in for Minecraft's client (class_310): the open screen, the player it plays as, a task queue.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Queue;

public class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_437 field_1755;
    public class_1657 field_1724;
    public final class_327 field_1772 = new class_327();
    public final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_1144 soundManager = new class_1144();

    public static class_310 method_1551() {
        return INSTANCE;
    }

    /**
     * The old screen is not removed first, unlike Minecraft's setScreen.
     */
    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25426();
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }
}
