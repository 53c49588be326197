package com.bl.resourcepacksettings;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The client entrypoint named in fabric.mod.json. */
@Environment(EnvType.CLIENT)
public class ResourcePackSettingsClient implements ClientModInitializer {
    public static final Logger LOGGER = LoggerFactory.getLogger("resourcepacksettings");
    /** The gear texture drawn on every pack entry, registered by SettingsIcon. */
    public static final class_2960 SETTINGS_BUTTON = class_2960.method_60655("resourcepacksettings", "textures/gui/settings.png");

    @Override
    public void onInitializeClient() {
        RpsConfig.load();
    }
}
