/*
 * Runs the legacy resource pipeline against a local HTTP server that answers from the served map,
 * which each test fills with zip archives built in memory. serve boots the game, deletes the game
 * folder's resource and cache folders, starts the server on a free port and points the download
 * mirror property at it, keeping the old value. stop shuts the server, restores that property and
 * clears the client's screen. Tests then call OriginalDownloadBootstrap.retry and check
 * ResourceLoadingState, the processed folders, the client's resource manager, and the rules for
 * picking and declaring sources.
 */
package vellenix.resources;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraftforge.fml.loading.FMLPaths;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import vellenix.client.OriginalResourceScreen;

/**
 * The original resources, through the start's own joins: downloads from a server on this machine that
 * serves JARs the test builds, the processed copies, the client packs and the gate screen.
 */
class OriginalResourcesTest {
    /**
     * The request paths under which tests put the base archive and the add-on archive in served.
     */
    private static final String BASE_PATH = "/minecraft/mc-mods/thaumcraft/download/2227552/file";
    private static final String ADDON_PATH = "/files/legacyaddon.jar";
    /**
     * Maps each request path to its body. The handler answers 404 for any path not in the map.
     */
    private final Map<String, byte[]> served = new TreeMap<>();
    private HttpServer server;
    /**
     * The mirror property's value from before the test, put back in stop.
     */
    private String mirror;
    private Path game;

