/*
 * Holds the mod id and a shared logger named by it; initialization does nothing.
 */
package ralvavo.bridgecore;

import net.fabricmc.api.ModInitializer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Bridgecore implements ModInitializer {

    public static final String MOD_ID = "bridgecore";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {}
}
