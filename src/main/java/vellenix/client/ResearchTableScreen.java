/*
 * Reads its state fresh on every frame and every click. The note comes from slot 1's tag through
 * ResearchNoteNbt, and the known aspects and their points come from ClientKnowledge's display
 * snapshot. The screen itself keeps only the two selected aspect tags. Clicks never change the
 * note locally: each action goes to the server as a ResearchTableActionPacket, and the grid shows
 * whatever the slot holds afterwards. Click regions are tested in the order aspects, buttons, grid
 * cells, so the first region that matches consumes the click.
 */
package vellenix.client;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import vellenix.aspect.Aspect;
import vellenix.aspect.TCAspects;
import vellenix.content.ResearchTableBlockEntity.Action;
import vellenix.content.ResearchTableMenu;
import vellenix.network.ResearchTableActionPacket;
import vellenix.network.TCNetwork;
import vellenix.research.PlayerKnowledge;
import vellenix.research.ResearchHex;
import vellenix.research.ResearchNote;
import vellenix.research.ResearchNoteNbt;

import thaumcraft.api.client.ClientAspectViews;

/**
 * The research table's screen: the note's hex grid, the aspects the player knows with their
 * points, and the table's two slots over the inventory. The left button on an aspect selects it,
 * the right button selects a second one to combine with; the left button on a blank cell places
 * the selected aspect there, the right button on a placed one erases it. The three buttons along
 * the top combine the two selected aspects, synthesize the selected one and copy the solved note.
 */
public class ResearchTableScreen extends AbstractContainerScreen<ResearchTableMenu> {
    private static final ResourceLocation TEXTURE = ResourceLocation.parse("thaumcraft:textures/gui/guiresearchtable2.png");
    // The grid's centre: columns of cells lie 12 pixels apart, a cell 14 below the one above it.
    private static final int GRID_X = 176, GRID_Y = 92;
    // Six columns of aspects, 16 pixels apart, under the slots.
    private static final int ASPECTS_X = 8, ASPECTS_Y = 32, COLUMNS = 6;
    /**
     * List order fixes each button's horizontal place and its label key, and the click test reads
     * the same list, so reordering it moves both together.
     */
    private static final List<Action> BUTTONS = List.of(Action.COMBINE, Action.SYNTHESIZE, Action.DUPLICATE);
    /**
     * With a 2 pixel gap the buttons start at 100, 150 and 200, and the last ends at 248, inside
     * the 256 wide panel.
     */
    private static final int BUTTON_X = 100, BUTTON_Y = 8, BUTTON_WIDTH = 48, BUTTON_HEIGHT = 12;

    /**
     * An empty tag means nothing is selected. Selections are never cleared after an action, so the
     * same aspect can be placed repeatedly.
     */
    private String first = "";
    private String second = "";

    public ResearchTableScreen(ResearchTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // The panel is 256 square, and the background blit reads these same fields for its size.
        f_97726_ = 256;
        f_97727_ = 256;
    }

    /** The note in the table's note slot, as its slot shows it. */
    private Optional<ResearchNote> note() {
        // Slot 1 is the note slot; when ResearchNoteNbt finds no note there the grid is neither
        // drawn nor clickable.
        return ResearchNoteNbt.read(f_97732_.m_38853_(1).m_7993_().m_41783_(), TCAspects.catalog()).note();
    }

    private List<Aspect> known() {
        // With no snapshot every aspect is filtered out. The limit of 48 is six columns by eight
        // rows, and drawing and clicking index this same list, so positions always match.
        Optional<PlayerKnowledge> knowledge = ClientKnowledge.displaySnapshot();
        return TCAspects.catalog().all().stream().filter(aspect -> knowledge.map(k -> k.knows(aspect)).orElse(false))
                .limit(COLUMNS * 8L).toList();
    }

    private int cellX(ResearchHex hex) {
        // Axial hex layout. For q=1, r=0 the cell centre sits at 188 across and 99 down from the
        // panel corner; for q=0, r=1 it sits at 176 and 106.
        return f_97735_ + GRID_X + hex.q() * 12;
    }

    private int cellY(ResearchHex hex) {
        return f_97736_ + GRID_Y + (2 * hex.r() + hex.q()) * 7;
    }

