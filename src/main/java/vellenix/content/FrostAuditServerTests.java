/*
 * Game tests for the frost focus and its shards, run with the empty wand template. The first test
 * casts every mode at two potency levels from a fake player and checks the shard count, damage,
 * frost level, owner, collision width, vis drawn from the wand and cooldown. The second test
 * drives shard impacts on all six block faces in both bounce modes, then checks the impact limit,
 * the NBT round trip and the spawn payload. Each test undoes its world changes in a finally block.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import io.netty.buffer.Unpooled;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;
import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class FrostAuditServerTests {
    @GameTest(template = "wand_test_empty")
    public static void frostThreeModesConserveLegacyCostsAndParameters(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos min = helper.m_177449_(new BlockPos(3, 10, 3));
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "FrostModes"));
        player.m_20219_(Vec3.m_82512_(min));
        ChunkPos chunk = player.m_146902_();
        // forced is true only when this call forced the chunk, so the cleanup releases only that
        // forcing.
        boolean forced = level.m_8602_(chunk.f_45578_, chunk.f_45579_, true);
        FrostFocusItem frost = (FrostFocusItem) TCItems.FROST_FOCUS.get();
        CastingWandItem wand = TCItems.CASTING_WAND.get();
        try {
            // Mode 0 is the plain shard, 1 adds scattershot, 2 adds the ice boulder.
            for (int mode = 0; mode < 3; mode++) for (int potency : new int[]{0, 2}) {
                ItemStack focus = new ItemStack(frost);
                frost.applyUpgrade(focus, FocusUpgrade.ALCHEMISTS_FROST, 1);
                // Potency 2 means two POTENCY upgrades, at levels 2 and 4.
                if (potency > 0) { frost.applyUpgrade(focus, FocusUpgrade.POTENCY, 2); frost.applyUpgrade(focus, FocusUpgrade.POTENCY, 4); }
                if (mode > 0) frost.applyUpgrade(focus, mode == 1 ? FocusUpgrade.SCATTERSHOT : FocusUpgrade.ICE_BOULDER, 3);
                ItemStack stack = wand.create(WandParts.Rod.WOOD, WandParts.Cap.GOLD, false, true);
                WandFocusItem.attach(stack, focus);
                player.m_21008_(InteractionHand.MAIN_HAND, stack);
                // A copy taken before the cast keeps the starting vis to compare against.
                ItemStack cost = stack.m_41777_();
                // Clearing cooldowns lets each cast fire right after the previous one.
                WandCooldowns.clear(player);
                stack.m_41682_(level, player, InteractionHand.MAIN_HAND);
                List<FrostShardEntity> shards = level.m_45976_(FrostShardEntity.class, player.m_20191_().m_82400_(5.0));
                // Scattershot gives 5 shards, or 9 at potency 2; the other modes give one.
                helper.m_246336_(shards.size() == (mode == 1 ? 5 + potency * 2 : 1), "Actual wand mode count");
                for (FrostShardEntity shard : shards) {
                    // Expected damage: scattershot 1; boulder 4 or 8; the plain shard 3 or 6 by
                    // potency.
                    float damage = mode == 1 ? 1.0F : mode == 2 ? 4 + potency * 2 : 3.0F + potency * 1.5F;
                    helper.m_246336_(shard.damage() == damage && shard.frost() == 1 && shard.m_19749_() == player, "Actual damage, frost upgrade and caster");
                    // Example: damage 6 gives a width of 0.15 + 0.9 = 1.05.
                    helper.m_246336_(Math.abs(shard.m_20205_() - (0.15F + damage * 0.15F)) < 0.00001, "Damage controls collision size");
                    // Discarding shards keeps the next cast's search from counting them.
                    shard.m_146870_();
                }
                for (Aspect aspect : TCAspects.catalog().primals()) {
                    // Every mode and potency draws 5 aqua, 2 ignis and 2 perditio, and no other
                    // primal.
                    int old = switch (aspect.tag()) { case "aqua" -> 5; case "ignis", "perditio" -> 2; default -> 0; };
                    helper.m_246336_(wand.vis(cost, aspect) - wand.vis(stack, aspect) == old, "Old top-level wand cost preserved for each mode");
                }
                helper.m_246336_(frost.cooldownMillis(focus) == (mode == 0 ? 200 : 500), "Mode activation cooldown");
            }
            VelleNix.LOGGER.info("PASS frostThreeModesConserveLegacyCostsAndParameters: six mode/potency casts, ownership, size, actual legacy costs and cooldown definitions");
            helper.m_177412_();
        } finally {
            // Leftover shards are discarded even when an assertion failed.
            level.m_45976_(FrostShardEntity.class, player.m_20191_().m_82400_(5.0)).forEach(Entity::m_146870_);
            WandCooldowns.clear(player);
            if (forced) level.m_8602_(chunk.f_45578_, chunk.f_45579_, false);
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void frostSixFacesBounceAndReloadKeepLegacyRules(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos pos = helper.m_177449_(new BlockPos(3, 10, 3));
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "FrostBounce"));
        player.m_20219_(Vec3.m_82512_(pos));
        // The block gives the hit a solid target; it is set back to f_50016_ at the end.
        level.m_7731_(pos, Blocks.f_50069_.m_49966_(), 2);
        try {
            for (boolean boulder : new boolean[]{false, true}) for (Direction face : Direction.values()) {
                // The fourth argument is damage, the fifth frost, the sixth fragile and the
                // seventh boulder, as the reload checks confirm.
                FrostShardEntity shard = new FrostShardEntity(level, player, 1.0F, 4.0F, 2, false, boulder);
                Vec3 center = Vec3.m_82512_(pos), start = new Vec3(1, 2, 3);
                shard.m_146884_(center);
                shard.m_20256_(start);
                // The face axis flips its component, and a Y hit also scales it by 0.9 (2 → -1.8).
                // Example: a plain shard on a Y face ends at (0.5, -0.9, 1.5).
                Vec3 expected = switch (face.m_122434_()) { case X -> new Vec3(-1, 2, 3); case Y -> new Vec3(1, -1.8, 3); case Z -> new Vec3(1, 2, -3); };
                expected = expected.m_82490_(boulder ? 0.8 : 0.5);
                BlockHitResult hit = new BlockHitResult(center, face, pos, false);
                shard.m_6532_(hit);
                helper.m_246336_(shard.m_20184_().m_82554_(expected) < 0.000001, "All six reflection faces and mode damping");
                // The shard is set back 0.05 along its new direction from the contact point.
                helper.m_246336_(shard.m_20182_().m_82554_(center.m_82546_(expected.m_82541_().m_82490_(0.05))) < 0.000001, "Legacy reverse motion contact offset");
                // Counting the first hit, a boulder survives 6 impacts and a plain shard 3; the
                // next one removes it.
                int allowed = boulder ? 6 : 3;
                for (int impact = 1; impact < allowed; impact++) shard.m_6532_(hit);
                helper.m_246336_(!shard.m_213877_(), "Post decrement survives configured impact count");
                shard.m_6532_(hit);
                helper.m_246336_(shard.m_213877_(), "Next impact consumes shard");
            }
            for (boolean fragile : new boolean[]{false, true}) {
                FrostShardEntity shard = new FrostShardEntity(level, player, 1.0F, 8.0F, 2, fragile, true);
                CompoundTag tag = new CompoundTag();
                shard.m_20240_(tag);
                FrostShardEntity restored = new FrostShardEntity(TCEntities.FROST_SHARD.get(), level);
                restored.m_20258_(tag);
                // A width of 1.35 is 0.15 + 8 × 0.15.
                helper.m_246336_(restored.damage() == 8.0F && restored.frost() == 2 && Math.abs(restored.m_20205_() - 1.35) < 0.00001, "Reload restores data and collision size");
                FriendlyByteBuf legacy = new FriendlyByteBuf(Unpooled.buffer());
                try {
                    shard.writeSpawnData(legacy);
                    // 13 bytes are a double (8), an int (4) and a boolean (1): damping 0.8 and
                    // limit 6 for a boulder.
                    helper.m_246336_(legacy.readableBytes() == 13 && legacy.readDouble() == 0.80 && legacy.readInt() == 6 && legacy.readBoolean() == fragile, "Exact legacy spawn fields");
                    // Clearing lets the same buffer carry the restored shard's payload; release in
                    // finally frees it either way.
                    legacy.clear();
                    restored.writeSpawnData(legacy);
                    helper.m_246336_(legacy.readDouble() == 0.80 && legacy.readInt() == 6 && legacy.readBoolean() == fragile, "NBT preserves bounce settings");
                } finally { legacy.release(); }
            }
            VelleNix.LOGGER.info("PASS frostSixFacesBounceAndReloadKeepLegacyRules: 12 face/mode reflections, contact offset, bounce limits and two NBT/spawn payload cases");
            helper.m_177412_();
        } finally { level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2); }
    }
}
