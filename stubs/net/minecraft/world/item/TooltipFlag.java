// Stand-in for the game's TooltipFlag: whether advanced tooltips are on.
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = () -> false;
    /** ADVANCED */
    TooltipFlag f_256730_ = () -> true;

    /** isAdvanced */
    boolean m_7050_();

    /** Default: the two flags the game's own tooltips use */
    record Default(boolean advanced) implements TooltipFlag {
        /** NORMAL */
        public static final Default f_256752_ = new Default(false);
        /** ADVANCED */
        public static final Default f_256730_ = new Default(true);

        @Override
        public boolean m_7050_() {
            return advanced;
        }
    }
}
