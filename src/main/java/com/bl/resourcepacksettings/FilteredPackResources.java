package com.bl.resourcepacksettings;

import java.io.InputStream;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3264;
import net.minecraft.class_7367;

/**
 * One pack's resources without the files switched off for it in {@link RpsConfig}: they are
 * neither listed nor opened. Everything else goes to the wrapped pack.
 */
@Environment(EnvType.CLIENT)
public final class FilteredPackResources implements class_3262 {
    private final class_3262 delegate;
    private final Set<String> disabled;

    public FilteredPackResources(class_3262 delegate, String packId) {
        this.delegate = delegate;
        this.disabled = RpsConfig.disabledFor(packId);
    }

    /** The pack itself, for callers that list every file, switched-off ones too. */
    public static class_3262 unwrap(class_3262 resources) {
        return resources instanceof FilteredPackResources filtered ? filtered.delegate : resources;
    }

    @Override
    public class_7367<InputStream> method_14405(class_3264 type, class_2960 id) {
        return disabled.contains(id.toString()) ? null : delegate.method_14405(type, id);
    }

    @Override
    public void method_14408(class_3264 type, String namespace, String prefix, class_7664 consumer) {
        delegate.method_14408(type, namespace, prefix, (id, supplier) -> {
            if (!disabled.contains(id.toString())) {
                consumer.accept(id, supplier);
            }
        });
    }

    @Override
    public Set<String> method_14406(class_3264 type) {
        return delegate.method_14406(type);
    }

    @Override
    public void close() {
        delegate.close();
    }
}
