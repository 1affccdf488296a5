package ralvavo.bridgecore;

import me.fzzyhmstrs.fzzy_config.config.Config;
import net.minecraft.resources.Identifier;

/**
 * Registers Bridgecore with Fzzy Config so its menu lists the mod. It holds no settings: those are in
 * BridgecoreConfig, and the menu opens BridgecoreConfigScreen.
 */
public class BridgecoreFzzyConfig extends Config {
    public BridgecoreFzzyConfig() {
        // The namespace is the mod id, so the menu finds this config under "bridgecore".
        super(Identifier.fromNamespaceAndPath(Bridgecore.MOD_ID, "config"));
    }
}
