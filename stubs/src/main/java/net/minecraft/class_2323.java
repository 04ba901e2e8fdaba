// Stand-in for Minecraft's DoorBlock (class_2323): only its facing and half properties.
package net.minecraft;

public final class class_2323 {
    public static final class_2769<class_2350> field_10938 = new class_2769<>("facing");
    public static final class_2769<class_2756> field_10946 = new class_2769<>("half");
}
