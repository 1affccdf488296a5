package ralvavo.bridgecore;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The settings screen. Done, and closing it, save the settings and show the parent screen again.
 */
public class BridgecoreConfigScreen extends Screen {
    private final Screen parent;

    public BridgecoreConfigScreen(Screen parent) {
        super(Component.literal("Bridgecore Settings"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Done"), button -> onClose())
                .bounds(width / 2 - 100, height - 28, 200, 20).build());
    }

    @Override
    public void onClose() {
        BridgecoreClient.bridgeConfig.save();
        minecraft.setScreenAndShow(parent);
    }
}
