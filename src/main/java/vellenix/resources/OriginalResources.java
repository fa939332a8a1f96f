package vellenix.resources;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.LinkOption;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * The original 1.7.10 resources: which files of the original JAR the mod uses, where a copy of them can
 * be found in the game directory, and how one is read.
 */
public final class OriginalResources {
    /** SHA-256 of the original Thaumcraft 4.2.3.5 JAR. */
    public static final String REFERENCE_SHA256 = "3dba9786966974701578a658d1bb369bf35bdf5f363079f5ac9c4910a39113be";
    /**
     * Cap for one JAR entry: 32 << 20 = 33,554,432 bytes (32 MiB).
     */
    private static final int MAX_FILE = 32 << 20;
    /**
     * Cap for the whole JAR: 128 MiB. The JAR is read into memory whole to be hashed.
     */
    private static final long MAX_JAR = 128L << 20;
    /**
     * These paths keep the legacy mixed-case names as they appear in the JAR.
     */
    private static final List<String> BASE_LANGUAGES = List.of(
            "assets/thaumcraft/lang/en_US.lang", "assets/thaumcraft/lang/zh_CN.lang", "assets/thaumcraft/lang/zh_TW.lang");
    /**
     * Loaded once, on first use, under the class lock held by mappings().
     */
    private static Map<String, String> mappings;

    private OriginalResources() {
    }

    /**
     * A readable copy of the original resources: the JAR or processed directory it came from, the
     * SHA-256 of the source JAR, and the files read, by their path in the JAR.
     */
    public record Snapshot(Path file, String sha256, Map<String, byte[]> resources) {
        /** Whether this copy came from the reference JAR. */
        public boolean reference() {
            return sha256.equals(REFERENCE_SHA256);
        }
    }

    /**
     * The @Mod annotation a JAR must carry to count as the declared mod, for JARs whose hash differs:
     * the annotation type (e.g. "cpw.mods.fml.common.Mod"), its modid and version.
     */
    public record AnnotationIdentity(String annotation, String modid, String version) {
    }

