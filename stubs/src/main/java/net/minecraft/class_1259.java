// Stand-in for Minecraft's BossBar (class_1259): name, percent, colour (class_1260) and style
// (class_1261).
package net.minecraft;

public class class_1259 {
    private class_2561 name;
    private float percent = 1f;
    private class_1260 color = class_1260.field_5782;
    private class_1261 style = class_1261.field_5795;

    public class_1259(class_2561 name) { this.name = name; }

    public class_2561 method_5414() { return name; }
    public void method_5413(class_2561 name) { this.name = name; }
    public float method_5412() { return percent; }
    public void method_5408(float percent) { this.percent = percent; }
    /**
     * Colour and style have no getters here, unlike BossBar's getColor and getStyle.
     */
    public void method_5416(class_1260 color) { this.color = color; }
    public void method_5409(class_1261 style) { this.style = style; }

    public enum class_1260 { field_5782, field_5784 }
    public enum class_1261 { field_5795 }
}
