// Stand-in for Minecraft's Entity (class_1297): a position, a facing, a velocity and fire ticks.
// Nothing moves it by itself: the velocity is only kept.
package net.minecraft;

public class class_1297 {
    protected class_3218 world;
    protected double x, y, z;
    protected float yaw, pitch;
    public double velocityX, velocityY, velocityZ;
    public boolean field_6037;
    protected int fireTicks;

    public class_1297(class_3218 world) { this.world = world; }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public class_243 method_19538() { return new class_243(x, y, z); }
    public class_2338 method_24515() {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }
    public void method_24203(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }

    /**
     * Only sums into the velocity fields; Minecraft's addVelocity also flags the velocity as
     * changed, which this stub never does.
     */
    public void method_5762(double dx, double dy, double dz) { velocityX += dx; velocityY += dy; velocityZ += dz; }

    public void method_5639(float seconds) { fireTicks = Math.max(fireTicks, (int) (seconds * 20)); }
    public boolean method_5809() { return fireTicks > 0; }
    public int method_20802() { return fireTicks; }
}
