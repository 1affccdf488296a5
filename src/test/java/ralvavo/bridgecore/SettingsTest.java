/*
 * Checks that settings survive save and load through the real config file, and that the settings
 * screen edits and saves them. Also covers the toggle keys and the free-build notice. The tests
 * share one bridgecore.json, so each load reads what the step before it saved.
 */
package ralvavo.bridgecore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import me.fzzyhmstrs.fzzy_config.api.ConfigApiJava;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;

class SettingsTest extends GameTest {
    /**
     * The same path BridgecoreConfig resolves.
     */
    private static final Path FILE = FabricLoader.getInstance().getConfigDir().resolve("bridgecore.json");

    @Test
    void settingsPersistAndBadFilesGiveDefaults() throws Exception {
        // Deleting the file first sends load down the missing-file branch, which writes the
        // defaults.
        Files.deleteIfExists(FILE);
        BridgecoreConfig config = BridgecoreConfig.load();
        assertTrue(Files.readString(FILE).contains("\"bridgeAimSpeed\": 300.0"));
        config.jumper.jumpEveryXBlocks = 7;
        config.startCondition = BridgecoreConfig.StartCondition.BLOCK_PLACE;
        config.save();
        BridgecoreConfig loaded = BridgecoreConfig.load();
        assertEquals(7, loaded.jumper.jumpEveryXBlocks);
        assertEquals(BridgecoreConfig.StartCondition.BLOCK_PLACE, loaded.startCondition);

        // A partial section: only sIntervalMax is given, so its sibling keeps the default of 3.
        Files.writeString(FILE, "{\"tapS\": {\"sIntervalMax\": 4}}");
        assertEquals(4, BridgecoreConfig.load().tapS.sIntervalMax);
        assertEquals(3, BridgecoreConfig.load().tapS.sUnheldIntervalMax);
        // Malformed JSON gives the defaults and leaves the file as it is.
        Files.writeString(FILE, "{ not json");
        assertEquals(3, BridgecoreConfig.load().jumper.jumpEveryXBlocks);
    }

    @Test
    void settingsScreenChangesAndSavesEverySetting() {
        // Opening the mod through Fzzy Config lands on this mod's own screen.
        ConfigApiJava.openScreen("bridgecore");
        assertInstanceOf(BridgecoreConfigScreen.class, client.gui.screen());
        client.setScreenAndShow(null);

        // The key with scancode 5 opens the settings screen on the next tick.
        press(5);
        client.tick();
        Screen main = client.gui.screen();
        assertInstanceOf(BridgecoreConfigScreen.class, main);
        ((Button) widget(main, "tapAlignment")).onPress();
        ((Button) widget(main, "startCondition")).onPress();
        ((EditBox) widget(main, "bridgeAimSpeed")).setValue("abc");
        ((Button) widget(main, "jumper")).onPress();
        ((EditBox) widget(client.gui.screen(), "jumpEveryXBlocks")).setValue("12");
        ((Button) widget(client.gui.screen(), "Done")).onPress();
        // Done on the jumper page returns to the main page.
        assertEquals(main, client.gui.screen());
        ((Button) widget(main, "Done")).onPress();
        assertNull(client.gui.screen());

        BridgecoreConfig saved = BridgecoreConfig.load();
        assertTrue(saved.tapAlignment);
        assertEquals(BridgecoreConfig.StartCondition.BLOCK_PLACE, saved.startCondition);
        assertEquals(12, saved.jumper.jumpEveryXBlocks);
        assertEquals(300.0F, saved.bridgeAimSpeed);
    }

    @Test
    void toggleKeyNSavesAndCancelsTheBridge() {
        startBridge();
        // Scancode 17 toggles enabled. Turning it off saves the setting, ends the bridge and
        // releases S.
        press(17);
        client.tick();
        assertTrue(said("Bridgecore disabled."));
        assertFalse(BridgecoreConfig.load().enabled);
        assertFalse(BridgecoreClient.bridgingActive);
        assertFalse(client.options.keyDown.isDown());
        press(17);
        client.tick();
        assertTrue(said("Bridgecore enabled."));
        assertTrue(BridgecoreConfig.load().enabled);
    }

    @Test
    void toggleKeyJSavesAndReleasesJump() {
        // Scancode 13 toggles the jumper. Turning it off releases a held jump.
        press(13);
        client.tick();
        assertTrue(said("Bridgecore Jumper enabled."));
        assertTrue(BridgecoreConfig.load().jumper.enabled);
        client.options.keyJump.setDown(true);
        press(13);
        client.tick();
        assertTrue(said("Bridgecore Jumper disabled."));
        assertFalse(BridgecoreConfig.load().jumper.enabled);
        assertFalse(client.options.keyJump.isDown());
    }

    @Test
    void freeVersionNoticeAppearsOnce() {
        run(3);
        // Counts the whole chat rather than the part since chatMark, so the notice must not repeat
        // across earlier tests that share the client.
        assertEquals(1, client.gui.chat.stream().filter(line -> line.contains("free version of Bridgecore")).count());
    }

    private static AbstractWidget widget(Screen screen, String name) {
        // Drops everything from the first colon or dot, so "tapAlignment: false" and "jumper..."
        // match their field names.
        return screen.children().stream().filter(w -> w.getMessage().getString().replaceAll("[:.].*", "").equals(name)).findFirst().orElseThrow();
    }
}
