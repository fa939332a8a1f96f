/*
 * Finds the essentia storage for one face of a block. It returns null when the position fails the
 * level's m_46805_ check or when nothing applies. A registered provider wins outright. Otherwise a
 * transport must allow input or output on that face, as the input flag selects, before the block
 * itself or EssentiaStorageApi is used.
 */
package vellenix.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;

import thaumcraft.api.aspects.EssentiaStorageApi;
import thaumcraft.api.aspects.IEssentiaStorage;
import thaumcraft.api.golems.GolemEssentiaProviders;

public final class GolemEssentiaAccess {
    private GolemEssentiaAccess() {}

    public static IEssentiaStorage at(ServerLevel level, BlockPos pos, Direction face, boolean input) {
        if (!level.m_46805_(pos)) return null;
        var tile = level.m_7702_(pos);
        var explicit = GolemEssentiaProviders.find(tile, face);
        if (explicit != null) return explicit;
        if (tile instanceof EssentiaTransport transport && (input ? !transport.canInput(face) : !transport.canOutput(face)))
            return null;
        if (tile instanceof IEssentiaStorage storage) return storage;
        if (EssentiaStorageApi.supports(tile, face))
            return EssentiaStorageApi.at(level, pos, face);
        return null;
    }
}
