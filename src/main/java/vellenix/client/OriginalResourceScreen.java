/*
 * Replaces the title screen with a status screen while ResourceLoadingState says resources still
 * need attention, showing the wrapped details text, a directory field prefilled with a path under
 * the game directory, and Retry, Copy and Quit buttons. The static opening handler swaps the
 * screen in, and init builds the wrapped lines that the scroll handler clamps and the render
 * method draws in a clipped area. Retry runs OriginalDownloadBootstrap.retry off the client thread
 * and publishes progress through a volatile field. Back on the client thread it records any
 * failure and starts a resource reload, then either returns to the parent screen or stays to show
 * the new details.
 */
package vellenix.client;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLPaths;

import vellenix.resources.OriginalDownloadBootstrap;
import vellenix.resources.ResourceLoadingState;

@Mod.EventBusSubscriber(modid = "thaumcraft", value = Dist.CLIENT)
public class OriginalResourceScreen extends Screen {
    /**
     * The title screen that was about to open, shown again once needsScreen turns false after a
     * retry.
     */
    private final Screen parent;
    private List<FormattedCharSequence> lines = List.of();
    /**
     * Index of the first visible detail line; clamped in the scroll handler and reset to 0 after
     * each retry.
     */
    private int scroll;
    /**
     * True from the start of a retry until the reload callback finishes; both changes happen on
     * the client thread.
     */
    private boolean busy;
    /**
     * Volatile because the download task writes it from a worker thread while the render method
     * reads it.
     */
    private volatile String progress = "";

    public OriginalResourceScreen(Screen parent) {
        super(Component.m_237113_("原版资源 / Original resources"));
        this.parent = parent;
    }

    @SubscribeEvent
    public static void opening(ScreenEvent.Opening event) {
        // Only an opening TitleScreen is intercepted, so every other screen passes through
        // unchanged.
        if (event.getNewScreen() instanceof TitleScreen && ResourceLoadingState.needsScreen()) {
            event.setNewScreen(new OriginalResourceScreen(event.getNewScreen()));
        }
    }

    @Override
    protected void m_7856_() {
        // Wrap width is the screen width minus 48, but never under 150: a 320-wide screen wraps at
        // 272, a 180-wide one at 150.
        lines = f_96547_.m_92923_(Component.m_237113_(ResourceLoadingState.details()), Math.max(150, f_96543_ - 48));
        EditBox directory = new EditBox(f_96547_, 24, 52, f_96543_ - 48, 20,
                Component.m_237113_("资源文件夹 / Resource directory"));
        directory.m_94199_(4096);
        directory.m_94144_(FMLPaths.GAMEDIR.get().toAbsolutePath().resolve("thaumcraft").toString());
        directory.m_94186_(false);
        m_142416_(directory);
        // Buttons share a row 28 pixels above the bottom, each at most 140 wide; at width 320 each
        // is (320-56)/3 = 88 wide, placed at x 20, 116 and 212.
        int y = f_96544_ - 28, w = Math.min(140, (f_96543_ - 56) / 3);
        // Active only when not busy; the flag is computed here, so it changes only when this
        // method runs again.
        m_142416_(Button.m_253074_(Component.m_237113_("重试 / Retry"), b -> retry())
                .m_252987_(20, y, w, 20).m_253136_()).f_93623_ = !busy;
        // Copy passes the current text of the directory field and the details, joined by a
        // newline.
        m_142416_(Button.m_253074_(Component.m_237113_("复制详情 / Copy"),
                b -> f_96541_.f_91068_.m_90911_(
                        directory.m_94155_() + '\n' + ResourceLoadingState.details()))
                .m_252987_(28 + w, y, w, 20).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_("退出 / Quit"), b -> f_96541_.m_91395_())
                .m_252987_(36 + w * 2, y, w, 20).m_253136_());
    }

    private void retry() {
        // Clicks that arrive while a retry is running are dropped.
        if (busy) return;
        busy = true;
        progress = "正在检查与下载 / Checking and downloading…";
        m_232761_();
        // runAsync uses the common pool, so the client keeps rendering; the progress callback only
        // assigns the volatile string.
        CompletableFuture.runAsync(() -> OriginalDownloadBootstrap.retry(text -> progress = text))
                .whenComplete((ignored, error) -> f_96541_.execute(() -> {
                    if (error != null) ResourceLoadingState.failure(String.valueOf(error.getMessage()));
                    // The reload starts even after a download error, and its own failure is
                    // recorded separately with a prefix.
                    f_96541_.m_91391_().whenComplete((ok, reloadError) -> f_96541_.execute(() -> {
                        if (reloadError != null) ResourceLoadingState.failure("Resource reload: "
                                + reloadError.getMessage());
                        busy = false;
                        progress = "";
                        scroll = 0;
                        // needsScreen decides the outcome: false returns to the parent, true stays
                        // and rebuilds so the new details appear.
                        if (!ResourceLoadingState.needsScreen()) f_96541_.m_91152_(parent);
                        else m_232761_();
                    }));
                }));
    }

    @Override public boolean m_6913_() { return false; }

    @Override
    public boolean m_6050_(double x, double y, double delta) {
        // The limit is the line count minus the visible rows, (height - 130) / line height; with
        // 40 lines, height 240 and line height 9, 110 / 9 = 12 rows fit, so scroll stays within
        // 0..28, moving 3 lines per unit of delta.
        scroll = Math.max(0, Math.min(Math.max(0, lines.size() - (f_96544_ - 130) / f_96547_.f_92710_),
                scroll - (int) (delta * 3)));
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        graphics.m_280653_(f_96547_, f_96539_, f_96543_ / 2, 12, 0xFFFFFF);
        graphics.m_280653_(f_96547_, Component.m_237113_(busy
                ? "正在检查、下载并重新加载资源…" : "下载失败：可重试，或放入原版 JAR 后重试。"),
                f_96543_ / 2, 32, 0xFFCC66);
        // Lines are clipped to the band from y 80 to height - 52, and the loop also stops at that
        // bottom edge.
        graphics.m_280588_(20, 80, f_96543_ - 20, f_96544_ - 52);
        for (int i = scroll; i < lines.size(); i++) {
            int row = 80 + (i - scroll) * f_96547_.f_92710_;
            if (row >= f_96544_ - 52) break;
            graphics.m_280648_(f_96547_, lines.get(i), 24, row, 0xEEEEEE);
        }
        graphics.m_280618_();
        // Progress is shown only while busy, trimmed to the screen width minus 40.
        if (busy) graphics.m_280488_(f_96547_, f_96547_.m_92834_(progress, f_96543_ - 40),
                20, f_96544_ - 44, 0xFFFFFF);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }
}
