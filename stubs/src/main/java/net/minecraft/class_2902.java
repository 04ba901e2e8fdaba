// Stand-in for Minecraft's Heightmap (class_2902): only the heightmap type the mod asks for.
package net.minecraft;

public final class class_2902 {
    public enum class_2903 { field_13203 }
}
