// Stand-in for Minecraft's StatusEffectInstance (class_1293): an effect with a duration in ticks
// and an amplifier.
package net.minecraft;

public class class_1293 {
    private final class_1291 effect;
    int duration;
    final int amplifier;

    public class_1293(class_1291 effect, int duration, int amplifier, boolean ambient, boolean visible) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
    }

    public class_1291 method_5579() { return effect; }
    @Override public String toString() { return effect + " " + amplifier + " (" + duration + "t)"; }
}
