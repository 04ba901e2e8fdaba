// Stand-in for Minecraft's BlockState (class_2680): a block and the values of its properties.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Object> values;

    class_2680(class_2248 block, Map<class_2769<?>, Object> values) { this.block = block; this.values = values; }

    public boolean method_26215() { return block == class_2246.field_10124; }
    public boolean method_27852(class_2248 b) { return block == b; }
    public class_2248 method_26204() { return block; }

    /**
     * Accepts any property and makes a fresh state, unlike Minecraft, which throws when the block
     * lacks the property.
     */
    public <T> class_2680 method_11657(class_2769<T> property, T value) {
        Map<class_2769<?>, Object> copy = new LinkedHashMap<>(values);
        copy.put(property, value);
        return new class_2680(block, copy);
    }

    @Override public boolean equals(Object o) {
        return o instanceof class_2680 s && s.block == block && s.values.equals(values);
    }
    @Override public int hashCode() { return block.hashCode() * 31 + values.hashCode(); }
    @Override public String toString() { return values.isEmpty() ? block.toString() : block + "" + values; }
}
