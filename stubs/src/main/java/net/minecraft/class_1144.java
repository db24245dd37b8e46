// Stand-in for Minecraft's SoundManager (class_1144): there is no sound device, so nothing plays.
package net.minecraft;

public class class_1144 {
    /**
     * Drops the sound, unlike Minecraft's SoundManager, which plays it.
     */
    public void method_4873(class_1109 sound) {}
}
