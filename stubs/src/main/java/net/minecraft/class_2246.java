// Stand-in for Minecraft's Blocks (class_2246): the blocks the mod places or looks for. Air, water
// and the chest carry their names; the others are named after their fields.
package net.minecraft;

public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air"), field_10382 = new class_2248("water"),
        field_10034 = new class_2248("chest"),
        field_10011 = new class_2248(), field_10029 = new class_2248(), field_10036 = new class_2248(), field_10037 = new class_2248(),
        field_10056 = new class_2248(), field_10085 = new class_2248(), field_10092 = new class_2248(), field_10102 = new class_2248(),
        field_10164 = new class_2248(), field_10170 = new class_2248(), field_10171 = new class_2248(), field_10219 = new class_2248(),
        field_10225 = new class_2248(), field_10252 = new class_2248(), field_10255 = new class_2248(), field_10294 = new class_2248(),
        field_10295 = new class_2248(), field_10306 = new class_2248(), field_10314 = new class_2248(), field_10327 = new class_2248(),
        field_10335 = new class_2248(), field_10336 = new class_2248(), field_10340 = new class_2248(), field_10384 = new class_2248(),
        field_10392 = new class_2248(), field_10415 = new class_2248(), field_10423 = new class_2248(), field_10446 = new class_2248(),
        field_10474 = new class_2248(), field_10477 = new class_2248(), field_10490 = new class_2248(), field_10491 = new class_2248(),
        field_10494 = new class_2248(), field_10508 = new class_2248(), field_10534 = new class_2248(), field_10540 = new class_2248(),
        field_10596 = new class_2248(), field_17350 = new class_2248(), field_22091 = new class_2248(), field_23869 = new class_2248(),
        field_9973 = new class_2248(), field_9979 = new class_2248(), field_9983 = new class_2248(), field_9987 = new class_2248(),
        field_9988 = new class_2248();

    static {
        // Unnamed blocks take their field name, so toString gives that or the plain name, unlike
        // Minecraft's Block, which prints Block{ with its registry id }.
        for (var f : class_2246.class.getFields())
            try { class_2248 b = (class_2248) f.get(null); if (b.name == null) b.name = f.getName(); }
            catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    }
}
