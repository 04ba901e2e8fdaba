// Stand-in for Minecraft's DamageSources (class_8109): one source object per kind, the same on
// every call.
package net.minecraft;

public class class_8109 {
    private final class_1282 generic = new class_1282("generic", null), drown = new class_1282("drown", null),
        freeze = new class_1282("freeze", null), inWall = new class_1282("inWall", null),
        inFire = new class_1282("inFire", null), flyIntoWall = new class_1282("flyIntoWall", null);

    public class_1282 method_48830() { return generic; }
    public class_1282 method_48824() { return drown; }
    public class_1282 method_48836() { return freeze; }
    public class_1282 method_48822() { return inWall; }
    public class_1282 method_48794() { return inFire; }
    public class_1282 method_48828() { return flyIntoWall; }
    /**
     * Ignores source and keeps only attacker, whereas Minecraft's explosion damage source also
     * records the entity that exploded.
     */
    public class_1282 method_48819(class_1297 source, class_1297 attacker) { return new class_1282("explosion", attacker); }
}
