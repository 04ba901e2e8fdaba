// Stand-in for Minecraft's ParticleTypes (class_2398): the particles the mod sends.
package net.minecraft;

public final class class_2398 {
    public static final class_2400 field_11202 = new class_2400(), field_11204 = new class_2400(),
        field_11221 = new class_2400(), field_11230 = new class_2400(), field_11236 = new class_2400(),
        field_11237 = new class_2400(), field_11239 = new class_2400(), field_11240 = new class_2400(),
        field_11242 = new class_2400(), field_11248 = new class_2400(), field_11251 = new class_2400(),
        field_28013 = new class_2400(), field_29644 = new class_2400();
}
