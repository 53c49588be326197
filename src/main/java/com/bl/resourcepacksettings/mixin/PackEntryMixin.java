/*
 * Adds a settings gear to each resource pack entry in the pack list. The entry's text width is cut
 * by 20 so the gear fits at the right edge, and the entry's render method then draws the gear over
 * a backdrop. The entry's click handler checks the same gear bounds before anything else runs. A
 * button-0 click on the gear looks the pack up by the entry's id and opens PackImageSettingsScreen
 * with the current screen as its parent. Drawing and hit-testing both use the shared position
 * helpers, so the clickable area always matches what is drawn.
 */
package com.bl.resourcepacksettings.mixin;

import com.bl.resourcepacksettings.ResourcePackSettingsClient;
import com.bl.resourcepacksettings.SettingsIcon;
import com.bl.resourcepacksettings.screen.PackImageSettingsScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_1109;
import net.minecraft.class_11909;
import net.minecraft.class_310;
import net.minecraft.class_3283;
import net.minecraft.class_3288;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_521;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

// Adds the per-pack settings gear to every pack entry
@Environment(EnvType.CLIENT)
@Mixin(class_521.class_4271.class)
public abstract class PackEntryMixin
{
    @Unique private static final int RPS$GEAR_SIZE = 16;
    /**
     * Gear size plus the 2-pixel backdrop margin on each side: 16 + 2 + 2 = 20.
     */
    @Unique private static final int RPS$RESERVED_WIDTH = 20;
    /**
     * Backdrop colours in ARGB; the render switches to the hover value while the mouse is over the
     * gear.
     */
    @Unique private static final int RPS$BACKDROP_IDLE = 0x50000000;
    @Unique private static final int RPS$BACKDROP_HOVER = 0x90FFFFFF;

    // Shrinks the entry's text width to leave room for the gear
    @ModifyConstant(method = "method_25343", constant = @Constant(intValue = 157))
    private int rps$reserveRoomForGear(int maxTextWidth)
    {
        // With the constant 157 this yields 137.
        return maxTextWidth - RPS$RESERVED_WIDTH;
    }

    // Renders the gear icon + hover backdrop on every pack entry
    @Inject(method = "method_25343", at = @At("TAIL"))
    private void rps$renderGear(class_332 graphics, int mouseX, int mouseY, boolean hovered, float partialTick, CallbackInfo ci)
    {
        SettingsIcon.ensureRegistered();
        int x = rps$gearX();
        int y = rps$gearY();

        boolean over = rps$isOverGear(mouseX, mouseY);
        // The backdrop extends 2 pixels beyond the gear on every side, giving a 20x20 square.
        graphics.method_25294(x - 2, y - 2, x + RPS$GEAR_SIZE + 2, y + RPS$GEAR_SIZE + 2,
                over ? RPS$BACKDROP_HOVER : RPS$BACKDROP_IDLE);
        graphics.method_25290(class_10799.field_56883, ResourcePackSettingsClient.SETTINGS_BUTTON,
                x, y, 0.0f, 0.0f, RPS$GEAR_SIZE, RPS$GEAR_SIZE, RPS$GEAR_SIZE, RPS$GEAR_SIZE);
    }

    /**
     * Runs before the entry's own click handling. Setting a return value cancels the rest, so a
     * gear click never also reaches the entry.
     */
    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void rps$openSettings(class_11909 event, boolean doubleClick, CallbackInfoReturnable<Boolean> cir)
    {
        // Only button 0 opens settings; other buttons fall through to the entry unchanged.
        if (event.method_74245() != 0)
            return;
        if (!rps$isOverGear((int) event.comp_4798(), (int) event.comp_4799()))
            return;

        class_521.class_4271 self = (class_521.class_4271) (Object) this;
        class_310 minecraft = class_310.method_1551();

        class_3283 repository = minecraft.method_1520();
        // Resolves the pack from the client's repository by this entry's id. A null result leaves
        // the click to the entry's normal handling, because nothing is cancelled.
        class_3288 pack = repository.method_14449(self.method_48279());
        if (pack == null)
        {
            return;
        }
        minecraft.method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0f));
        class_437 current = minecraft.field_1755;
        // The screen that was open is passed along as the parent.
        minecraft.method_1507(new PackImageSettingsScreen(current, pack));
        cir.setReturnValue(true);
    }


    // Computes the top-left position of the settings gear icon for this entry
    @Unique
    private int rps$gearX()
    {
        class_521.class_4271 self = (class_521.class_4271) (Object) this;
        // Right edge minus the gear and a 2-pixel margin, so the gear sits inside the 20 pixels
        // freed by the narrowed text.
        return self.method_73389() - RPS$GEAR_SIZE - 2;
    }

    @Unique
    private int rps$gearY()
    {
        class_521.class_4271 self = (class_521.class_4271) (Object) this;
        // Centres the gear in a 32-pixel band: (32 - 16) / 2 = 8 pixels below the entry's top.
        return self.method_73382() + (32 - RPS$GEAR_SIZE) / 2;
    }

    // Returns whether the mouse position (supplied by the caller) falls within the
    // gear icon's bounds for this entry
    @Unique
    private boolean rps$isOverGear(int mouseX, int mouseY)
    {
        int x = rps$gearX();
        int y = rps$gearY();
        // Half-open bounds: with x = 300 the gear covers mouseX 300 through 315, and 316 is
        // outside.
        return mouseX >= x && mouseX < x + RPS$GEAR_SIZE && mouseY >= y && mouseY < y + RPS$GEAR_SIZE;
    }

}
