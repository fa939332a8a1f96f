package vellenix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs every game test in the build through the host, each as its own test. */
class GameTestsTest {
    @TestFactory
    Stream<DynamicTest> gameTests() {
        MinecraftServer server = Main.boot();
        return Main.tests().stream().map(test -> DynamicTest.dynamicTest(test.name(), () -> {
            GameTestRunner.Result result = GameTestRunner.run(server, test);
            assertTrue(result.passed(), result.message());
        }));
    }
}
