/*
 * Confirmation screen showing a prompt with two buttons. Cancel and closing both hand control back
 * to the owning PackImageSettingsScreen through returnFromChild, while the confirm button runs the
 * supplied action. Clicks during the first 250 ms are swallowed, so no button fires right after
 * opening.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ConfirmActionScreen extends class_437
{
    private final PackImageSettingsScreen owner;
    private final String prompt;
    private final class_2561 confirmLabel;
    private final Runnable action;
    /**
     * Captured at construction; it is the reference point for the click guard.
     */
    private final long openedAt = System.currentTimeMillis();

    public ConfirmActionScreen(PackImageSettingsScreen owner, String prompt, class_2561 confirmLabel, Runnable action)
    {
        super(class_2561.method_43470(""));
        this.owner = owner;
        this.prompt = prompt;
        this.confirmLabel = confirmLabel;
        this.action = action;
    }

    @Override
    protected void method_25426()
    {
        // Cancel sits left of centre and confirm right of it, both 150 wide with a 10-pixel gap
        // between them, 20 pixels below the middle.
        int buttonY = this.field_22790 / 2 + 20;
        this.method_37063(class_4185.method_46430(Lang.tr("Cancel", "キャンセル"), b -> owner.returnFromChild())
            .method_46434(this.field_22789 / 2 - 155, buttonY, 150, 20).method_46431());
        // Running the action is all this button does; any screen change afterwards is up to the
        // action.
        this.method_37063(class_4185.method_46430(confirmLabel, b -> action.run())
            .method_46434(this.field_22789 / 2 + 5, buttonY, 150, 20).method_46431());
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick)
    {
        // Ignore clicks in the first moments after opening
        if (System.currentTimeMillis() - openedAt < 250)
        {
            // Reporting the click as handled keeps it from reaching the buttons.
            return true;
        }
        return super.method_25402(event, doubleClick);
    }

    @Override
    public void method_25419()
    {
        // Closing goes through the owner instead of the default close, the same as Cancel.
        owner.returnFromChild();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick)
    {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // Drawn after the superclass pass so the prompt lies on top of it, 16 pixels above the
        // vertical middle.
        graphics.method_25300(this.field_22793, prompt, this.field_22789 / 2, this.field_22790 / 2 - 16, 0xFFFFFFFF);
    }
}