    /** Pack path of each original resource the mod uses, to its path in the original JAR. */
    public static synchronized Map<String, String> mappings() throws IOException {
        // After a failure the field stays null, so the next call tries again.
        if (mappings == null) {
            try (InputStream input = OriginalResources.class.getResourceAsStream("/thaumcraft/original_mappings.json")) {
                if (input == null) throw new IOException("Missing original resource mappings");
                TreeMap<String, String> result = new TreeMap<>();
                // A non-object root, or a value that is not a string, raises a runtime exception,
                // which is rethrown below as an IOException.
                for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(
                        new InputStreamReader(input, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                    result.put(entry.getKey(), entry.getValue().getAsString());
                }
                // Sorted and unmodifiable, because every caller shares this one map.
                mappings = Collections.unmodifiableMap(result);
            } catch (RuntimeException invalid) {
                throw new IOException("Invalid original resource mappings", invalid);
            }
        }
        return mappings;
    }

    /** A relative path of plain segments: no root, backslash, drive, empty, "." or ".." segment. */
    public static boolean safePath(String path) {
        // Refusing ":" anywhere rules out drive letters such as "C:".
        if (path.isEmpty() || path.length() > 512 || path.contains("\\") || path.contains(":")) return false;
        // A limit of -1 keeps empty segments, so "/a", "a/" and "a//b" are all refused.
        for (String segment : path.split("/", -1)) {
            if (segment.isEmpty() || segment.equals(".") || segment.equals("..")
                    || segment.chars().anyMatch(c -> c < 0x20 || c == 0x7f)) return false;
        }
        return true;
    }

    public static String sha256(byte[] bytes) {
        try {
            // This gives 64 lowercase hex digits, the same form as REFERENCE_SHA256.
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes));
        } catch (NoSuchAlgorithmException missing) {
            // Every Java platform must provide SHA-256, so this is not expected to happen.
            throw new IllegalStateException(missing);
        }
    }

    /**
     * The JARs and processed directories in the directory, by file name; the directory is made if it is
     * missing, so a player knows where to put the JAR. Hidden entries (staging and downloads) are left out.
     */
    public static List<Path> candidates(Path directory) throws IOException {
        // The folder is created even when it will hold nothing.
        Files.createDirectories(directory);
        try (Stream<Path> entries = Files.list(directory)) {
            return entries.filter(p -> !p.getFileName().toString().startsWith("."))
                    .filter(p -> Files.isRegularFile(p, LinkOption.NOFOLLOW_LINKS)
                            && p.getFileName().toString().toLowerCase(Locale.ROOT).endsWith(".jar")
                            || Files.isDirectory(p, LinkOption.NOFOLLOW_LINKS)
                            && Files.isRegularFile(p.resolve(ProcessedOriginalResources.MANIFEST)))
                    .sorted(Comparator.comparing(p -> p.getFileName().toString()))
                    .toList();
        }
    }

    /** Reads the base Thaumcraft resources, with its three base languages. */
    public static Snapshot read(Path file, Map<String, String> mapping) throws IOException {
        return read(file, mapping, "Thaumcraft", "1.7.10", true, null);
    }

    /**
     * Reads every mapped file (and, with baseLanguages, the three base language files) from a JAR or a
     * processed directory; a ".mcmeta" beside a mapped file is read too where the JAR has one. A missing,
     * oversized or class file, or a JAR without the identity asked for, fails the read.
     */
    public static Snapshot read(Path file, Map<String, String> mapping, String legacyModId, String minecraftVersion,
                                boolean baseLanguages, AnnotationIdentity identity) throws IOException {
        if (Files.isDirectory(file, LinkOption.NOFOLLOW_LINKS))
            return ProcessedOriginalResources.read(file, mapping, legacyModId, minecraftVersion, baseLanguages);
        // The size is checked before the whole file is read for hashing.
        if (Files.size(file) > MAX_JAR) throw new IOException("Oversized original JAR");
        String hash = sha256(Files.readAllBytes(file));
        // A set, so a JAR path that several pack paths map to is read only once.
        Set<String> wanted = new HashSet<>(mapping.values());
        if (baseLanguages) wanted.addAll(BASE_LANGUAGES);
        TreeMap<String, byte[]> found = new TreeMap<>();
        try (ZipFile zip = new ZipFile(file.toFile())) {
            for (String path : wanted) {
                ZipEntry entry = zip.getEntry(path);
                // Every wanted file is required: an unsafe path, a class file, an absent entry or
                // a directory entry fails the whole read.
                if (!safePath(path) || path.endsWith(".class") || entry == null || entry.isDirectory())
                    throw new IOException("Missing required resource: " + path);
                found.put(path, entryBytes(zip, entry));
                // The ".mcmeta" is optional and read only beside a wanted file.
                ZipEntry metadata = zip.getEntry(path + ".mcmeta");
                if (metadata != null) found.put(path + ".mcmeta", entryBytes(zip, metadata));
            }
            if (identity != null && !annotated(zip, identity))
                throw new IOException("Not the declared mod " + identity.modid() + " " + identity.version());
        }
        return new Snapshot(file.toAbsolutePath().normalize(), hash, Collections.unmodifiableMap(found));
    }

    private static byte[] entryBytes(ZipFile zip, ZipEntry entry) throws IOException {
        try (InputStream input = zip.getInputStream(entry)) {
            // Reads one byte past the cap, so an entry of exactly MAX_FILE bytes passes and
            // anything longer fails. The entry's declared size is not relied on.
            byte[] bytes = input.readNBytes(MAX_FILE + 1);
            if (bytes.length > MAX_FILE) throw new IOException("Oversized resource: " + entry.getName());
            return bytes;
        }
    }

    /**
     * Whether a class of the JAR names the annotation type, its modid and version in its constant pool,
     * as a class carrying that annotation with those values does.
     */
    private static boolean annotated(ZipFile zip, AnnotationIdentity identity) throws IOException {
        // "cpw.mods.fml.common.Mod" becomes "Lcpw/mods/fml/common/Mod;".
        String descriptor = "L" + identity.annotation().replace('.', '/') + ";";
        for (ZipEntry entry : Collections.list(zip.entries())) {
            if (!entry.getName().endsWith(".class")) continue;
            // Every class is read under the same per-entry cap, so one oversized class fails the
            // read.
            Set<String> strings = constantStrings(entryBytes(zip, entry));
            // All three strings only need to occur somewhere in the same class's pool. A null
            // version skips the version check.
            if (strings.contains(descriptor) && strings.contains(identity.modid())
                    && (identity.version() == null || strings.contains(identity.version()))) return true;
        }
        return false;
    }

    /** The UTF-8 constants of a class file's constant pool. */
    private static Set<String> constantStrings(byte[] bytes) throws IOException {
        Set<String> strings = new HashSet<>();
        DataInputStream input = new DataInputStream(new ByteArrayInputStream(bytes));
        // A file without the class-file magic yields no strings, so it never matches.
        if (input.readInt() != 0xCAFEBABE) return strings;
        // Skips the two-byte minor and major version numbers.
        input.skipBytes(4);
        // The pool count is one more than the number of slots; entries are numbered from 1.
        int count = input.readUnsignedShort();
        for (int index = 1; index < count; index++) {
            int tag = input.readUnsignedByte();
            switch (tag) {
                // Each entry is a two-byte length followed by modified UTF-8, which is the format
                // readUTF reads.
                case 1 -> strings.add(input.readUTF());
                case 3, 4, 9, 10, 11, 12, 17, 18 -> input.skipBytes(4);
                case 5, 6 -> {
                    input.skipBytes(8);
                    // Long and double constants take two pool slots.
                    index++;
                }
                case 7, 8, 16, 19, 20 -> input.skipBytes(2);
                case 15 -> input.skipBytes(3);
                // The size of an unknown tag is unknown, so parsing stops and returns the strings
                // read so far. A truncated class throws EOFException, which fails the read.
                default -> {
                    return strings;
                }
            }
        }
        return strings;
    }
}
