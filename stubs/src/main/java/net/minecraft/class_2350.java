// Stand-in for Minecraft's Direction (class_2350): the directions the mod names.
package net.minecraft;

public enum class_2350 { field_11034, field_11035 }
