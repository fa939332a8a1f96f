/*
 * Fells trees around the golem's home. m_8036_ collects each log that has no log below it in a box
 * around home, and GolemTaskRoute orders these into a route. m_8037_ works one target at a time,
 * counting down a chop delay derived from strength and the block's state while it plays sounds and
 * crack stages. It then harvests from the furthest block ElementalTreeSearch finds, using a fake
 * player. next advances the route, m_8045_ gives up after 1200 ticks without a harvest, and
 * m_8041_ clears the route and stops navigation.
 */
package vellenix.content;

import com.mojang.authlib.GameProfile;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;

public class GolemLumberGoal extends Goal {
    /**
     * Built from a fixed name, so every golem shares the same fake-player identity and UUID.
     */
    private static final GameProfile PROFILE = new GameProfile(
            UUID.nameUUIDFromBytes("FakeThaumcraftGolem".getBytes(StandardCharsets.UTF_8)), "FakeThaumcraftGolem");
    private final GolemWorkHost host; private final int radius; private final GolemTaskRoute route;
    private BlockPos target; private BlockState expected; private int ticks, delay=-1, maxDelay=1, step=1;

    public GolemLumberGoal(GolemWorkHost host) {
        // The horizontal search radius is a third of the configured range, rounded up: range 16
        // gives ceil(5.33) = 6.
        this.host=host; route=new GolemTaskRoute(host); radius=(int)Math.ceil(host.configuration().range()/3F); m_7021_(EnumSet.of(Flag.MOVE,Flag.LOOK));
    }
    public boolean m_183429_(){return true;}
    private boolean log(BlockPos pos){
        Level level=host.mob().m_9236_();
        return !level.m_151570_(pos)&&level.m_46805_(pos)&&level.m_8055_(pos).m_204336_(BlockTags.f_13106_);
    }
    private void select(BlockPos pos){target=pos;expected=host.mob().m_9236_().m_8055_(pos);}

    public boolean m_8036_() {
        // A non-negative delay means a chop is still counting down, so no new scan starts.
        if (!host.workEnabled() || delay >= 0 || host.mob().f_19797_ % Math.max(1, host.workDelay()) != 0 || !host.mob().m_21573_().m_26571_()) return false;
        BlockPos home = host.home();
        ArrayList<BlockPos> logs = new ArrayList<>();
        for (int x = -radius; x <= radius; x++) for (int z = -radius; z <= radius; z++) for (int y = -3; y <= 3; y++) {
            BlockPos pos = home.m_7918_(x, y, z);
            // Requiring no log below keeps only the lowest log of each vertical run.
            if (log(pos) && !log(pos.m_7495_())) logs.add(pos);
        }
        if (!route.plan(logs)) return false;
        select(route.target()); return true;
    }
    public void m_8056_(){ticks=1200;route.start();}

    public boolean m_8045_() {
        return host.workEnabled() && target != null && !route.empty() && ticks > 0;
    }

    private void next(){
        // Resetting delay to -1 makes the next tick recompute the chop time for the new target's
        // state.
        if(target!=null)host.mob().m_9236_().m_6801_(host.mob().m_19879_(),target,-1);delay=-1;route.advance();target=route.target();
        if(target!=null)select(target);
    }

    public void m_8037_() {
        if (!(host.mob().m_9236_() instanceof ServerLevel level) || target == null) return;
        ticks--;
        // A target is worked only while its state still equals the one captured in select, so a
        // block changed by anything else moves the route on.
        if (level.m_46805_(target) && level.m_8055_(target).equals(expected) && log(target)) {
            host.mob().m_21563_().m_24950_(target.m_123341_() + .5, target.m_123342_() + .5, target.m_123343_() + .5, 30, 30);
            if (!GolemWorkRange.reaches(host, target)) { if (host.mob().m_21573_().m_26571_()) next(); return; }
            if (delay < 0) {
                // Chop time is (20 - 3*strength) times what m_60800_ returns, with a minimum of 5;
                // strength 2 and a value of 2 give 14*2 = 28.
                delay = maxDelay = (int) Math.max(5, (20 - host.configuration().strength() * 3F) * expected.m_60800_(level, target));
                // Splits the countdown into about six effect ticks: for 28, round(28/6) = 5 and
                // step is 28/5 = 5. Because delay is at least 5, the divisor rounds to at least 1.
                step = delay / Math.round(delay / 6F);
            }
            if (delay <= 0) return;
            delay--;
            if (delay > 0 && delay % step == 0) {
                if (host.mob().m_21573_().m_26571_()) {
                    host.action();
                    SoundType sound = expected.getSoundType(level, target, host.mob());
                    level.m_5594_(null, target, sound.m_56775_(), SoundSource.BLOCKS, (sound.m_56773_() + .7F) / 8F, sound.m_56774_() * .5F);
                    // The stage sent rises toward 9 as delay runs down: delay 14 of 28 sends
                    // (int)(9*0.5) = 4.
                    level.m_6801_(host.mob().m_19879_(), target, (int) (9F * (1F - (float) delay / maxDelay)));
                }
            }
            // Only the tick on which the countdown reaches zero gets past here; the earlier delay
            // <= 0 check stops later ticks.
            if (delay != 0) return;
            level.m_46796_(2001, target, Block.m_49956_(expected));
            BlockPos top = ElementalTreeSearch.furthest(level, target);
            FakePlayer fake = FakePlayerFactory.get(level, PROFILE);
            if (ElementalHarvest.harvest(fake, top, false, 0)) {
                // A successful harvest reports progress and restores the 1200-tick budget that
                // m_8045_ checks.
                host.transport().progress(); ticks = 1200;
                for (int x = -3; x <= 3; x++) for (int y = -3; y <= 3; y++) for (int z = -3; z <= 3; z++) {
                    // Each non-air block within 3 of the harvest point gets a tick scheduled 150
                    // ticks plus a random offset ahead.
                    BlockPos update = top.m_7918_(x, y, z); int tick = 150 + level.f_46441_.m_188503_(150);
                    if (level.m_46805_(update) && !level.m_151570_(update)) {
                        BlockState state = level.m_8055_(update);
                        if (!state.m_60795_()) { level.m_186460_(update, state.m_60734_(), tick); if (state.m_60823_()) LampPlantGrowth.schedule(level, update, state, tick); }
                    }
                }
            }
            host.action();
            // If a log still stands at the target, the same spot is selected and chopped again
            // with a fresh delay.
            if (log(target)) { delay=-1; select(target); } else next();
        } else next();
    }

    public void m_8041_(){
        if(target!=null)host.mob().m_9236_().m_6801_(host.mob().m_19879_(),target,-1);
        delay=-1;route.clear();host.mob().m_21573_().m_26573_();
    }
}
