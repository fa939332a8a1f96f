// Stand-in for the game's SpawnerBlockEntity: a mob spawner's block entity, keeping the type it spawns.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.ForgeRegistries;

public class SpawnerBlockEntity extends BlockEntity {
    /** The host never ticks spawners, so the type is only kept and saved. */
    private EntityType<?> entityType;

    public SpawnerBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.f_58924_, pos, state);
    }

    /** setEntityId: the type of mob to spawn */
    public void m_252803_(EntityType<?> type, RandomSource random) {
        entityType = type;
    }

    /** saveAdditional: the spawned type's id, under SpawnData.entity.id as the game writes it */
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // The game also writes delays, counts and ranges; here only SpawnData.
        if (entityType == null) return;
        CompoundTag entity = new CompoundTag();
        entity.m_128359_("id", String.valueOf(ForgeRegistries.ENTITY_TYPES.getKey(entityType)));
        CompoundTag data = new CompoundTag();
        data.m_128365_("entity", entity);
        tag.m_128365_("SpawnData", data);
    }
}
