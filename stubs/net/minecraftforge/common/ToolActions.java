// Stand-in for Forge's ToolActions: the tool actions this mod names.
package net.minecraftforge.common;

import java.util.Set;

public final class ToolActions {
    public static final ToolAction PICKAXE_DIG = ToolAction.get("pickaxe_dig");
    public static final ToolAction SHOVEL_DIG = ToolAction.get("shovel_dig");
    public static final ToolAction SHOVEL_FLATTEN = ToolAction.get("shovel_flatten");
    /** What a shovel does: dig and flatten. */
    public static final Set<ToolAction> DEFAULT_SHOVEL_ACTIONS = Set.of(SHOVEL_DIG, SHOVEL_FLATTEN);

    private ToolActions() {
    }
}
