package vellenix.content;

import vellenix.aspect.AspectAmounts;

/** A block entity whose aspects goggles of revealing may show. */
public interface RevealedAspectContainer {
    /** The aspects to show now; callers may keep the result, so it is never live state. */
    AspectAmounts revealedAspects();

    /** How far above the block its aspects float; a block taller or shorter than a full one may move them. */
    default double popupHeight() {
        // Zero leaves the aspects at the default height; only blocks of another height need to
        // override this.
        return 0;
    }
}
