// Plain stand-in for Fabric Loader (not served): the config dir, and the entrypoints of every
// fabric.mod.json on the class path.
package net.fabricmc.loader.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The game folder is the fabric.gameDir property, "run" by default.
     */
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", "run"), "config");
    }

    /**
     * Every mod's main entrypoints first, then every client one, each in the order listed.
     */
    public void invokeEntrypoints() {
        try {
            for (String kind : List.of("main", "client")) {
                for (JsonObject mod : mods()) {
                    for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray(kind)) {
                        Object entrypoint = Class.forName(name.getAsString()).getConstructor().newInstance();
                        if (entrypoint instanceof ModInitializer main) main.onInitialize();
                        else ((ClientModInitializer) entrypoint).onInitializeClient();
                    }
                }
            }
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException("Could not start the mods", e);
        }
    }

    public static List<JsonObject> mods() throws IOException {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            }
        }
        return mods;
    }
}
