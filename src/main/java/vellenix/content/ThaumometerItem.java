/*
 * A single-stack held-use item whose work lives in ThaumometerUse. Using it starts the use and, on
 * the server, begins a session for that hand. Each server use tick forwards the remaining count to
 * ThaumometerUse.tick, while both releasing early and completing cancel the session. Rendering
 * goes through ThaumometerRenderer via Forge's client extension hook.
 */
package vellenix.content;

import java.util.List;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.client.renderer.BlockEntityWithoutLevelRenderer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.UseAnim;
import net.minecraft.world.level.Level;
import net.minecraftforge.client.extensions.common.IClientItemExtensions;

import vellenix.client.ThaumometerRenderer;
import vellenix.research.ThaumometerUse;

public class ThaumometerItem extends Item {
    public ThaumometerItem() {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
    }

    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237115_("thaumcraft.thaumometer.ignore_fluids").m_130940_(ChatFormatting.GRAY));
    }

    public int m_8105_(ItemStack stack) {
        return 25;
    }

    public UseAnim m_6164_(ItemStack stack) {
        return UseAnim.NONE;
    }

    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        // The use starts on both sides, but only a server player opens a session. The held stack
        // is returned unchanged.
        player.m_6672_(hand);
        if (player instanceof ServerPlayer serverPlayer) {
            ThaumometerUse.begin(serverPlayer, hand);
        }
        return InteractionResultHolder.m_19096_(player.m_21120_(hand));
    }

    public void m_5929_(Level level, LivingEntity entity, ItemStack stack, int remaining) {
        if (entity instanceof ServerPlayer player) {
            ThaumometerUse.tick(player, stack, remaining);
        } else if (level.f_46443_ && remaining <= 5) {
            entity.m_5810_();
        }
    }

    public void m_5551_(ItemStack stack, Level level, LivingEntity entity, int remaining) {
        if (entity instanceof ServerPlayer player) {
            ThaumometerUse.cancel(player);
        }
    }

    /**
     * Completing consumes nothing and ends the session just as releasing does.
     */
    public ItemStack m_5922_(ItemStack stack, Level level, LivingEntity entity) {
        if (entity instanceof ServerPlayer player) {
            ThaumometerUse.cancel(player);
        }
        return stack;
    }

    public void initializeClient(Consumer<IClientItemExtensions> consumer) {
        consumer.accept(new IClientItemExtensions() {
            public BlockEntityWithoutLevelRenderer getCustomRenderer() {
                return ThaumometerRenderer.instance();
            }
        });
    }
}
