// Stand-in for Minecraft's EntityType (class_1299): only the lightning bolt's type.
package net.minecraft;

import java.util.function.Function;

public final class class_1299<T extends class_1297> {
    public static final class_1299<class_1538> field_6112 = new class_1299<>(class_1538::new);

    private final Function<class_3218, T> factory;
    private class_1299(Function<class_3218, T> factory) { this.factory = factory; }

    public T method_5883(class_3218 world) { return factory.apply(world); }
}
