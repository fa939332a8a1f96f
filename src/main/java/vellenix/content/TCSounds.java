package vellenix.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/** The mod's sounds; each id is also its name in the sound definitions. */
public class TCSounds {
    /**
     * Ids are "thaumcraft:<name>". Nothing is registered until register(bus) hooks this into the
     * bus.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "thaumcraft");

    /**
     * Static fields initialise in source order, so SOUNDS must stay declared above these.
     * Otherwise sound() would meet a null register.
     */
    public static final RegistryObject<SoundEvent> WAND = sound("wand");
    public static final RegistryObject<SoundEvent> BUBBLE = sound("bubble");
    public static final RegistryObject<SoundEvent> INFUSER = sound("infuser");
    public static final RegistryObject<SoundEvent> INFUSER_START = sound("infuser_start");
    public static final RegistryObject<SoundEvent> CRAFT_START = sound("craft_start");
    public static final RegistryObject<SoundEvent> CRAFT_FAIL = sound("craft_fail");
    public static final RegistryObject<SoundEvent> RUNIC_SHIELD_EFFECT = sound("runic_shield_effect");
    public static final RegistryObject<SoundEvent> RUNIC_SHIELD_CHARGE = sound("runic_shield_charge");
    public static final RegistryObject<SoundEvent> CAMERA_TICKS = sound("camera_ticks");
    // A page of the research book turning.
    public static final RegistryObject<SoundEvent> PAGE = sound("page");
    // A research note solved on the research table.
    public static final RegistryObject<SoundEvent> LEARN = sound("learn");
    // Interface clicks: the spa's mix switch, and taking an aspect off the deconstruction table.
    public static final RegistryObject<SoundEvent> CAMERA_CLACK = sound("camera_clack");
    public static final RegistryObject<SoundEvent> GOLEM_UPGRADE = sound("golem_upgrade");
    public static final RegistryObject<SoundEvent> HH_OFF = sound("hh_off");
    // Essentia tubes: a valve turning, a creak as a unit moves, a hiss when two pulls meet.
    public static final RegistryObject<SoundEvent> VALVE = sound("valve");
    public static final RegistryObject<SoundEvent> CREAK = sound("creak");
    public static final RegistryObject<SoundEvent> VENT = sound("vent");
    // The brain jar: glass knocks for its block sounds, and the brain's sigh.
    public static final RegistryObject<SoundEvent> JAR = sound("jar");
    public static final RegistryObject<SoundEvent> BRAIN = sound("brain");
    // Eldritch loot urns shatter, step and are placed with this one sound.
    public static final RegistryObject<SoundEvent> URN_BREAK = sound("urn_break");
    // Wand magic: a cast that fails, and the shock focus's orb striking and being batted away.
    public static final RegistryObject<SoundEvent> WAND_FAIL = sound("wand_fail");
    public static final RegistryObject<SoundEvent> SHOCK = sound("shock");
    public static final RegistryObject<SoundEvent> ZAP = sound("zap");
    // The taint: wet flesh for its blocks and creatures, creeping roots as it spreads.
    public static final RegistryObject<SoundEvent> GORE = sound("gore");
    // Sanity soap scrubbing.
    public static final RegistryObject<SoundEvent> ROOTS = sound("roots");
    // Eldritch guardians: idle, death, casting an orb, and the screech that brings warp.
    public static final RegistryObject<SoundEvent> ELDRITCH_IDLE = sound("eldritch_idle");
    public static final RegistryObject<SoundEvent> ELDRITCH_DEATH = sound("eldritch_death");
    public static final RegistryObject<SoundEvent> ELDRITCH_ATTACK = sound("eldritch_attack");
    public static final RegistryObject<SoundEvent> ELDRITCH_SCREECH = sound("eldritch_screech");
    // The pech's dice when a trade is asked for, and its satisfied noise when it is done.
    public static final RegistryObject<SoundEvent> PECH_DICE = sound("pech_dice");
    public static final RegistryObject<SoundEvent> PECH_TRADE = sound("pech_trade");
    // The hover harness's hum.
    public static final RegistryObject<SoundEvent> JACOBS = sound("jacobs");

    /**
     * Holds only static registrations and is never instantiated.
     */
    private TCSounds() {
    }

    /**
     * The same name gives both the registry id and the sound location, so the two cannot drift
     * apart. Using one name twice makes registration fail.
     */
    private static RegistryObject<SoundEvent> sound(String name) {
        // The event is built lazily, when the registry fires, not when the class loads.
        return SOUNDS.register(name, () -> SoundEvent.m_262824_(new ResourceLocation("thaumcraft", name)));
    }

    /**
     * Call this once, with the mod event bus, before registration runs. A second call throws.
     */
    public static void register(IEventBus bus) {
        SOUNDS.register(bus);
    }
}
