package thaumcraft.api.golems;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;

import vellenix.content.GolemWorkHost;

/** Crops that add-ons teach harvest golems: when one is ripe, and how it is picked. */
public final class GolemCropRegistry {
    /**
     * Keyed by block, not state, so one rule covers every state of that block. Registering the
     * block again replaces its rule.
     */
    private static final Map<Block, Rule> RULES = new ConcurrentHashMap<>();

    private GolemCropRegistry() {}

    public interface Rule {
        boolean mature(ServerLevel level, BlockPos pos, BlockState state);
        boolean harvest(Context context);
    }

    /** One harvest: the golem, the fake player acting for it, the crop and whether it replants. */
    public record Context(GolemWorkHost host, ServerLevel level, FakePlayer player, BlockPos pos, BlockState state, boolean replant) {
        /** Whether the fake player may change the block there (spawn and claim protection). */
        public boolean allowed(BlockPos target) {
            // Both checks must pass. The second one, made for the golem's fake player, runs only
            // if the first passes.
            return level.m_46805_(target) && level.m_7966_(player, target);
        }

        /** Breaks the block as the golem's fake player, dropping its loot if asked. */
        public boolean breakBlock(BlockPos target, boolean drop) {
            // When allowed fails nothing is broken and false is returned.
            return allowed(target) && level.m_46953_(target, drop, player);
        }
    }

    public static void register(Block block, Rule rule) { RULES.put(block, rule); }

    /**
     * Looked up by the state's block, matching how rules are keyed.
     */
    public static Optional<Rule> find(BlockState state) { return Optional.ofNullable(RULES.get(state.m_60734_())); }
}
