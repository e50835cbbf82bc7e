// Local stand-in of the vendor's HTTP service: its in-memory data, named tables of JSON records by key.
package vendorservice;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    private final File dataDir;
    private final Map<String, Map<String, JsonObject>> tables = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(1000);

    Store(File dataDir) {
        this.dataDir = dataDir;
    }

    /** The table of that name (created empty on first use), in insertion order. */
    public Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> Collections.synchronizedMap(new LinkedHashMap<>()));
    }

    /** A new id, unique while the service runs. */
    public String newId() {
        return String.valueOf(ids.incrementAndGet());
    }

    /** Parses a shipped data file (stubs/server/data/NAME; its leading // comment is allowed). */
    public JsonElement load(String name) {
        try (Reader reader = Files.newBufferedReader(new File(dataDir, name).toPath(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader);
        } catch (IOException e) {
            throw new IllegalStateException("data file " + name, e);
        }
    }

    /** A shipped data file or folder (stubs/server/data/NAME). */
    public File file(String name) {
        return new File(dataDir, name);
    }

    void clear() {
        tables.clear();
    }
}
