// Stand-in for Minecraft's StatusEffect (class_1291): a named effect.
package net.minecraft;

public class class_1291 {
    String name;
    @Override public String toString() { return name; }
}
