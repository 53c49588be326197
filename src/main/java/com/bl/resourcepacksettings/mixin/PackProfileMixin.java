package com.bl.resourcepacksettings.mixin;

import com.bl.resourcepacksettings.FilteredPackResources;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_3262;
import net.minecraft.class_3288;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Hides each pack's switched-off files from the game
@Environment(EnvType.CLIENT)
@Mixin(class_3288.class)
public abstract class PackProfileMixin
{
    // Wraps the opened pack, so the resource reload no longer sees its switched-off files
    @Inject(method = "method_14458", at = @At("RETURN"), cancellable = true)
    private void rps$filterDisabledFiles(CallbackInfoReturnable<class_3262> cir)
    {
        class_3288 self = (class_3288) (Object) this;
        cir.setReturnValue(new FilteredPackResources(cir.getReturnValue(), self.method_14463()));
    }
}
