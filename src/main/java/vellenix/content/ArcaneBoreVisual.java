package vellenix.content;

/**
 * The client's picture of a working bore: its focus spins while it has a target, faster with a
 * new one, and slows to a stop once the target is gone.
 */
public class ArcaneBoreVisual {
    private static final float TOP_SPEED = 20.0F;

    public float spin;
    public float previousSpin;
    public float speed;
    private int seenSequence;

    public void tick(ArcaneBoreBlockEntity bore) {
        previousSpin = spin;
        if (bore.visualSequence() != seenSequence) {
            // A new target was picked: the focus speeds up again.
            seenSequence = bore.visualSequence();
            speed = TOP_SPEED;
        } else if (bore.visualTarget() == null || bore.focus().m_41619_()) {
            // Speed only falls while there is no target or no focus, by 0.5 a tick. From 20 that
            // takes 40 ticks.
            speed = Math.max(0.0F, speed - 0.5F);
        }
        // Spin stays within 0 to 360.
        spin = (spin + speed) % 360.0F;
    }
}
