// Stand-in for Minecraft's SimpleParticleType (class_2400): a kind of particle.
package net.minecraft;

public final class class_2400 {
}
