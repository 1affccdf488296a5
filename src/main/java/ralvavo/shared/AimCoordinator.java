package ralvavo.shared;

/**
 * Lets one owner steer the player's aim in a tick. The highest priority claimed in a tick holds it;
 * on a tie the first claim keeps it. For example, a claim at 250 then one at 500 in the same tick
 * hands the aim to the second, and the first owner's next claim that tick fails.
 */
public final class AimCoordinator {
    /**
     * No tick is Long.MIN_VALUE, so the first claim always starts a new tick.
     */
    private static long claimTick = Long.MIN_VALUE;
    private static String claimOwner = null;
    private static int claimPriority = 0;

    private AimCoordinator() {
    }

    public static boolean claim(String owner, int priority, long tick) {
        // A new tick resets the claim, so even a lower priority wins the first claim of a tick.
        if (tick != claimTick || priority > claimPriority) {
            claimTick = tick;
            claimOwner = owner;
            claimPriority = priority;
            return true;
        }
        // A repeat claim by the holder succeeds without changing the stored priority.
        return owner.equals(claimOwner);
    }
}
