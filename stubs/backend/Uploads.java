// Stand-in for the app's backend, written from the app's calls: file uploads kept in memory and
// served back by url (files/<id>/<variant><ext>), plus the image check the app runs after uploading.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Uploads {

    static final class Stored {
        final String id, owner, contentType, fileName, ext;
        final byte[] data;

        Stored(String id, String owner, String contentType, String fileName, byte[] data) {
            this.id = id;
            this.owner = owner;
            this.contentType = contentType;
            this.fileName = fileName;
            this.data = data;
            int dot = fileName.lastIndexOf('.');
            String e = dot < 0 ? "" : fileName.substring(dot).toLowerCase();
            this.ext = e.matches("\\.[a-z0-9]{1,5}") ? e : "";
        }
    }

    private final BackendServer server;
    private final Map<String, Stored> files = new HashMap<>();
    private int nextId = 1;

    Uploads(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer s) {
        s.route("useruploadimgmultiplesheets", this::uploadImages);
        s.route("useruploadfilemultiplesheets", this::uploadFiles);
        s.route("scanimage", this::scanImage);
    }

    /** The url a stored file is served at, for one variant ("thumb", "big", "source" or "file"). */
    String url(Stored f, String variant) {
        return server.getUrl() + "files/" + f.id + "/" + variant + f.ext;
    }

    /** The stored file behind one of this server's urls, or null. */
    Stored byUrl(String url) {
        String prefix = server.getUrl() + "files/";
        if (url == null || !url.startsWith(prefix)) return null;
        String rest = url.substring(prefix.length());
        int slash = rest.indexOf('/');
        return files.get(slash < 0 ? rest : rest.substring(0, slash));
    }

    /** GET files/<id>/<anything>: the bytes as uploaded (no token needed, image loaders send none). */
    Reply serve(String rest) {
        int slash = rest.indexOf('/');
        Stored f;
        synchronized (server) {
            f = files.get(slash < 0 ? rest : rest.substring(0, slash));
        }
        if (f == null) return Reply.envelope(404, -1, "文件不存在", null);
        return Reply.raw(200, f.contentType, f.data);
    }

    /** useruploadimgmultiplesheets(source_type, files img_1..img_n) -> [{thumbImgUrl, bigImgUrl, sourceImgUrl}]. */
    private Reply uploadImages(Call c) {
        String me = c.userId();
        List<Params.FilePart> parts = parts(c, "img_");
        // Report pictures (source_type 7) are optional: the report screen uploads even with none.
        if (parts.isEmpty() && !"7".equals(c.get("source_type"))) return Reply.fail("请选择图片");
        JsonArray out = new JsonArray();
        for (Params.FilePart p : parts) {
            if (!p.contentType.startsWith("image/") && !p.contentType.startsWith("application/octet-stream")) {
                return Reply.fail("只能上传图片");
            }
        }
        for (Params.FilePart p : parts) {
            Stored f = store(me, p);
            JsonObject o = new JsonObject();
            o.addProperty("thumbImgUrl", url(f, "thumb"));
            o.addProperty("bigImgUrl", url(f, "big"));
            o.addProperty("sourceImgUrl", url(f, "source"));
            out.add(o);
        }
        return Reply.ok("上传成功", out);
    }

    /** useruploadfilemultiplesheets(sourceType, file audio_ ...) -> [{fileUrl}]. */
    private Reply uploadFiles(Call c) {
        String me = c.userId();
        List<Params.FilePart> parts = parts(c, "");
        if (parts.isEmpty()) return Reply.fail("请选择文件");
        JsonArray out = new JsonArray();
        for (Params.FilePart p : parts) {
            JsonObject o = new JsonObject();
            o.addProperty("fileUrl", url(store(me, p), "file"));
            out.add(o);
        }
        return Reply.ok("上传成功", out);
    }

    /** scanimage(imgstr): passes when every comma-separated url is an image uploaded here. */
    private Reply scanImage(Call c) {
        c.userId();
        String list = c.get("imgstr");
        if (list.isEmpty()) return Reply.ok("检测通过", null); // an upload of no (optional) pictures
        for (String url : list.split(",")) {
            Stored f = byUrl(url.trim());
            if (f == null) return Reply.fail("图片检测未通过");
        }
        return Reply.ok("检测通过", null);
    }

    private List<Params.FilePart> parts(Call c, String prefix) {
        List<Params.FilePart> parts = new ArrayList<>();
        for (Params.FilePart p : c.params.files.values()) if (p.field.startsWith(prefix)) parts.add(p);
        // img_1, img_2, ... in number order
        parts.sort((a, b) -> Integer.compare(number(a.field), number(b.field)));
        return parts;
    }

    private static int number(String field) {
        String digits = field.replaceAll("\\D", "");
        try {
            return digits.isEmpty() ? 0 : Integer.parseInt(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private Stored store(String owner, Params.FilePart p) {
        String id = String.valueOf(nextId++);
        Stored f = new Stored(id, owner, p.contentType, p.fileName, p.data);
        files.put(id, f);
        return f;
    }
}
