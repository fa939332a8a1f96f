// Stand-in for the game's GameTestHelper: written from this mod's game tests.
package net.minecraft.gametest.framework;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;

public class GameTestHelper {
    private record Delayed(long tick, Runnable task) {
    }

    /** Each helper's area starts this far along x from the last one, so no two tests share blocks. */
    private static final int AREA_SPACING = 128;
    private static int areas;

    private final ServerLevel level;
    /** The corner of this test's empty area, which relative positions count from. */
    private final BlockPos origin = new BlockPos(AREA_SPACING * ++areas, 0, 0);
    private final List<Delayed> delayed = new ArrayList<>();
    private final List<GameTestSequence> sequences = new ArrayList<>();
    private long tick;
    private boolean succeeded;
    private Throwable failure;

    GameTestHelper(ServerLevel level) {
        this.level = level;
    }

    /** getLevel */
    public ServerLevel m_177100_() {
        return level;
    }

    /** absolutePos: a position relative to the test's area, in the level */
    public BlockPos m_177449_(BlockPos relative) {
        return origin.m_7918_(relative.m_123341_(), relative.m_123342_(), relative.m_123343_());
    }

    /** setBlock: the block's default state at a relative position */
    public void m_177245_(BlockPos relative, net.minecraft.world.level.block.Block block) {
        level.m_7731_(m_177449_(relative), block.m_49966_(), 3);
    }

    /** getBlockEntity at a relative position */
    public net.minecraft.world.level.block.entity.BlockEntity m_177347_(BlockPos relative) {
        return level.m_7702_(m_177449_(relative));
    }

    /** makeMockPlayer: a player of no one, in the test's level, that no server counts */
    public net.minecraft.world.entity.player.Player m_177368_() {
        // Overrides nothing here; the game's mock player reports creative mode and not spectator.
        return new net.minecraft.world.entity.player.Player(level,
                new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "test-mock-player")) {
        };
    }

    /** assertTrue */
    public void m_246336_(boolean condition, String message) {
        if (!condition) {
            throw new GameTestAssertException(message);
        }
    }

    /** succeed */
    public void m_177412_() {
        succeeded = true;
    }

    /** fail */
    public void m_177284_(String message) {
        throw new GameTestAssertException(message);
    }

    /** runAfterDelay */
    public void m_177306_(long delay, Runnable task) {
        delayed.add(new Delayed(tick + delay, task));
    }

    boolean done() {
        return succeeded || failure != null;
    }

    boolean succeeded() {
        return succeeded && failure == null;
    }

    Throwable failure() {
        return failure;
    }

    void fail(Throwable error) {
        if (failure == null) {
            failure = error;
        }
    }

    /** Runs the tasks whose delay has passed; a thrown error fails the test. */
    void tick() {
        tick++;
        for (Delayed task : List.copyOf(delayed)) {
            if (done()) {
                return;
            }
            if (task.tick() <= tick) {
                delayed.remove(task);
                try {
                    task.task().run();
                } catch (RuntimeException | AssertionError error) {
                    fail(error);
                }
            }
        }
        // Then the sequences' steps that are ready; an error other than a waiting assertion fails the test.
        for (GameTestSequence sequence : List.copyOf(sequences)) {
            try {
                sequence.tick(tick);
            } catch (RuntimeException | AssertionError error) {
                fail(error);
            }
        }
    }

    /** startSequence: steps run from the next tick on */
    public GameTestSequence m_177425_() {
        GameTestSequence sequence = new GameTestSequence(this, tick);
        sequences.add(sequence);
        return sequence;
    }

    long tickCount() {
        return tick;
    }
}
