/*
 * Hooks the start of two class_3222 methods. damage is cut short with a false result when the
 * entity returned by the source's method_5529 is a class_3222 and the game manager reports PvP
 * off. onDeath reports the death to the game manager only while the state is IN_GAME.
 */
package com.galsavia.mixin;

import com.galsavia.GalsaViaMod;
import com.galsavia.game.GameManager;
import com.galsavia.game.GameState;

import net.minecraft.class_1282;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerMixin {
    @Inject(method = "damage", at = @At("HEAD"), cancellable = true)
    private void ds$blockPvp(class_1282 src, float amt, CallbackInfoReturnable<Boolean> cir) {
        GameManager gm = GalsaViaMod.getGameManager();
        if (gm != null && src.method_5529() instanceof class_3222 && !gm.isPvpEnabled()) {
            // setReturnValue on a cancellable injection also cancels the call, so the original
            // damage body never runs.
            cir.setReturnValue(false);
        }
    }

    @Inject(method = "onDeath", at = @At("HEAD"))
    private void ds$onDeath(class_1282 src, CallbackInfo ci) {
        class_3222 self = (class_3222) (Object) this;
        GameManager gm = GalsaViaMod.getGameManager();
        if (gm == null || gm.getState() != GameState.IN_GAME) return;
        // The report goes through execute on the method_5682 result rather than running inline
        // inside the death handler.
        self.method_5682().execute(() -> gm.onPlayerDeath(self));
    }
}
