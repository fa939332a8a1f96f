// Stand-in for the game's test runner: runs @GameTestHolder tests one by one, ticking the server until each ends.
package net.minecraft.gametest.framework;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Optional;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.gametest.GameTestHolder;

public class GameTestRunner {
    /** One test: its name is "class.method" in lower case, as the test command takes it. */
    public record TestFunction(String name, Method method, int timeoutTicks) {
    }

    public record Result(String name, boolean passed, String message) {
    }

    private GameTestRunner() {
    }

    public static List<TestFunction> collect(List<Class<?>> holders) {
        List<TestFunction> tests = new ArrayList<>();
        for (Class<?> holder : holders) {
            if (!holder.isAnnotationPresent(GameTestHolder.class)) {
                continue;
            }
            for (Method method : holder.getDeclaredMethods()) {
                GameTest test = method.getAnnotation(GameTest.class);
                if (test != null && Modifier.isStatic(method.getModifiers())) {
                    tests.add(new TestFunction(
                        (holder.getSimpleName() + "." + method.getName()).toLowerCase(Locale.ROOT),
                        method, test.timeoutTicks()));
                }
            }
        }
        tests.sort(Comparator.comparing(TestFunction::name));
        return tests;
    }

    public static Optional<TestFunction> find(List<TestFunction> tests, String name) {
        return tests.stream().filter(test -> test.name().equals(name.toLowerCase(Locale.ROOT))).findFirst();
    }

    /** Runs one test in a fresh helper, ticking the server until it succeeds, fails or times out. */
    public static Result run(MinecraftServer server, TestFunction test) {
        GameTestHelper helper = new GameTestHelper(server.m_129783_());
        // As in the game, a test starts on the tick after its area is made, so the level has ticked.
        server.tick();
        try {
            test.method().setAccessible(true);
            test.method().invoke(null, helper);
        } catch (InvocationTargetException error) {
            helper.fail(error.getCause());
        } catch (IllegalAccessException error) {
            helper.fail(error);
        }
        for (int tick = 0; !helper.done() && tick < test.timeoutTicks(); tick++) {
            server.tick();
            helper.tick();
        }
        if (helper.succeeded()) {
            return new Result(test.name(), true, "passed");
        }
        Throwable failure = helper.failure();
        return new Result(test.name(), false, failure == null ? "timed out after " + test.timeoutTicks() + " ticks"
            : failure.getClass().getSimpleName() + ": " + failure.getMessage());
    }
}
