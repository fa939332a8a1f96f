/*
 * Provides a wand focus that opens a temporary portable hole through blocks. On the server it
 * walks from the clicked block into the surface and counts blocks until stops() hits one or a
 * depth limit. It then charges aer and perditio in proportion to that depth and opens a hole of
 * depth + 1 blocks. Casting in the thaumcraft:outer_lands dimension fails with a sound. Clients
 * only swing the arm.
 */
package vellenix.content;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;

import thaumcraft.api.wands.SpellParameters;

public class PortableHoleFocusItem extends WandFocusItem {
    /**
     * Block tag listing blocks the hole won't pass through, checked in stops().
     */
    public static final TagKey<Block> BLACKLIST = TagKey.m_203882_(
            Registries.f_256747_, ResourceLocation.parse("thaumcraft:portable_hole_blacklist"));

    @Override
    public String sortingPrefix() {
        return "BPH";
    }

    @Override
    public String depthTexture() {
        return "focus_portablehole_depth";
    }

    @Override
    public int color(ItemStack focus) {
        return 0x091429;
    }

    @Override
    public Map<Aspect, Integer> costs(ItemStack focus) {
        return Map.of(TCAspects.catalog().require("perditio"), 10, TCAspects.catalog().require("aer"), 10);
    }

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        // Ranks 1 to 5 all offer the same three upgrades; any other rank offers none.
        return rank >= 1 && rank <= 5 ? List.of(FocusUpgrade.FRUGAL, FocusUpgrade.ENLARGE, FocusUpgrade.EXTEND) : List.of();
    }

    static boolean stops(Level level, BlockPos pos, BlockState state) {
        // Ends the scan at positions outside build height or unloaded, at air, at one fixed
        // vanilla block, at an existing hole, at tagged blocks, at unbreakable blocks (hardness
        // below 0), or at blocks whose registry id string appears in the server config list.
        return level.m_151570_(pos) || !level.m_46805_(pos) || state.m_60795_() || state.m_60713_(Blocks.f_50752_)
                || state.m_60713_(TCArcane.PORTABLE_HOLE.get()) || state.m_204336_(BLACKLIST)
                || state.m_60800_(level, pos) < 0 || ((List) TCConfig.SERVER.portableHoleBlacklist.get())
                .contains(BuiltInRegistries.f_256975_.m_7981_(state.m_60734_()).toString());
    }

    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player, InteractionHand hand,
                                                   BlockHitResult target) {
        // Without a block hit nothing is spent and nothing is swung.
        if (target == null || target.m_6662_() != HitResult.Type.BLOCK) {
            return InteractionResultHolder.m_19098_(stack);
        }
        if (level.m_46472_().m_135782_().equals(ResourceLocation.parse("thaumcraft:outer_lands"))) {
            if (!level.f_46443_) {
                // The sound plays only on the server, so the caster doesn't hear it twice.
                level.m_5594_(null, target.m_82425_(), TCSounds.WAND_FAIL.get(), SoundSource.PLAYERS, 1, 1);
            }
            player.m_6674_(hand);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        if (player instanceof ServerPlayer) {
            CastingWandItem wand = (CastingWandItem) stack.m_41720_();
            int depth = 0;
            // The face's opposite points into the clicked block, so the scan runs away from the
            // caster.
            Direction direction = target.m_82434_().m_122424_();
            BlockPos cursor = target.m_82425_();
            // Each ENLARGE level adds 8. If the parameter gives 33, two ENLARGE levels give a
            // limit of 49.
            int limit = SpellParameters.bounded("portable_hole.depth", 33, 512)
                    + wand.focusUpgrade(stack, FocusUpgrade.ENLARGE) * 8;
            // depth counts consecutive blocks that don't stop the hole. It is 0 when the clicked
            // block itself stops it.
            while (depth < limit && level.m_46805_(cursor) && !stops(level, cursor, level.m_8055_(cursor))) {
                depth++;
                cursor = cursor.m_121945_(direction);
            }
            // At least 10 of each aspect is charged. A depth of 3 costs 30 aer and 30 perditio.
            int scaledCost = 10 * Math.max(1, depth);
            if (wand.consumeForPlayer(stack, player, Map.of(TCAspects.catalog().require("aer"), scaledCost,
                    TCAspects.catalog().require("perditio"), scaledCost), false, false, true)) {
                // The hole is opened only if payment succeeded, using the face's 3D index, depth +
                // 1 and a duration starting at 120 plus 60 per EXTEND level.
                PortableHoleBlockEntity.open((ServerPlayer) player, target.m_82425_(), target.m_82434_().m_122411_(),
                        depth + 1, SpellParameters.bounded("portable_hole.duration",
                                120 + 60 * wand.focusUpgrade(stack, FocusUpgrade.EXTEND), 12_000));
            }
            // This sound plays on the server whether or not payment succeeded.
            level.m_5594_(null, target.m_82425_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1, 1);
        }
        // Every block-hit cast swings the arm on both sides and returns a sided success.
        player.m_6674_(hand);
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
