// Stand-in for owo-lib's draw context; like the DrawContext it extends, it paints nothing.
package io.wispforest.owo.ui.core;

import net.minecraft.class_332;

public class OwoUIDrawContext extends class_332 {}