    @BeforeEach
    void serve() throws IOException {
        Main.boot();
        game = FMLPaths.GAMEDIR.get();
        // Deleting both folders means each test starts with nothing extracted or cached by an
        // earlier one.
        delete(game.resolve("thaumcraft"));
        delete(game.resolve(".thaumcraft-cache"));
        // Port 0 lets the system pick a free port. The real port is read back when the mirror
        // property is set.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = served.get(exchange.getRequestURI().getPath());
            // For a missing body, length -1 sends a 404 with no body. Otherwise the exact byte
            // length goes with the 200.
            exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
            if (body != null) exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        mirror = System.getProperty(CurseForgeDownload.MIRROR);
        // From here on, downloads go to the local server at the port it was given.
        System.setProperty(CurseForgeDownload.MIRROR, "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterEach
    void stop() {
        server.stop(0);
        System.setProperty(CurseForgeDownload.MIRROR, mirror);
        // Clears the screen so the gate screen from one test does not stay up for the next.
        Minecraft.m_91087_().m_91152_(null);
    }

    @Test
    void failedDownloadGatesTheTitleScreenUntilRetryFetchesTheResources() throws Exception {
        // Nothing is served yet, so the download fails and the loading state must ask for the gate
        // screen.
        OriginalDownloadBootstrap.retry(message -> {});
        assertTrue(ResourceLoadingState.needsScreen());
        // The failure details must name where the file can be fetched by hand.
        assertTrue(ResourceLoadingState.details().contains("https://www.curseforge.com/minecraft/mc-mods/thaumcraft/files/2227552"));
        Minecraft client = Minecraft.m_91087_();
        client.m_91152_(new TitleScreen());
        // Asking for the title screen must give the gate screen instead while the resources are
        // missing.
        assertInstanceOf(OriginalResourceScreen.class, client.f_91080_);

        served.put(BASE_PATH, baseJar());
        served.put(ADDON_PATH, addonJar());
        // The Retry button: the download runs off the client thread, then the client reloads its packs.
        client.f_91080_.m_6375_(25, Screen.WINDOW_HEIGHT - 20, 0);
        MinecraftServer host = Main.boot();
        // Polls at most 400 times, sleeping 10 ms and ticking each time, until the gate screen is
        // gone. Failure messages show the state's details.
        for (int tick = 0; tick < 400 && client.f_91080_ instanceof OriginalResourceScreen; tick++) {
            Thread.sleep(10);
            host.tick();
        }
        assertInstanceOf(TitleScreen.class, client.f_91080_, ResourceLoadingState.details());
    }

    @Test
    void downloadedResourcesAreExtractedAndServedToTheClient() throws Exception {
        served.put(BASE_PATH, baseJar());
        served.put(ADDON_PATH, addonJar());
        List<String> progress = new ArrayList<>();
        // Collects every progress message the download reports, in order.
        OriginalDownloadBootstrap.retry(progress::add);
        assertFalse(ResourceLoadingState.missing(), ResourceLoadingState.details());
        assertTrue(progress.contains("Downloading legacy resources: Thaumcraft 4.2.3.5"));
        Path processed = game.resolve("thaumcraft").resolve("thaumcraft_1_7_10");
        // The manifest of the processed copy must list the extracted texture.
        String manifest = Files.readString(processed.resolve(ProcessedOriginalResources.MANIFEST));
        assertTrue(manifest.contains("assets/thaumcraft/textures/blocks/pipe_1.png"));
        // The add-on gets its own processed folder beside the base one.
        assertTrue(Files.isDirectory(game.resolve("thaumcraft").resolve("legacyaddon_1_7_10")));

        // A legacy translation the player put beside them is served as a JSON language file.
        Files.createDirectories(game.resolve("thaumcraft/lang"));
        Files.writeString(game.resolve("thaumcraft/lang/de_DE.lang"), "tc.research_name.TUT_BASICS=Grundlagen\n");
        // Reloads the client's resource packs and waits for the reload to finish before reading
        // from them.
        Minecraft.m_91087_().m_91391_().get();
        ResourceManager resources = Minecraft.m_91087_().m_91098_();
        // The player's legacy file de_DE.lang is served as the lower-case de_de.json.
        assertEquals("Grundlagen", json(resources, "thaumcraft:lang/de_de.json").get("tc.research_name.TUT_BASICS").getAsString());
        assertTrue(resources.m_213713_(id("thaumcraft:textures/gui/hud.png")).isPresent());
        assertTrue(resources.m_213713_(id("thaumcraft:textures/block/brass_pipe_1.png")).isPresent());
        assertTrue(resources.m_213713_(id("thaumcraft:textures/block/deepslate_cinnabar_overlay.png")).isPresent());
        // The original art wins over the mod's blank placeholder on the same path.
        try (var texture = resources.m_215593_(id("thaumcraft:textures/gui/gui_researchbook.png")).m_215507_()) {
            // Compared with the bytes of png(), which is what the built archive held at that path.
            assertArrayEquals(png(), texture.readAllBytes());
        }
        // The English name comes from the base archive's en_US.lang. Its leading comment line is
        // not a key.
        assertEquals("Basics", json(resources, "thaumcraft:lang/en_us.json").get("tc.research_name.TUT_BASICS").getAsString());
        // The add-on's pack: its mapped texture, its converter's language file and what the event added.
        assertTrue(resources.m_213713_(id("aspectaddon:textures/item/ferrum.png")).isPresent());
        assertEquals("Ferrum", json(resources, "aspectaddon:lang/en_us.json").get("item.aspectaddon.ferrum").getAsString());
        assertTrue(resources.m_213713_(id("aspectaddon:prepared.txt")).isPresent());
        // The converter took the legacy language file out.
        assertFalse(resources.m_213713_(id("legacyaddon:lang/en_us.lang")).isPresent());
    }

    @Test
    void aJarInTheGameFolderIsExtractedWithoutDownloadAndThenRemoved() throws Exception {
        Files.createDirectories(game.resolve("thaumcraft"));
        Path jar = game.resolve("thaumcraft").resolve("Thaumcraft-1.7.10-4.2.3.5.jar");
        Files.write(jar, baseJar());
        Files.write(game.resolve("thaumcraft").resolve("legacyaddon.jar"), addonJar());
        OriginalDownloadBootstrap.retry(message -> {});
        assertFalse(ResourceLoadingState.missing(), ResourceLoadingState.details());
        // The archive is deleted once it has been extracted.
        assertFalse(Files.exists(jar));
        assertTrue(Files.isRegularFile(game.resolve("thaumcraft/thaumcraft_1_7_10").resolve(ProcessedOriginalResources.MANIFEST)));
    }

    @Test
    void aDamagedProcessedCopyIsRejected() throws Exception {
        served.put(BASE_PATH, baseJar());
        served.put(ADDON_PATH, addonJar());
        OriginalDownloadBootstrap.retry(message -> {});
        Path processed = game.resolve("thaumcraft/thaumcraft_1_7_10");
        // A cut-off manifest is extracted again from the download.
        Files.writeString(processed.resolve(ProcessedOriginalResources.MANIFEST), "{\"format\": 1,");
        // With the manifest cut off, the next retry must extract the copy again from the
        // still-served download.
        OriginalDownloadBootstrap.retry(message -> {});
        assertFalse(ResourceLoadingState.missing(), ResourceLoadingState.details());
        // Altering an extracted file after extraction must make the next read of the processed
        // copy fail.
        Files.writeString(processed.resolve("assets/thaumcraft/textures/gui/hud.png"), "changed");
        IOException damaged = assertThrows(IOException.class,
                () -> OriginalResources.read(processed, OriginalResources.mappings()));
        assertTrue(damaged.getMessage().contains("Damaged resource"), damaged.getMessage());
        // With nothing served, the retry cannot download again and must not fall back on the
        // damaged copy, so the resources count as missing.
        served.clear();
        OriginalDownloadBootstrap.retry(message -> {});
        assertTrue(ResourceLoadingState.missing());
    }

    @Test
    void aJarLackingAMappedFileOrTheDeclaredModIsNotUsed() throws Exception {
        Map<String, byte[]> files = baseFiles();
        // Dropping one mapped texture makes the archive unusable for the full mapping.
        files.remove("assets/thaumcraft/textures/gui/hud.png");
        Path jar = Files.createDirectories(game.resolve("thaumcraft")).resolve("partial.jar");
        Files.write(jar, zip(files));
        assertThrows(IOException.class, () -> OriginalResources.read(jar, OriginalResources.mappings()));
        // The identity expects version 2.0, but the add-on class declares 1.0, so reading it under
        // that identity must fail.
        var identity = new OriginalResources.AnnotationIdentity("cpw.mods.fml.common.Mod", "LegacyAddon", "2.0");
        Path addon = game.resolve("thaumcraft").resolve("legacyaddon.jar");
        Files.write(addon, addonJar());
        assertThrows(IOException.class, () -> OriginalResources.read(addon, Map.of(), "LegacyAddon", "1.7.10", false, identity));
    }

    @Test
    void withoutAReferenceCopyTheRememberedChoiceWins() throws Exception {
        Path folder = Files.createDirectories(game.resolve("thaumcraft"));
        // a.jar holds exactly the base files, while b.jar adds extra.txt.
        Files.write(folder.resolve("a.jar"), baseJar());
        Map<String, byte[]> changed = baseFiles();
        changed.put("extra.txt", new byte[] {1});
        Files.write(folder.resolve("b.jar"), zip(changed));
        var mapping = OriginalResources.mappings();
        // Without a remembered choice, a.jar is picked on its own.
        assertEquals("a.jar", OriginalResourceSelection.scan(game, mapping).automatic().file().getFileName().toString());
        // Remembers the second usable entry, which the next assertion expects to be b.jar.
        OriginalResourceSelection.remember(game, OriginalResourceSelection.scan(game, mapping).usable().get(1));
        assertEquals("b.jar", OriginalResourceSelection.scan(game, mapping).automatic().file().getFileName().toString());
    }

    @Test
    void declarationsMayOnlyMapIntoTheirOwnNamespaceAndSharedJarsMustAgree() throws Exception {
        // The declaration named x maps into a namespace other than its own, so decoding it must
        // fail.
        var json = JsonParser.parseString("{\"sources\":[{\"name\":\"x\",\"modid\":\"X\",\"sha256\":\"" + "a".repeat(64)
                + "\",\"download\":\"https://x.invalid/x.jar\",\"mapping\":{\"assets/other/a.png\":\"assets/x/a.png\"}}]}").getAsJsonObject();
        assertThrows(IOException.class, () -> AddonResourceRequirements.decode("aspectaddon", json));
        var first = new OriginalResourceDownloads.Target("a", "A", "Legacy", "a".repeat(64), "https://x.invalid/a", Map.of("assets/a/x.png", "x.png"), false, false);
        var second = new OriginalResourceDownloads.Target("b", "B", "Legacy", "a".repeat(64), "https://x.invalid/b", Map.of("assets/b/y.png", "y.png"), true, false);
        // Both targets have the same hash, so grouping merges them into one group. That group
        // needs the resources of both and takes the base-languages flag from the second.
        var merged = OriginalResourceDownloads.grouped(List.of(first, second));
        assertEquals(1, merged.size());
        assertTrue(merged.get(0).requiredResources().containsAll(List.of("x.png", "y.png")));
        assertTrue(merged.get(0).baseLanguages());
        var other = new OriginalResourceDownloads.Target("c", "C", "Legacy", "b".repeat(64), "https://x.invalid/c", Map.of(), false, false);
        // A target whose hash differs from the first's cannot be grouped with it.
        assertThrows(IllegalArgumentException.class, () -> OriginalResourceDownloads.grouped(List.of(first, other)));
        // A mapping whose target path steps out with ".." is refused when the target is built.
        assertThrows(IllegalArgumentException.class, () -> new OriginalResourceDownloads.Target("a", "A", "Legacy", "a".repeat(64),
                "https://x.invalid/a", Map.of("assets/a/x.png", "../x.png"), false, false));
    }

    private static ResourceLocation id(String id) {
        return ResourceLocation.parse(id);
    }

    private static com.google.gson.JsonObject json(ResourceManager resources, String id) throws IOException {
        // Reads the resource as UTF-8 and closes the stream once it is parsed.
        try (var reader = new InputStreamReader(resources.m_215593_(id(id)).m_215507_(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static Map<String, byte[]> baseFiles() throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        // Every mapped path gets the same small PNG. The English file and two empty language files
        // follow.
        for (String path : OriginalResources.mappings().values()) files.put(path, png());
        files.put("assets/thaumcraft/lang/en_US.lang", "# legacy\ntc.research_name.TUT_BASICS=Basics\n".getBytes(StandardCharsets.UTF_8));
        files.put("assets/thaumcraft/lang/zh_CN.lang", new byte[0]);
        files.put("assets/thaumcraft/lang/zh_TW.lang", new byte[0]);
        return files;
    }

    private static byte[] baseJar() throws IOException {
        return zip(baseFiles());
    }

    /** The add-on's JAR: its texture, a language folder and a class carrying its @Mod identity. */
    private static byte[] addonJar() throws IOException {
        Map<String, byte[]> files = new TreeMap<>();
        files.put("assets/legacyaddon/textures/items/ferrum.png", png());
        files.put("assets/legacyaddon/lang/en_US.lang", "item.aspectaddon.ferrum=Ferrum\n".getBytes(StandardCharsets.UTF_8));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream type = new DataOutputStream(bytes);
        // Writes a class-file header and then a constant pool of UTF-8 entries, tag 1 each,
        // holding the annotation descriptor and the modid and version names and values.
        type.writeInt(0xCAFEBABE);
        type.writeInt(50);
        List<String> constants = List.of("Lcpw/mods/fml/common/Mod;", "modid", "LegacyAddon", "version", "1.0");
        // The pool count is one more than the number of entries, because the class-file format
        // does not use index 0.
        type.writeShort(constants.size() + 1);
        for (String constant : constants) {
            type.writeByte(1);
            type.writeUTF(constant);
        }
        // Only the header and the constant pool are written for this class.
        files.put("legacyaddon/LegacyAddon.class", bytes.toByteArray());
        return zip(files);
    }

    private static byte[] png() throws IOException {
        // A 2×2 image with two opaque pixels set. The other two keep the image's initial zero
        // value.
        BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_ARGB);
        image.setRGB(0, 0, 0xFF808080);
        image.setRGB(1, 1, 0xFFCC2020);
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ImageIO.write(image, "png", output);
        return output.toByteArray();
    }

    /**
     * Entries are written in the map's iteration order, so a TreeMap gives the archive its entries
     * in sorted order.
     */
    private static byte[] zip(Map<String, byte[]> files) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(file.getKey()));
                zip.write(file.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void delete(Path path) throws IOException {
        if (!Files.exists(path)) return;
        try (Stream<Path> paths = Files.walk(path)) {
            // Deleting in reverse path order removes each file before the folder that holds it.
            for (Path p : paths.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
