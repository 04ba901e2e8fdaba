// Stand-in for Minecraft's Packet (class_2596): a message to the client, printed as its
// toString.
package net.minecraft;

public interface class_2596 {
}
