package vellenix.content;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A part used on a golem: a core gives it its task, an upgrade fills a slot, a decoration adds its
 * trait. The legacy value is the core's ordinal, the upgrade's type or the decoration's index in
 * HGBFRVPM.
 */
public class GolemComponentItem extends Item {
    public enum Kind { CORE, UPGRADE, DECORATION }

    /**
     * A decoration's legacy value is its index here; an index outside the string installs nothing.
     */
    private static final String DECORATIONS = "HGBFRVPM";
    private final Kind kind;
    private final int legacyValue;

    public GolemComponentItem(Kind kind, int legacyValue, Properties properties) {
        super(properties);
        this.kind = kind;
        this.legacyValue = legacyValue;
    }

    public Kind kind() { return kind; }
    public int legacyValue() { return legacyValue; }

    /** Installs the part if the golem takes it; one part is used unless the player is creative. */
    @Override
    public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        if (!(target instanceof GolemEntity golem)) return InteractionResult.PASS;
        // The client only reports success; the server installs.
        if (player.m_9236_().f_46443_) return InteractionResult.SUCCESS;
        var configuration = golem.configuration();
        boolean installed = switch (kind) {
            case CORE -> configuration.installCore(GolemCoreType.fromLegacy(legacyValue));
            case UPGRADE -> configuration.installUpgrade(legacyValue);
            case DECORATION -> legacyValue >= 0 && legacyValue < DECORATIONS.length()
                    && configuration.decorate(DECORATIONS.charAt(legacyValue));
        };
        // A refused part is kept.
        if (!installed) return InteractionResult.FAIL;
        // The changed configuration is written into the state before the golem is refreshed.
        golem.state().configure(configuration);
        golem.refreshConfiguration();
        if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        golem.m_5496_(TCSounds.GOLEM_UPGRADE.get(), 0.5F, 1.0F);
        return InteractionResult.SUCCESS;
    }
}
