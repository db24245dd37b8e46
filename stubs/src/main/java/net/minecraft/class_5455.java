// Stand-in for Minecraft's DynamicRegistryManager (class_5455); only passed through.
package net.minecraft;

public class class_5455 {}
