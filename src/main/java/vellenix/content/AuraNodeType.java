package vellenix.content;

/** The kinds of aura node; all but NORMAL add their own aspects when scanned. */
public enum AuraNodeType { NORMAL, UNSTABLE, DARK, TAINTED, HUNGRY, PURE }
