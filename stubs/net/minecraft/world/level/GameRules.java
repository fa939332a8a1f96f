// Stand-in for the game's GameRules: the rules of one level, each at its default (no command sets them).
package net.minecraft.world.level;

public class GameRules {
    /** RULE_MOBGRIEFING: whether mobs and blasts may change blocks; on by default */
    public static final Key<BooleanValue> f_46132_ = new Key<>(true);

    /** getBoolean */
    public boolean m_46207_(Key<BooleanValue> key) {
        return key.initial;
    }

    public static final class Key<T> {
        private final boolean initial;

        Key(boolean initial) {
            this.initial = initial;
        }
    }

    public static final class BooleanValue {
    }
}
