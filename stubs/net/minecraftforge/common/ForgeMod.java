// Stand-in for Forge's ForgeMod: the attributes Forge adds to every living entity, registered on first use.
package net.minecraftforge.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ForgeMod {
    /** How far a player reaches to blocks. */
    public static final RegistryObject<Attribute> BLOCK_REACH = register("block_reach",
            new RangedAttribute("forge.block_reach", 4.5D, 0.0D, 1024.0D));

    private ForgeMod() {
    }

    private static RegistryObject<Attribute> register(String name, Attribute attribute) {
        ResourceLocation id = new ResourceLocation("forge", name);
        ForgeRegistries.ATTRIBUTES.register(id, attribute);
        return RegistryObject.create(id, ForgeRegistries.ATTRIBUTES);
    }
}
