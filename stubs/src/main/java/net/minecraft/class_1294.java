// Stand-in for Minecraft's StatusEffects (class_1294): the effects the mod gives, named after
// their fields.
package net.minecraft;

public final class class_1294 {
    public static final class_1291 field_5901 = new class_1291(), field_5909 = new class_1291(),
        field_5911 = new class_1291(), field_5916 = new class_1291(), field_5919 = new class_1291();

    static {
        for (var f : class_1294.class.getFields())
            try { ((class_1291) f.get(null)).name = f.getName(); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
}
