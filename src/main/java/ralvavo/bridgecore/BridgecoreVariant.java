package ralvavo.bridgecore;

/**
 * Which build this is. This is the free build, so premium features stay off.
 */
public final class BridgecoreVariant {
    private BridgecoreVariant() {
    }

    public static boolean isPremium() {
        // Always false here. The tests turn premium features on through
        // BridgecoreClient.premiumFeaturesEnabled instead.
        return false;
    }
}
