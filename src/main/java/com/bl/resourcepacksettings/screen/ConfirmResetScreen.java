package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

/**
 * Asks before every file of the pack is turned on again. Cancel and Esc go back unchanged.
 */
@Environment(EnvType.CLIENT)
public class ConfirmResetScreen extends ConfirmActionScreen
{
    public ConfirmResetScreen(PackImageSettingsScreen owner)
    {
        super(owner, Lang.str("Reset all files in this pack to ON?", "このパックのすべてのファイルをONに戻しますか？"),
            Lang.tr("Reset everything", "すべてリセット"), owner::performReset);
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick)
    {
        super.method_25394(graphics, mouseX, mouseY, partialTick);
        // The warning sits one line under the prompt, which is drawn 16 pixels above the centre.
        graphics.method_25300(this.field_22793, Lang.str("This cannot be undone.", "この操作は元に戻せません。"),
            this.field_22789 / 2, this.field_22790 / 2 - 4, 0xFFA0A0A0);
    }
}
