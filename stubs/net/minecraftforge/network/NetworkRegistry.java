// Stand-in for Forge's NetworkRegistry: makes a mod's channel; the host has one connection, so no
// version is negotiated.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    private NetworkRegistry() {
    }

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
            Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        // The version supplier and both predicates are ignored; Forge checks them against the
        // other side's version.
        return new SimpleChannel(name);
    }
}
