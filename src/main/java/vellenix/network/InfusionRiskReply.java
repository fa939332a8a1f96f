/*
 * Server-to-client reply describing an infusion at a block: optional risk figures, whether a
 * repeat is possible, required and available aspect amounts, an optional environment value, and
 * preview items with marks. The shorter constructors fill in defaults and chain to the canonical
 * one. encode and decode must keep the same field order: position, repeat flag, risk, aspect tag,
 * environment, items.
 */
package vellenix.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;

import vellenix.aspect.AspectAmounts;
import vellenix.aspect.AspectNbt;
import vellenix.aspect.TCAspects;
import vellenix.content.InfusionPreview;
import vellenix.content.InfusionRisk;

public record InfusionRiskReply(
    BlockPos pos,
    InfusionRisk risk,
    boolean repeat,
    AspectAmounts required,
    AspectAmounts available,
    Integer environment,
    List<InfusionPreview.Item> items
) {
    public InfusionRiskReply {
        // The list is copied into an unmodifiable list, so later changes to the caller's list do
        // not reach the packet; a null list throws.
        items = List.copyOf(items);
    }

    public InfusionRiskReply(BlockPos pos, InfusionRisk risk, boolean repeat, AspectAmounts required, AspectAmounts available) {
        // Without an explicit environment, the value is taken from the risk, or left null when
        // there is no risk, and no preview items are sent.
        this(pos, risk, repeat, required, available, risk == null ? null : risk.environment(), List.of());
    }

    public InfusionRiskReply(BlockPos pos, InfusionRisk risk, boolean repeat) {
        this(pos, risk, repeat, new AspectAmounts(), new AspectAmounts());
    }

    public InfusionRiskReply(BlockPos pos, InfusionRisk risk) {
        this(pos, risk, false, new AspectAmounts(), new AspectAmounts());
    }

    public void encode(FriendlyByteBuf buf) {
        buf.m_130064_(pos);
        buf.writeBoolean(repeat);
        // A presence flag comes before the three risk integers, so a null risk comes back as null
        // rather than as zeros.
        buf.writeBoolean(risk != null);
        if (risk != null) {
            buf.writeInt(risk.recipe());
            buf.writeInt(risk.environment());
            buf.writeInt(risk.actual());
        }
        // Both aspect amounts travel inside one compound tag under the keys required and
        // available.
        CompoundTag tag = new CompoundTag();
        AspectNbt.write(tag, "required", required);
        AspectNbt.write(tag, "available", available);
        buf.m_130079_(tag);
        buf.writeBoolean(environment != null);
        if (environment != null) {
            buf.writeInt(environment);
        }
        // Items are written as a counted list of stack and mark pairs, which decode reads back in
        // the same order.
        buf.m_236828_(items, (FriendlyByteBuf out, InfusionPreview.Item item) -> {
            out.m_130055_(item.stack());
            out.m_130068_(item.mark());
        });
    }

    public static InfusionRiskReply decode(FriendlyByteBuf buf) {
        BlockPos pos = buf.m_130135_();
        boolean repeat = buf.readBoolean();
        InfusionRisk risk = buf.readBoolean() ? new InfusionRisk(buf.readInt(), buf.readInt(), buf.readInt()) : null;
        CompoundTag tag = buf.m_130260_();
        // A missing tag on the wire is replaced with an empty one before the aspect reads.
        if (tag == null) {
            tag = new CompoundTag();
        }
        Integer environment = buf.readBoolean() ? buf.readInt() : null;
        int count = buf.m_130242_();
        // The count is checked before the list is allocated, so a negative or oversized count
        // throws instead of sizing the ArrayList; 2000, for example, throws.
        if (count < 0 || count > 1024) {
            throw new IllegalArgumentException("Infusion preview item count");
        }
        ArrayList<InfusionPreview.Item> items = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            items.add(new InfusionPreview.Item(buf.m_130267_(), buf.m_130066_(InfusionPreview.Mark.class)));
        }
        // Aspect names are resolved against the TCAspects catalog on the receiving side.
        return new InfusionRiskReply(
            pos, risk, repeat, AspectNbt.read(tag, "required", TCAspects.catalog()).amounts(),
            AspectNbt.read(tag, "available", TCAspects.catalog()).amounts(), environment, items
        );
    }
}
