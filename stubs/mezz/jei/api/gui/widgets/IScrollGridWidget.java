// Stand-in for JEI's IScrollGridWidget: written from this mod's calls.
package mezz.jei.api.gui.widgets;

public interface IScrollGridWidget {
    IScrollGridWidget setPosition(int x, int y);
}
