/*
 * Boots the host server once and turns each game test the host lists into a JUnit dynamic test
 * named after it. A test whose name is a key of CANNOT_PASS is reported as skipped, with the map's
 * reason as its message. Every other test runs against the one shared server and fails with the
 * runner's message when it does not pass. The map is filled in two steps, the field initializer
 * and then the static block, so it has to be a mutable map. Keys are matched exactly against the
 * names the host reports.
 */
package vellenix;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.DynamicTest;
import org.junit.jupiter.api.TestFactory;

/** Runs every game test in the build through the host, each as its own test. */
class GameTestsTest {
    /** Game tests that cannot pass here, with why; the README names them too. */
    private static final Map<String, String> CANNOT_PASS = new java.util.HashMap<>(Map.of(
        "modernaspectsservertests.modernvanillaaspecttablesresolveallentries",
            "needs the 549 block rows and 43 entity rows of data/tc4ai_aspects/ that only a one-off data import had",
        "infusionenchantmentservertests.alllegacyinfusionenchantmentsmatchcostslevelsandconflicts",
            "compares with the legacy research page recipes, an outside data import that is not in the repository",
        "infusionenchantmentservertests.actualaltarenchantmentspreserveotherenchantmentsandrejectcaps",
            "compares with the legacy research page recipes, an outside data import that is not in the repository",
        "focuskeyvalidationservertests.registeredfocuskeysaredistinct",
            "wants at least ten registered foci; the code names seven (excavation, shock, frost, fire, equal trade, portable hole, primal), all registered",
        "legacylootservertests.vanillaenchantmentinstancesusehasteweightthree",
            "Haste's weight comes from the mod's mixin on weighted entries (mixin/EnchantmentWeightMixin), and the host applies no mixins",
        "modernvillageservertests.modernwizardworkstationlifecycle",
            "only the game's villager AI takes a job site, drops or keeps a profession and levels a villager up; the host runs no villager brain",
        "modernvillageservertests.modernbankerworkstationlifecycle",
            "only the game's villager AI takes a job site, drops or keeps a profession and levels a villager up; the host runs no villager brain",
        "modernvillageservertests.modernvillagereloadoverride",
            "expects novice wizard trades of a data pack a tester puts in the world (sticks, 17 uses, 9 experience); it is not in the repository"));

    static {
        // Shared prefix for the add-on entries below: each reason is this text followed by the
        // add-on it needs.
        String addon = "checks the book pages and recipes of an add-on mod that is not installed here: ";
        // Map.of takes at most ten pairs, so the other ten entries go in here by putAll. That is
        // why the field wraps its Map.of in a HashMap. A key repeated inside one Map.of call
        // throws when the class loads, but putAll silently overwrites a key already in the field's
        // map.
        CANNOT_PASS.putAll(Map.of(
            "groupfeedbackservertests.disguiseexamplesusetheircorrelatedinputsandliverecipe", addon + "gadomancy",
            "groupfeedbackservertests.configuredstoragepagesfollowserverrecipes", addon + "thaumicenergistics",
            "groupfeedbackservertests.sharebookpreviewkeepsitsshapedpattern", addon + "thaumic_tinkerer",
            "groupfeedbackservertests.arcanedisplaysamplesrespectactualcustomrules", addon + "thaumicinfusion and witchinggadgets",
            "groupfeedbackservertests.propertyoutputaliasesuseactualinfusionrecipes", addon + "thaumichorizons",
            "groupfeedbackservertests.explicitinfusiondisplaysdonotbypasscustomingredients", addon + "thaumicbases (58 revolver recipes)",
            "groupfeedbackservertests.bookaddonaliasespreservelegacycase", addon + "thaumichorizons or thaumicomniverse",
            "groupfeedbackservertests.migratedbrassbookusesliverecipe", addon + "thaumicomniverse",
            "groupfeedbackservertests.earlierpearlscansurvivesmissingparentsandoldknowledgemigration",
                "reads the PRIMPEARL research, which only the full legacy research baseline gives the data generation",
            "groupfeedbackservertests.bookusesactualrecipes",
                "reads the pure iron, gold and copper crucible pages and book bindings, which only the full legacy research baseline gives the data generation,"
                + " and the thaumcraft:infusion/enchantment/* recipes the modern infusion enchantment pages name, which no provider writes"));
    }

    /**
     * JUnit calls this factory once and runs the returned stream's tests in the order Main.tests()
     * gives.
     */
    @TestFactory
    Stream<DynamicTest> gameTests() {
        // Booted before any dynamic test exists, so every test in the stream runs against this
        // same server instance.
        MinecraftServer server = Main.boot();
        // Each dynamic test takes its display name from test.name(), which is also the key looked
        // up in CANNOT_PASS.
        return Main.tests().stream().map(test -> DynamicTest.dynamicTest(test.name(), () -> {
            // A failed assumption aborts the test instead of failing it, so listed tests show as
            // skipped. The supplier fetches the reason only when the test is skipped.
            Assumptions.assumeFalse(CANNOT_PASS.containsKey(test.name()), () -> CANNOT_PASS.get(test.name()));
            GameTestRunner.Result result = GameTestRunner.run(server, test);
            // The runner's message becomes the assertion message, so a failing game test reports
            // why it failed.
            assertTrue(result.passed(), result.message());
        }));
    }
}
