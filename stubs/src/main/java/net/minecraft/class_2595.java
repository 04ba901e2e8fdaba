// Stand-in for Minecraft's ChestBlockEntity (class_2595): 27 slots that hold item stacks.
package net.minecraft;

import java.util.stream.Collectors;
import java.util.stream.IntStream;

public class class_2595 extends class_2586 {
    private final class_1799[] slots = new class_1799[27];

    public void method_5447(int slot, class_1799 stack) { slots[slot] = stack; }

    /** The filled slots, e.g. "0=field_8229 x16, 1=field_8810 x32". */
    @Override public String toString() {
        return IntStream.range(0, slots.length).filter(i -> slots[i] != null)
            .mapToObj(i -> i + "=" + slots[i]).collect(Collectors.joining(", "));
    }
}