    /**
     * Overridden with an empty body, so the parent draws nothing in this step.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // The background goes first so cells, icons and buttons draw over it.
        LegacyGui.blit(graphics, TEXTURE, f_97735_, f_97736_, 0, 0, f_97726_, f_97727_);
        note().ifPresent(note -> {
            for (Map.Entry<ResearchHex, ResearchNote.Cell> cell : note.grid().entrySet()) {
                int x = cellX(cell.getKey()), y = cellY(cell.getKey());
                // A 10 pixel square centred on the cell: fixed cells get alpha 0x80, others the
                // fainter 0x40.
                graphics.m_280509_(x - 5, y - 5, x + 5, y + 5, cell.getValue().fixed() ? 0x80404040 : 0x40808080);
                // Shifting by 8 centres the 16 pixel icon on the cell.
                if (cell.getValue().occupied()) icon(graphics, cell.getValue().aspect(), x - 8, y - 8);
            }
        });
        Optional<PlayerKnowledge> knowledge = ClientKnowledge.displaySnapshot();
        List<Aspect> known = known();
        for (int index = 0; index < known.size(); index++) {
            Aspect aspect = known.get(index);
            // Index 7 lands in column 1, row 1, which is 24 across and 48 down.
            int x = f_97735_ + ASPECTS_X + index % COLUMNS * 16, y = f_97736_ + ASPECTS_Y + index / COLUMNS * 16;
            // The highlight marks both selections, so a tag chosen with either button shows.
            if (aspect.tag().equals(first) || aspect.tag().equals(second)) graphics.m_280509_(x, y, x + 16, y + 16, 0x60FFFFFF);
            icon(graphics, aspect.tag(), x, y);
            // The point count sits at the icon's lower right and reads 0 when there is no
            // snapshot.
            graphics.m_280056_(f_96547_, Integer.toString(knowledge.map(k -> k.poolAmount(aspect)).orElse(0)), x + 9, y + 9, 0xFFFFFF, true);
        }
        for (int index = 0; index < BUTTONS.size(); index++) {
            // This is the same formula as the click test, so the drawn and clickable rectangles
            // coincide.
            int x = f_97735_ + BUTTON_X + index * (BUTTON_WIDTH + 2), y = f_97736_ + BUTTON_Y;
            graphics.m_280509_(x, y, x + BUTTON_WIDTH, y + BUTTON_HEIGHT, 0xFF606060);
            // The label key comes from the action's lowercased name, as in
            // thaumcraft.research_table.combine.
            graphics.m_280653_(f_96547_, Component.m_237115_("thaumcraft.research_table." + BUTTONS.get(index).name().toLowerCase(java.util.Locale.ROOT)),
                    x + BUTTON_WIDTH / 2, y + 2, 0xFFFFFF);
        }
    }

    /** The aspect's icon, tinted in its colour. */
    private static void icon(GuiGraphics graphics, String tag, int x, int y) {
        // A tag missing from the catalog draws nothing.
        TCAspects.catalog().find(tag).ifPresent(aspect -> {
            int color = ClientAspectViews.view(aspect).color();
            // Unpacks 0xRRGGBB; for example 0xFF8000 gives a tint of 1.0, about 0.5 and 0.
            graphics.m_280246_(((color >> 16) & 255) / 255F, ((color >> 8) & 255) / 255F, (color & 255) / 255F, 1F);
            graphics.m_280163_(ClientAspectViews.view(aspect).texture(), x, y, 0F, 0F, 16, 16, 16, 16);
            // The tint is reset so later draws in the frame are not coloured.
            graphics.m_280246_(1F, 1F, 1F, 1F);
        });
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // m_280273_ runs before the parent render and m_280072_ after it, so what the latter draws
        // lies over the whole screen.
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        m_280072_(graphics, mouseX, mouseY);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        List<Aspect> known = known();
        // Floor, not an int cast: a point 7 pixels left of the area gives -0.44, which floors to
        // -1 and is rejected, where truncation would give column 0.
        int column = (int) Math.floor((mouseX - f_97735_ - ASPECTS_X) / 16), row = (int) Math.floor((mouseY - f_97736_ - ASPECTS_Y) / 16);
        // The last test rejects empty places past the final known aspect in a partial row.
        if (column >= 0 && column < COLUMNS && row >= 0 && row * COLUMNS + column < known.size()) {
            String tag = known.get(row * COLUMNS + column).tag();
            // Any button other than the left one, including the middle, sets the second selection.
            if (button == 0) first = tag;
            else second = tag;
            return true;
        }
        for (int index = 0; index < BUTTONS.size(); index++) {
            int x = f_97735_ + BUTTON_X + index * (BUTTON_WIDTH + 2), y = f_97736_ + BUTTON_Y;
            // The rectangle is half-open, so the 2 pixel gap between buttons belongs to none of
            // them.
            if (mouseX < x || mouseX >= x + BUTTON_WIDTH || mouseY < y || mouseY >= y + BUTTON_HEIGHT) continue;
            // The packet refuses an action whose aspects are not chosen yet.
            Action action = BUTTONS.get(index);
            if (action == Action.COMBINE && !first.isEmpty() && !second.isEmpty()) send(action, 0, 0, first, second);
            else if (action == Action.SYNTHESIZE && !first.isEmpty()) send(action, 0, 0, first, "");
            else if (action == Action.DUPLICATE) send(action, 0, 0, "", "");
            // The click is consumed even when nothing is sent, so it never reaches the slots
            // underneath.
            return true;
        }
        Optional<ResearchNote> note = note();
        if (note.isPresent()) for (Map.Entry<ResearchHex, ResearchNote.Cell> cell : note.get().grid().entrySet()) {
            // The hit area is 11 pixels square around each centre; the first match in the grid's
            // iteration order wins.
            if (Math.abs(mouseX - cellX(cell.getKey())) >= 6 || Math.abs(mouseY - cellY(cell.getKey())) >= 6) continue;
            ResearchHex hex = cell.getKey();
            // Only a type 0 cell accepts a placement and only a type 2 cell an erase. Other types,
            // or a left click with nothing selected, still consume the click.
            if (button == 0 && cell.getValue().type() == 0 && !first.isEmpty()) send(Action.PLACE, hex.q(), hex.r(), first, "");
            else if (button == 1 && cell.getValue().type() == 2) send(Action.ERASE, hex.q(), hex.r(), "", "");
            return true;
        }
        // Clicks outside every region reach the parent, which handles the slots.
        return super.m_6375_(mouseX, mouseY, button);
    }

    private void send(Action action, int q, int r, String first, String second) {
        // q and r are 0, and unused aspect strings empty, for actions that target no cell or
        // aspect.
        TCNetwork.CHANNEL.sendToServer(new ResearchTableActionPacket(f_97732_.f_38840_, action, q, r, first, second));
    }
}
