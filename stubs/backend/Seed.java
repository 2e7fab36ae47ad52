// Stand-in for the app's backend, written from the app's calls: loads the catalogue seed
// (seed.json next to this file). "{base}" in the file stands for the server's own url.
package backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

final class Seed {
    private Seed() {
    }

    /** Looks in: system property backend.seed, ./stubs/backend, beside the build output, the classpath. */
    static JsonObject load(String baseUrl) {
        String text = null;
        List<Path> candidates = new ArrayList<>();
        String prop = System.getProperty("backend.seed");
        if (prop != null) candidates.add(Paths.get(prop));
        candidates.add(Paths.get("stubs", "backend", "seed.json"));
        try {
            Path classes = Paths.get(Seed.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (Path p = classes; p != null; p = p.getParent()) {
                candidates.add(p.resolve("stubs").resolve("backend").resolve("seed.json"));
            }
        } catch (Exception ignored) {
            // no code source (e.g. an unusual class loader): the other places are tried
        }
        try {
            for (Path p : candidates) {
                if (Files.isRegularFile(p)) {
                    text = new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
                    break;
                }
            }
            if (text == null) {
                try (InputStream in = Seed.class.getResourceAsStream("/backend/seed.json")) {
                    if (in != null) text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        if (text == null) throw new IllegalStateException("seed.json not found (set -Dbackend.seed=<file>)");
        return JsonParser.parseString(text.replace("{base}", baseUrl)).getAsJsonObject();
    }
}
