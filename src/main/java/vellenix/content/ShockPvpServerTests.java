/*
 * A server game test that casts a shock focus from a fake player at a player target, with and
 * without a chain upgrade and with PVP off and on, four cases in all. Each case spawns fresh
 * targets, casts once, checks which hurt calls happened, the damage dealt and the charge the wand
 * spent, then discards the targets. Server PVP and forced chunks are restored in the finally
 * block.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.animal.Cow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import vellenix.VelleNix;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class ShockPvpServerTests {
    @GameTest(template = "wand_test_empty", timeoutTicks = 100)
    public static void shockPvpProtectsFirstTargetAndSkipsProtectedChainPlayers(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos origin = test.m_177449_(new BlockPos(2, 12, 2));
        ArrayList<ChunkPos> chunks = new ArrayList<>();
        // Forces the chunks under the 12 by 6 block test area; shifting by 4 turns block into
        // chunk coordinates, and only chunks for which the call returns true are recorded and
        // later unforced.
        for (int chunkX = origin.m_123341_() >> 4; chunkX <= (origin.m_123341_() + 11) >> 4; chunkX++) {
            for (int chunkZ = origin.m_123343_() >> 4; chunkZ <= (origin.m_123343_() + 5) >> 4; chunkZ++) {
                if (level.m_8602_(chunkX, chunkZ, true)) {
                    chunks.add(new ChunkPos(chunkX, chunkZ));
                }
            }
        }
        FakePlayer caster = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "ShockPvpCaster"));
        caster.m_20219_(Vec3.m_82539_(origin));
        // Yaw and pitch 0 aim the caster level along +z toward the targets.
        caster.m_146922_(0.0F);
        caster.m_146926_(0.0F);

        // Runs the cases 20 ticks after the test starts.
        test.m_177306_(20L, () -> {
            boolean previousPvp = level.m_7654_().m_129799_();
            List<Entity> targets = new ArrayList<>();
            try {
                for (boolean pvp : new boolean[] {false, true}) {
                    for (boolean chain : new boolean[] {false, true}) {
                        level.m_7654_().m_129997_(pvp);

                        // Counts hurt calls and records the last amount but returns true without
                        // applying damage, so PVP gating is observed directly.
                        class TargetPlayer extends FakePlayer {
                            int hits;
                            float damage;

                            TargetPlayer() {
                                super(level, new GameProfile(UUID.randomUUID(), "ShockPvpTarget"));
                            }

                            @Override
                            public boolean m_6469_(DamageSource source, float amount) {
                                hits++;
                                damage = amount;
                                return true;
                            }
                        }

                        TargetPlayer player = new TargetPlayer();
                        // Direct cases put the player 4 blocks ahead of the caster; chain cases
                        // move it 3 blocks aside, between the first cow and the next one.
                        player.m_20219_(Vec3.m_82539_(origin.m_7918_(chain ? 3 : 0, 0, 4)));
                        test.m_246336_(level.m_7967_(player), "Player fixture added to world query");
                        targets.add(player);
                        Cow first = EntityType.f_20557_.m_20615_(level);
                        Cow followingMob = EntityType.f_20557_.m_20615_(level);
                        Cow farMob = EntityType.f_20557_.m_20615_(level);
                        if (chain) {
                            first.m_20219_(Vec3.m_82539_(origin.m_122020_(4)));
                            followingMob.m_20219_(Vec3.m_82539_(origin.m_7918_(6, 0, 4)));
                            farMob.m_20219_(Vec3.m_82539_(origin.m_7918_(9, 0, 4)));
                            for (Cow target : List.of(first, followingMob, farMob)) {
                                // Cows have AI disabled so they stay where placed.
                                target.m_21557_(true);
                                level.m_7967_(target);
                                targets.add(target);
                            }
                        }
                        // Confirms the caster's aim picks the intended first target before
                        // anything is cast.
                        test.m_246336_(FocusTargeting.pointed(caster, 0.0D, 20.0D, 1.1D)
                                == (chain ? first : player), "Actual aiming chooses intended first target");

                        ItemStack focus = new ItemStack(TCItems.SHOCK_FOCUS.get());
                        if (chain) {
                            ((ShockFocusItem) TCItems.SHOCK_FOCUS.get())
                                    .applyUpgrade(focus, FocusUpgrade.CHAIN_LIGHTNING, 3);
                        }
                        ItemStack wand = TCItems.CASTING_WAND.get()
                                .create(WandParts.Rod.WOOD, WandParts.Cap.GOLD, false, true);
                        WandFocusItem.attach(wand, focus);
                        caster.m_21008_(InteractionHand.MAIN_HAND, wand);
                        // Cooldowns are cleared so each case can cast.
                        WandCooldowns.clear(caster);
                        // Starts using the wand, then releases it with 100 use ticks remaining to
                        // perform one cast.
                        wand.m_41682_(level, caster, InteractionHand.MAIN_HAND);
                        TCItems.CASTING_WAND.get().m_5929_(level, caster, wand, 100);

                        // With PVP off the player must receive no hurt call; with it on exactly
                        // one, of 4 damage, whether hit directly or by a chain hop.
                        test.m_246336_(player.hits == (pvp ? 1 : 0)
                                && (!pvp || player.damage == 4.0F),
                                "PVP switch gates both direct and chained player hurt calls");
                        if (chain) {
                            // Cows start at 10 health, so 4 and 6 left mean 6 and 4 damage. The
                            // far cow is expected to be hit only when the player is skipped, so it
                            // keeps 10 with PVP on.
                            test.m_246336_(first.m_21223_() == 4.0F && followingMob.m_21223_() == 6.0F,
                                    "Initial six damage and next mob four damage");
                            test.m_246336_(farMob.m_21223_() == (pvp ? 10 : 6),
                                    "Protected player does not consume a chain hop");
                        }
                        // Chain cases expect 15 more aer and 10 more aqua spent than direct ones.
                        test.m_246336_(wand.m_41783_().m_128451_("aer") == (chain ? 2460 : 2475)
                                && wand.m_41783_().m_128451_("aqua") == (chain ? 2490 : 2500),
                                "Casting pays the installed core cost even when PVP prevents damage");

                        caster.m_5810_();
                        targets.forEach(Entity::m_146870_);
                        targets.clear();
                    }
                }
                VelleNix.LOGGER.info("PASS shockPvpProtectsFirstTargetAndSkipsProtectedChainPlayers: "
                        + "four direct/chain/PVP cases, protected target skipping and cost");
                test.m_177412_();
            } finally {
                // Restores the server's PVP setting even when an assertion fails.
                level.m_7654_().m_129997_(previousPvp);
                targets.forEach(Entity::m_146870_);
                caster.m_5810_();
                WandCooldowns.clear(caster);
                chunks.forEach(chunk -> level.m_8602_(chunk.f_45578_, chunk.f_45579_, false));
            }
        });
    }
}
