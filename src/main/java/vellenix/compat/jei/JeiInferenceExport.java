package vellenix.compat.jei;

import mezz.jei.api.runtime.IJeiRuntime;

/** The recipe viewer's runtime while one is running, for exporting what it lists; null without one. */
public final class JeiInferenceExport {
    private static IJeiRuntime runtime;

    private JeiInferenceExport() {
    }

    public static void runtime(IJeiRuntime value) {
        // Replaces any runtime held before; null clears it.
        runtime = value;
    }
}
