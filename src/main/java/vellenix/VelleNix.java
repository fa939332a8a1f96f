package vellenix;

import com.mojang.logging.LogUtils;

import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.TCItems;

/** The mod: registers what no other class registers for itself. */
@Mod("thaumcraft")
public class VelleNix {
    public static final Logger LOGGER = LogUtils.getLogger();

    public VelleNix() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        LOGGER.info("Constructing VelleNix");
        TCAspects.register(modBus);
        TCItems.register(modBus);
        modBus.addListener(EventPriority.NORMAL, false, FMLCommonSetupEvent.class, this::setup);
    }

    private void setup(FMLCommonSetupEvent event) {
        LOGGER.info("Registered {} aspects: {}", TCAspects.catalog().all().size(),
            String.join(" ", TCAspects.catalog().all().stream().map(Aspect::tag).toList()));
    }
}
