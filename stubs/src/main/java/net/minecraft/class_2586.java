// Stand-in for Minecraft's BlockEntity (class_2586): the data a block keeps beside its state.
package net.minecraft;

public class class_2586 {
}
