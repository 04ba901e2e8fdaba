// Stand-in for Minecraft's LadderBlock (class_2399): only its facing property.
package net.minecraft;

public final class class_2399 {
    public static final class_2769<class_2350> field_11253 = new class_2769<>("facing");
}
