// Stand-in for Minecraft's ItemStack (class_1799): an item and a count.
package net.minecraft;

public record class_1799(class_1792 item, int count) {
    @Override public String toString() { return item + " x" + count; }
}
