// Stand-in for Minecraft's DoubleBlockHalf (class_2756): the two halves of a door.
package net.minecraft;

public enum class_2756 { field_12607, field_12609 }
