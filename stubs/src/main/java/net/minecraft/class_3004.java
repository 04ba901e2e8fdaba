// Stand-in for Minecraft's BossBarManager (class_3004): the server's boss bars by id.
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_3004 {
    private final Map<class_2960, class_3002> bars = new LinkedHashMap<>();

    public class_3002 method_12970(class_2960 id, class_2561 name) {
        class_3002 bar = new class_3002(id, name);
        bars.put(id, bar);
        return bar;
    }
    /**
     * Unlike Minecraft, skips an id held by another bar.
     */
    public void method_12973(class_3002 bar) { bars.remove(bar.method_12959(), bar); }
    public Collection<class_3002> method_12969() { return bars.values(); }
}
