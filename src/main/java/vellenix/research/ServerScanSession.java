package vellenix.research;

import java.util.Optional;

import net.minecraft.server.level.ServerPlayer;

import vellenix.aspect.TCAspects;
import vellenix.config.TCConfig;

/**
 * One player's thaumometer scan on the server: the aimed target must stay the same on every tick
 * of the scan, and the completed scan is committed to the player's knowledge.
 */
public class ServerScanSession {
    /** What one tick of the scan did; a result and a clue come only with COMPLETED. */
    public record Update(ScanProgress.State state, Optional<ScanRules.Result> result, Optional<String> clue) {
    }

    private final ServerPlayer player;
    /**
     * The progress keeps the catalog rules it was given here.
     */
    private final ScanProgress progress = new ScanProgress(ScanProgress.DURATION, ResearchCatalogs.rules());

    public ServerScanSession(ServerPlayer player) {
        this.player = player;
    }

    public void begin() {
        aim(true);
    }

    /**
     * A scan that is not running starts on the thing now aimed at, so sweeping the thaumometer
     * onto a target while it is held still scans it.
     */
    public Update tick() {
        // Only starts a scan when none is active; a running scan is observed on each tick.
        Aim aim = aim(!progress.active());
        // Short of completion, the tick reports its state alone and leaves knowledge untouched.
        if (aim.state() != ScanProgress.State.COMPLETED) return new Update(aim.state(), Optional.empty(), Optional.empty());
        // The completion and its clue are computed inside KnowledgeSavedData.update for this
        // player's UUID. It uses the player's random source and the configured soft cap on the
        // aspect pool.
        ScanTarget.Completion completion = KnowledgeSavedData.get(player.m_20194_()).update(player.m_20148_(),
                player.m_217043_()::m_188503_, knowledge -> aim.target().completeWithClue(knowledge, TCAspects.catalog(),
                        PlayerKnowledge.ScanMode.THAUMOMETER, TCConfig.SERVER.aspectPoolSoftCap.get(),
                        ResearchCatalogs.rules(), player.m_217043_()::m_188503_));
        return new Update(ScanProgress.State.COMPLETED, Optional.of(completion.scan()), completion.clue());
    }

    public void cancel() {
        progress.cancel();
    }

    private record Aim(ScanProgress.State state, ScanTarget target) {}

    private Aim aim(boolean start) {
        Optional<PlayerKnowledge> knowledge = KnowledgeSavedData.get(player.m_20194_()).snapshot(player.m_20148_());
        // A player with no stored knowledge cannot scan: any running scan is dropped, and the tick
        // reports IDLE with no target.
        if (knowledge.isEmpty()) {
            progress.cancel();
            return new Aim(ScanProgress.State.IDLE, null);
        }
        // With nothing aimed at, a null target still goes to the progress, which decides what it
        // means.
        ScanTarget target = ScanTargetSelector.resolve(player).orElse(null);
        long tick = player.m_9236_().m_46467_();
        String dimension = player.m_9236_().m_46472_().m_135782_().toString();
        return new Aim(start ? progress.begin(tick, dimension, target, knowledge.get())
                : progress.observe(tick, dimension, target, knowledge.get()), target);
    }
}
