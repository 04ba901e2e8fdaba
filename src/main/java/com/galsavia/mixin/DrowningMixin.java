package com.galsavia.mixin;

import com.galsavia.GalsaViaMod;
import com.galsavia.disaster.Disaster;
import com.galsavia.game.GameManager;
import com.galsavia.game.GameState;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Doubles drowning damage taken by players while a water disaster
 * (flood, monsoon or tsunami) is active during a game.
 */
@Mixin(class_3222.class)
public abstract class DrowningMixin {
    // Guards against re-entering the hook from the doubled damage call
    private boolean ds$doubling = false;

    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void ds$doubleDrown(class_1282 src, float amt,
                                CallbackInfoReturnable<Boolean> cir) {
        // The nested call below runs this hook again. Returning here lets the doubled amount
        // through instead of doubling it endlessly.
        if (ds$doubling) return;
        class_3222 self = (class_3222) (Object) this;
        GameManager gm = GalsaViaMod.getGameManager();
        if (gm == null || gm.getState() != GameState.IN_GAME) return;

        // Only the world's drowning damage source is affected
        if (!src.equals(self.method_51469().method_48963().method_48824())) return;

        Disaster d = gm.getDisasterManager().getCurrentDisaster();
        if (d == null) return;
        boolean water = switch (d.getType()) {
            case FLOOD, MONSOON, TSUNAMI -> true;
            default -> false;
        };
        if (!water) return;

        // Cancelling first means the original amount is never applied, only the doubled one, so
        // 2.0 becomes 4.0.
        cir.cancel();
        ds$doubling = true;
        // finally clears the flag even if the nested call throws, so later hits are doubled again.
        try { self.method_5643(src, amt * 2.0f); } finally { ds$doubling = false; }
    }
}
