// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244): the player's connection; a
// packet sent through it reaches the player at once.
package net.minecraft;

public class class_3244 {
    public final class_3222 field_14140;

    public class_3244(class_3222 player) { this.field_14140 = player; }

    public void method_14364(class_2596 packet) { field_14140.receive(packet.toString()); }
}
