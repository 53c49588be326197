/*
 * Reads the gear PNG from the mod's class path and registers the decoded image with the game
 * client under ResourcePackSettingsClient.SETTINGS_BUTTON; only the first call of ensureRegistered
 * does this work.
 */
package com.bl.resourcepacksettings;

import java.io.FileNotFoundException;
import java.io.InputStream;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_310;

/** Registers the gear texture from the mod's own resources, once. */
@Environment(EnvType.CLIENT)
public final class SettingsIcon {
    private static boolean registered;

    private SettingsIcon() {
    }

    public static void ensureRegistered() {
        if (registered) {
            return;
        }
        // Set before loading, so a load that fails is logged once and not tried again in this run.
        registered = true;
        String path = "/assets/resourcepacksettings/textures/gui/settings.png";
        try (InputStream in = SettingsIcon.class.getResourceAsStream(path)) {
            // A missing resource yields null here, not an exception; throwing makes it share the
            // log line below.
            if (in == null) {
                throw new FileNotFoundException(path);
            }
            class_1011 image = class_1011.method_4309(in);
            class_310.method_1551().method_1531().method_4616(ResourcePackSettingsClient.SETTINGS_BUTTON,
                    new class_1043(() -> "resourcepacksettings:settings", image));
        } catch (Exception e) {
            ResourcePackSettingsClient.LOGGER.error("Could not load the settings icon", e);
        }
    }
}
