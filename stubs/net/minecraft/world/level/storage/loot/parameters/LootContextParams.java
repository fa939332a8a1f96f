// Stand-in for the game's LootContextParams: the loot parameters this mod gives.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    /** THIS_ENTITY */
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>(new ResourceLocation("minecraft", "this_entity"));
    /** ORIGIN */
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>(new ResourceLocation("minecraft", "origin"));
    /** LAST_DAMAGE_PLAYER */
    public static final LootContextParam<net.minecraft.world.entity.player.Player> f_81456_ = new LootContextParam<>(new ResourceLocation("minecraft", "last_damage_player"));
    /** DAMAGE_SOURCE */
    public static final LootContextParam<net.minecraft.world.damagesource.DamageSource> f_81457_ = new LootContextParam<>(new ResourceLocation("minecraft", "damage_source"));
    /** KILLER_ENTITY */
    public static final LootContextParam<Entity> f_81458_ = new LootContextParam<>(new ResourceLocation("minecraft", "killer_entity"));
    /** DIRECT_KILLER_ENTITY */
    public static final LootContextParam<Entity> f_81459_ = new LootContextParam<>(new ResourceLocation("minecraft", "direct_killer_entity"));
    /** TOOL */
    public static final LootContextParam<ItemStack> f_81463_ = new LootContextParam<>(new ResourceLocation("minecraft", "tool"));

    private LootContextParams() {
    }
}
