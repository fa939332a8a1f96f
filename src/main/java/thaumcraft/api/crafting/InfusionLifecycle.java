package thaumcraft.api.crafting;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.world.item.ItemStack;

import vellenix.content.ArcanePedestalBlockEntity;
import vellenix.content.InfusionMatrixBlockEntity;

import thaumcraft.api.wands.MagicOperationRules;

/**
 * The last steps of an infusion: other mods may reshape a plain item result before it is frozen,
 * and the commit puts the result on the centre pedestal.
 */
public final class InfusionLifecycle {
    /** Saved with each frozen output; raise it when transform or commit rules change. */
    private static final String RULES_VERSION = "1";
    /**
     * Copy-on-write, so transform can iterate while other mods register.
     */
    private static final List<Transform> TRANSFORMS = new CopyOnWriteArrayList<>();

    private InfusionLifecycle() {
    }

    public interface Transform {
        ItemStack transform(ItemStack result);
    }

    public record Context(InfusionMatrixBlockEntity matrix, ArcanePedestalBlockEntity center,
                          String crafterName, ItemStack result, MagicOperationRules.Context operation) {
    }

    public static void register(Transform transform) {
        TRANSFORMS.add(transform);
    }

    /**
     * Meant for comparing with the version saved beside a frozen output.
     */
    public static String rulesVersion() {
        return RULES_VERSION;
    }

    /** Runs the result through every transform in registration order; a null answer empties it. */
    public static ItemStack transform(ItemStack result) {
        ItemStack current = result;
        for (Transform transform : TRANSFORMS) {
            // With no transforms registered, the given stack comes back as the same object. A null
            // from any transform stops the chain, and later transforms are not run.
            current = transform.transform(current.m_41777_());
            if (current == null) {
                return ItemStack.f_41583_;
            }
        }
        return current;
    }

    /**
     * Stores the result on the centre pedestal. Refused when the pedestal was removed or replaced
     * since the craft looked it up, so the result never lands in a stale block entity.
     */
    public static boolean commit(Context context) {
        ArcanePedestalBlockEntity center = context.center();
        // On refusal setFromInfusion is never called, so the caller still holds the result and
        // must decide where it goes.
        if (center.m_58901_() || center.m_58904_() == null
                || center.m_58904_().m_7702_(center.m_58899_()) != center) {
            return false;
        }
        center.setFromInfusion(context.result());
        return true;
    }
}
