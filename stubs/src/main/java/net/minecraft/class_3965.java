// Stand-in for Minecraft's BlockHitResult (class_3965); carries nothing here.
package net.minecraft;

public class class_3965 {}
