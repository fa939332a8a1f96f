package vellenix.content;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's status effects. */
public class TCEffects {
    /**
     * Effects are empty anonymous subclasses since MobEffect's constructor is protected; each int
     * is the effect's RGB color.
     */
    private static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "thaumcraft");

    // Given by taint (tainted items, bottles, creepers); callers only apply it and test for it.
    public static final RegistryObject<MobEffect> FLUX_TAINT = EFFECTS.register("flux_taint",
            () -> new MobEffect(MobEffectCategory.HARMFUL, 0x6A2A8F) {
            });

    // Wards off warp: sanity soap washes warp away more surely under it.
    public static final RegistryObject<MobEffect> WARP_WARD = EFFECTS.register("warp_ward",
            () -> new MobEffect(MobEffectCategory.BENEFICIAL, 0xE0E0F0) {
            });

    private TCEffects() {
    }

    /**
     * Must run on the mod event bus before FLUX_TAINT or WARP_WARD is resolved.
     */
    public static void register(IEventBus bus) {
        EFFECTS.register(bus);
    }
}
