// Stand-in for Minecraft's Items (class_1802): the items the mod puts in chests, named after
// their fields.
package net.minecraft;

public final class class_1802 {
    public static final class_1792
        field_20412 = new class_1792(), field_8176 = new class_1792(), field_8229 = new class_1792(), field_8255 = new class_1792(),
        field_8267 = new class_1792(), field_8370 = new class_1792(), field_8371 = new class_1792(), field_8396 = new class_1792(),
        field_8463 = new class_1792(), field_8523 = new class_1792(), field_8528 = new class_1792(), field_8570 = new class_1792(),
        field_8577 = new class_1792(), field_8583 = new class_1792(), field_8634 = new class_1792(), field_8660 = new class_1792(),
        field_8705 = new class_1792(), field_8743 = new class_1792(), field_8802 = new class_1792(), field_8810 = new class_1792(),
        field_8884 = new class_1792();

    static {
        // Each item's toString gives its field name here, not the registry id that Minecraft's
        // items print.
        for (var f : class_1802.class.getFields())
            try { ((class_1792) f.get(null)).name = f.getName(); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
}
