/*
 * Reports the outcome of a scan to the client: a status, the tag of a missing parent when that is
 * the reason, and per-aspect rewards. from converts a ScanRules.Result, and encode writes the
 * status, the parent, a count and then each reward. decode reads them in the same order and
 * reports short or trailing input as IllegalArgumentException.
 */
package vellenix.network;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;

import vellenix.research.ScanRules;

public record ScanFeedbackPacket(
    ScanRules.Status status,
    String missingParent,
    List<Reward> rewards
) {
    public ScanFeedbackPacket {
        Objects.requireNonNull(status);
        Objects.requireNonNull(missingParent);
        rewards = List.copyOf(rewards);
        // Rewards are capped at 1024 and the parent tag at 64 characters. Amounts must be
        // non-negative, and aspect tags must be non-empty and use only the listed characters.
        if (rewards.size() > 1024 || missingParent.length() > 64 || rewards.stream().anyMatch(reward ->
            reward.gainedAmount() < 0 || !reward.aspect().matches("[a-z0-9_:./-]{1,64}")))
            throw new IllegalArgumentException("Invalid scan feedback");
        // Only SUCCESS may carry rewards.
        if (status != ScanRules.Status.SUCCESS && !rewards.isEmpty())
            throw new IllegalArgumentException("Rejected scan cannot reward");
        // The parent string is non-empty exactly when the status is MISSING_PARENT, so SUCCESS
        // with a parent and MISSING_PARENT with "" both throw.
        if ((status == ScanRules.Status.MISSING_PARENT) != !missingParent.isEmpty())
            throw new IllegalArgumentException("Invalid missing parent");
    }

    public static ScanFeedbackPacket from(final ScanRules.Result result) {
        return new ScanFeedbackPacket(result.status(), result.missingParent().map(value -> value.tag()).orElse(""),
            result.rewards().stream().map(value -> new Reward(value.aspect().tag(), value.gained(), value.discovery())).toList());
    }

    public void encode(final FriendlyByteBuf buffer) {
        buffer.m_130068_(status).m_130072_(missingParent, 64).m_130130_(rewards.size());
        for (var reward : rewards) buffer.m_130072_(reward.aspect(), 64).m_130130_(reward.gainedAmount())
            .writeBoolean(reward.discovery());
    }

    public static ScanFeedbackPacket decode(final FriendlyByteBuf buffer) {
        try {
            var status = buffer.m_130066_(ScanRules.Status.class);
            var missing = buffer.m_130136_(64);
            int count = buffer.m_130242_();
            // The count is bounded before the list is allocated, matching the constructor's 1024
            // limit.
            if (count < 0 || count > 1024) throw new IllegalArgumentException("Invalid reward count");
            ArrayList<Reward> rewards = new ArrayList<>(count);
            for (int index = 0; index < count; ++index)
                rewards.add(new Reward(buffer.m_130136_(64), buffer.m_130242_(), buffer.readBoolean()));
            if (buffer.isReadable()) throw new IllegalArgumentException("Trailing scan feedback");
            return new ScanFeedbackPacket(status, missing, rewards);
        } catch (IndexOutOfBoundsException truncated) {
            throw new IllegalArgumentException("Truncated scan feedback", truncated);
        }
    }

    public record Reward(String aspect, int gainedAmount, boolean discovery) {
        /**
         * Accepts a short amount and widens it to the int the record stores.
         */
        public Reward(String aspect, short gained, boolean discovery) {
            this(aspect, (int) gained, discovery);
        }

        public short gained() {
            // Clamps the stored int to 0..32767 for callers that want a short, so 40000 gives
            // 32767 and -5 gives 0.
            return (short) Math.max(0, Math.min(Short.MAX_VALUE, gainedAmount));
        }
    }
}
