// Stand-in for Minecraft's Item (class_1792): a named item.
package net.minecraft;

public class class_1792 {
    String name;
    @Override public String toString() { return name; }
}
