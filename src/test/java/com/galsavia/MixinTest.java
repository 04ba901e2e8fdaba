/*
 * Drives the mod through the Host harness and checks its damage and death rules: player hits are
 * cancelled outside a game and right after one starts while world damage still lands, deaths are
 * announced only during a game, and drowning doubles only in water disasters.
 */
package com.galsavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.galsavia.disaster.DisasterManager;
import com.galsavia.disaster.DisasterType;
import com.galsavia.game.GameState;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

class MixinTest {

    @Test
    void playerHitsCountOnlyWhilePvpIsOn() {
        Host h = Host.with("Alice", "Bob").run("attack Alice Bob 5");
        assertEquals(20f, h.player("Bob").method_6032());
        // World damage from the server still applies, so Bob drops from 20 to 20 - 5 = 15.
        h.player("Bob").method_5643(h.server.method_30002().method_48963().method_48830(), 5f);
        assertEquals(15f, h.player("Bob").method_6032(), "the world's own damage still lands");

        h.inGame("/disaster start short").run("attack Alice Bob 5");
        assertEquals(15f, h.player("Bob").method_6032());
    }

    @Test
    void deathInAGameIsReported() {
        Host h = Host.with("Alice", "Bob", "Carol");
        // Carol dies outside a game, which must not produce an elimination message.
        h.player("Carol").method_5643(h.server.method_30002().method_48963().method_48830(), 100f);
        h.tick(1);
        assertTrue(h.got("Alice").stream().noneMatch(l -> l.contains("eliminated")));

        // Health is reset to 20 first so that Carol is alive again when the game starts.
        h.player("Carol").method_6033(20f);
        h.inGame("/disaster start short").run("attack Alice Carol 100");
        h.tick(1);
        assertTrue(h.saw("Bob", "chat: Carol eliminated! 2 players remain."));
        // With two players left the game is not over yet.
        assertEquals(GameState.IN_GAME, h.gm().getState());
        h.run("attack Alice Bob 100");
        h.tick(1);
        assertTrue(h.saw("Alice", "chat: Bob eliminated! 1 player remain."));
        assertTrue(h.saw("Alice", "title: Alice Wins!"));
    }

    @Test
    void drowningIsDoubledOnlyDuringWaterDisasters() {
        Host h = Host.with("Alice", "Bob");
        class_3222 bob = h.player("Bob");
        var drown = h.server.method_30002().method_48963().method_48824();
        bob.method_5643(drown, 2f);
        assertEquals(18f, bob.method_6032(), "no game");

        h.inGame("/disaster start short");
        DisasterManager dm = h.gm().getDisasterManager();
        for (DisasterType type : DisasterType.values()) {
            // Ends and re-triggers disasters until the current one has this type; the loop ends
            // only once triggerNextDisaster yields it.
            while (dm.getCurrentDisaster() == null || dm.getCurrentDisaster().getType() != type) {
                dm.endCurrentDisaster();
                dm.triggerNextDisaster();
            }
            // Full health before each hit, so a doubled hit gives 20 - 4 = 16 and a plain one 20 -
            // 2 = 18.
            bob.method_6033(20f);
            bob.method_5643(drown, 2f);
            boolean water = type == DisasterType.FLOOD || type == DisasterType.MONSOON || type == DisasterType.TSUNAMI;
            assertEquals(water ? 16f : 18f, bob.method_6032(), type.name());
        }
    }
}
