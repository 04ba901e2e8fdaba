// Stand-in for Minecraft's CommandBossBar (class_3002): a server boss bar under an id, and the
// players who see it.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_3002 extends class_1259 {
    private final class_2960 id;
    private final Set<class_3222> players = new LinkedHashSet<>();

    public class_3002(class_2960 id, class_2561 name) { super(name); this.id = id; }

    public class_2960 method_12959() { return id; }
    public void method_14088(class_3222 player) { players.add(player); }
    public Set<class_3222> method_14092() { return players; }
}
