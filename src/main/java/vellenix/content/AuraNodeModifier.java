package vellenix.content;

/** How a node's strength departs from its type; a node with none has a null modifier. */
public enum AuraNodeModifier { BRIGHT }
