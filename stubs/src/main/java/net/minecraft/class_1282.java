// Stand-in for Minecraft's DamageSource (class_1282): a kind of damage and who dealt it (null
// for the world's own sources).
package net.minecraft;

public class class_1282 {
    private final String kind;
    private final class_1297 attacker;

    public class_1282(String kind, class_1297 attacker) { this.kind = kind; this.attacker = attacker; }

    public class_1297 method_5529() { return attacker; }
    @Override public String toString() { return kind; }
}
