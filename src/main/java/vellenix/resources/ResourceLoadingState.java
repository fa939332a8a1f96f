/*
 * Records resource-loading failures and warnings for the whole process in insertion order, without
 * duplicates, and synchronizes on the class. A warning is logged only the first time its text is
 * added, and details joins the failures with blank lines between them.
 */
package vellenix.resources;

import com.mojang.logging.LogUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.slf4j.Logger;

public final class ResourceLoadingState {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Set<String> failures = new LinkedHashSet<>();
    private static final Set<String> warnings = new LinkedHashSet<>();

    private ResourceLoadingState() {
    }

    public static synchronized void clear() {
        failures.clear();
        warnings.clear();
    }

    public static synchronized void failure(String text) {
        failures.add(text);
    }

    public static synchronized void warning(String text) {
        if (warnings.add(text)) {
            LOGGER.warn("{}", text);
        }
    }

    public static synchronized boolean missing() {
        return !failures.isEmpty();
    }

    public static synchronized boolean needsScreen() {
        return missing();
    }

    @Deprecated
    public static void acceptWarnings() {
    }

    public static synchronized String details() {
        return String.join("\n\n", failures);
    }
}
