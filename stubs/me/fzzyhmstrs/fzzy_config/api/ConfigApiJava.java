// Plain stand-in for Fzzy Config's ConfigApiJava (Fzzy Config is not served): keeps registered configs
// and screen providers, and opens a scope's screen through its namespace's provider.
package me.fzzyhmstrs.fzzy_config.api;

import me.fzzyhmstrs.fzzy_config.config.Config;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

public final class ConfigApiJava {
    private static final List<Config> CONFIGS = new ArrayList<>();
    private static final Map<String, ConfigScreenProvider> PROVIDERS = new HashMap<>();

    private ConfigApiJava() {
    }

    public static <T extends Config> T registerAndLoadConfig(Supplier<T> configSupplier, RegisterType registerType) {
        T config = configSupplier.get();
        CONFIGS.add(config);
        return config;
    }

    public static void registerScreenProvider(String namespace, ConfigScreenProvider provider) {
        PROVIDERS.put(namespace, provider);
    }

    /**
     * The namespace is the scope up to its first dot: "bridgecore.jumper" asks the bridgecore provider.
     */
    public static void openScreen(String scope) {
        String namespace = scope.split("\\.", 2)[0];
        ConfigScreenProvider provider = PROVIDERS.get(namespace);
        Screen screen = provider == null ? null : provider.provideScreen(namespace, scope);
        if (screen != null) Minecraft.getInstance().setScreenAndShow(screen);
    }
}
