// Stand-in for Minecraft's LightningEntity (class_1538): a bolt placed in the world; it does
// nothing further here.
package net.minecraft;

public class class_1538 extends class_1297 {
    public class_1538(class_3218 world) { super(world); }
}
