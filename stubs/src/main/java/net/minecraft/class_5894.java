// Stand-in for Minecraft's OverlayMessageS2CPacket (class_5894): the action bar text.
package net.minecraft;

public record class_5894(class_2561 text) implements class_2596 {
    @Override public String toString() { return "action bar: " + text.getString(); }
}
