/*
 * Fetches missing legacy resource archives once, before resource finders run, while keeping the
 * early loading window responsive. beforeResourceFinders starts retry on a background thread and
 * polls it until it finishes. retry records each download failure or warning in
 * ResourceLoadingState, whose details failures returns.
 */
package vellenix.resources;

import com.mojang.logging.LogUtils;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.function.Consumer;

import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.fml.loading.ImmediateWindowHandler;

import org.lwjgl.glfw.GLFW;
import org.slf4j.Logger;

public class OriginalDownloadBootstrap {
  /**
   * Set on the first call, so later calls return at once even if that attempt failed, though retry
   * can still be called directly.
   */
  private static boolean attempted;
  private static final Logger LOGGER = LogUtils.getLogger();

  public static String failures() {
    return ResourceLoadingState.details();
  }

  public static void retry(final Consumer<String> progress) {
    // Runs before any download so that the messages recorded below belong to this attempt.
    ResourceLoadingState.clear();
    try {
      final var results = OriginalResourceDownloads.obtainMissing(FMLPaths.GAMEDIR.get()
          .toAbsolutePath().normalize(), OriginalDownloadTargets.installed(), message -> {
          LOGGER.info("{}", message);
          progress.accept(message);
        });
      for (final var result : results) {
        // A Result marks no failure or warning with an empty string rather than null.
        if (!result.failure().isEmpty()) {
          LOGGER.warn("Original resource download failed: {}", result.failure());
          ResourceLoadingState.failure(result.failure());
        }
        if (!result.warning().isEmpty())
          ResourceLoadingState.warning(result.owner() + ": " + result.warning());
        // downloaded is null for a target that failed, and only a prepared location is logged.
        if (result.downloaded() != null)
          LOGGER.info("Prepared original {} resources in {}", result.owner(), result.downloaded());
      }
    } catch (final Exception failure) {
      LOGGER.warn("Original resource preparation failed", failure);
      ResourceLoadingState.failure(String.valueOf(failure.getMessage()));
    }
  }

  public static void beforeResourceFinders() {
    if (attempted) return;
    attempted = true;
    // runAsync uses the common pool, and each progress message is shown in the loading window.
    final var task = CompletableFuture.runAsync(() -> retry(ImmediateWindowHandler::updateProgress));
    while (true) {
      try {
        // Waiting at most 50 ms at a time lets the loop pump GLFW events between checks, so the
        // window keeps handling events during long downloads.
        task.get(50, TimeUnit.MILLISECONDS);
        return;
      } catch (final TimeoutException waiting) {
        GLFW.glfwPollEvents();
      } catch (final InterruptedException interrupted) {
        // The interrupt status is restored and the download cancelled before the failure is
        // recorded.
        Thread.currentThread().interrupt();
        task.cancel(true);
        ResourceLoadingState.failure("Resource download interrupted");
        return;
      } catch (final ExecutionException failure) {
        // The underlying cause is recorded rather than the ExecutionException wrapper.
        ResourceLoadingState.failure(String.valueOf(failure.getCause()));
        return;
      }
    }
  }
}
