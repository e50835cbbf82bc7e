// Local stand-in of the vendor's HTTP service: its file server (pictures), from data/files and uploads.
package vendorservice;

import static vendorservice.VendorService.fail;
import static vendorservice.VendorService.obj;
import static vendorservice.VendorService.ok;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.stream.Stream;

/**
 * Table "files" by key (the path after the host, e.g. product/1/share.png): type, owner (userid
 * of an upload) and the bytes (base64). A GET of HOST/KEY serves the file; "file/upload?key=KEY"
 * stores the body under KEY (currency.QiNiuUPImgP).
 */
public class FileServer implements Area {

    @Override
    public void seed(Store store) {
        Path root = store.file("files").toPath();
        try (Stream<Path> paths = java.nio.file.Files.walk(root)) {
            paths.filter(java.nio.file.Files::isRegularFile).forEach(p -> put(store,
                    root.relativize(p).toString().replace('\\', '/'), "image/png", "", read(p)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void register(VendorService service) {
        service.route("file/upload", true, r -> {
            String key = r.param("key");
            if (key.isEmpty() || r.body.length == 0) return fail(400, "文件不能为空");
            put(service.store(), key, "image/jpeg", r.userId, r.body);
            return ok(obj("key", key));
        });
    }

    private static void put(Store store, String key, String type, String owner, byte[] bytes) {
        store.table("files").put(key, obj("type", type, "owner", owner, "data", Base64.getEncoder().encodeToString(bytes)));
    }

    private static byte[] read(Path path) {
        try {
            return java.nio.file.Files.readAllBytes(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The stored file a path ends with ("/" + key), or null. */
    static JsonObject find(Store store, String path) {
        for (Map.Entry<String, JsonObject> file : store.table("files").entrySet()) {
            if (path.endsWith("/" + file.getKey())) return file.getValue();
        }
        return null;
    }

    public static byte[] bytes(JsonObject file) {
        return Base64.getDecoder().decode(file.get("data").getAsString());
    }
}
