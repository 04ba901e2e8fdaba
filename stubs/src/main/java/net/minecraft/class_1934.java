// Stand-in for Minecraft's GameMode (class_1934).
package net.minecraft;

public enum class_1934 {
    /**
     * Creative mode is absent from this stub.
     */
    field_9215("survival"), field_9216("adventure"), field_9219("spectator");

    private final String label;
    class_1934(String label) { this.label = label; }
    @Override public String toString() { return label; }
}
