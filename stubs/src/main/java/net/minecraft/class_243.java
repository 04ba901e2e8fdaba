// Stand-in for Minecraft's Vec3d (class_243): a point in the world.
package net.minecraft;

public record class_243(double x, double y, double z) {
    public double method_1022(class_243 o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
