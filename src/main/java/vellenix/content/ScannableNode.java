package vellenix.content;

import vellenix.aspect.AspectAmounts;

/** A block entity a thaumometer scans as a phenomenon: an aura node. */
public interface ScannableNode {
    /**
     * The aspects a scan of this node reports.
     */
    AspectAmounts aspects();

    AuraNodeType nodeType();

    /** The node's modifier, or null for none. */
    AuraNodeModifier nodeModifier();

    /** Unique per node, so each node is a phenomenon of its own. */
    String nodeId();
}
