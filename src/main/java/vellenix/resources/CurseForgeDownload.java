package vellenix.resources;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * Downloads an original JAR. A CurseForge file page is tried through its download link first, then as
 * it stands; any other address is tried as it stands. The system property
 * "vellenix.originalResourceMirror" (e.g. "http://127.0.0.1:8080") sends every attempt to that server
 * instead, keeping the path.
 */
final class CurseForgeDownload {
    static final String MIRROR = "vellenix.originalResourceMirror";
    private static final Pattern FILE_PAGE =
            Pattern.compile("https://www\\.curseforge\\.com/minecraft/mc-mods/([a-z0-9_-]+)/files/([0-9]+)");
    /**
     * 128 MiB, i.e. 134,217,728 bytes.
     */
    private static final long MAX_SIZE = 128L << 20;

    private CurseForgeDownload() {
    }

    static List<URI> attempts(List<String> urls) {
        // Keeps first-seen order and drops repeats, such as the same link given in both download
        // and downloads.
        Set<URI> result = new LinkedHashSet<>();
        for (String url : urls) {
            var page = FILE_PAGE.matcher(url);
            // A file page yields its /download/<id>/file form first, then the page itself.
            if (page.matches())
                result.add(mirrored(URI.create("https://www.curseforge.com/minecraft/mc-mods/" + page.group(1)
                        + "/download/" + page.group(2) + "/file")));
            result.add(mirrored(URI.create(url)));
        }
        return List.copyOf(result);
    }

    private static URI mirrored(URI url) {
        // An unset or empty property means no mirror.
        String mirror = System.getProperty(MIRROR, "");
        if (mirror.isEmpty()) return url;
        URI base = URI.create(mirror);
        try {
            // Takes scheme, host and port from the mirror, path and query from the original. User
            // info and fragment are dropped, and a mirror without a port gives -1 (none).
            return new URI(base.getScheme(), null, base.getHost(), base.getPort(), url.getPath(), url.getQuery(), null);
        } catch (URISyntaxException invalid) {
            throw new IllegalArgumentException("Invalid mirror " + mirror, invalid);
        }
    }

    /** Writes the body of a successful response to the destination, replacing what it held. */
    static void fetch(URI url, Path destination) throws IOException {
        HttpClient client = HttpClient.newBuilder().followRedirects(HttpClient.Redirect.NORMAL)
                .connectTimeout(Duration.ofSeconds(15)).build();
        HttpRequest request = HttpRequest.newBuilder(url).timeout(Duration.ofMinutes(5))
                .header("User-Agent", "VelleNix original resources").GET().build();
        try {
            HttpResponse<InputStream> response = client.send(request, HttpResponse.BodyHandlers.ofInputStream());
            try (InputStream body = response.body()) {
                // Checked before any bytes are written; redirects are already followed, so this is
                // the final response's status.
                if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode());
                // The limit is checked against the count Files.copy returns, after the body has
                // been written.
                if (Files.copy(body, destination, StandardCopyOption.REPLACE_EXISTING) > MAX_SIZE)
                    throw new IOException("Oversized download");
            }
        } catch (IOException failure) {
            // A refused connection carries no message of its own.
            throw failure.getMessage() == null ? new IOException(failure.toString(), failure) : failure;
        } catch (InterruptedException interrupted) {
            // Restores the interrupt flag before turning the interruption into an IOException.
            Thread.currentThread().interrupt();
            throw new IOException("Download interrupted", interrupted);
        }
    }
}
