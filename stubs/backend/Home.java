// Stand-in for the app's backend, written from the app's calls: catalogue and home-tab paths
// (explain-setting pages, splash image, skill types, adverts, recommended skills, room list, the
// user's current room), the document pages and placeholder images this server serves itself.
package backend;

import backend.BackendServer.Call;
import backend.BackendServer.Reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Home {

    private final BackendServer server;
    /** User skills offered for hire (UserSkillInfo fields); filled by the skill paths. */
    final List<JsonObject> userSkills = new ArrayList<>();
    /** Voice rooms (RoomInfo fields); filled by the room paths. */
    final List<JsonObject> rooms = new ArrayList<>();
    /** userID -> roomID of the room the user is in. */
    final Map<String, String> roomOfUser = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    Home(BackendServer server) {
        this.server = server;
    }

    void register(BackendServer s) {
        s.route("explainsettingcontent", this::explainSetting);
        s.route("explainsettingurl", this::explainSetting);
        s.route("startpage", this::startPage);
        s.route("skilltypelist", this::skillTypes);
        s.route("advertinfolist", this::adverts);
        s.route("userskillrecommendlist", this::recommendedSkills);
        s.route("roomlist", this::roomList);
        s.route("userroominfo", this::userRoom);
    }

    // ---- explain settings (documents; id 18 is the login background image) ----

    private JsonObject explain(String id) {
        for (JsonElement e : server.seed.getAsJsonArray("explains")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("explainID").getAsString().equals(id)) {
                JsonObject r = o.deepCopy();
                r.addProperty("linkUrl", server.getUrl() + "explain/" + id);
                return r;
            }
        }
        return null;
    }

    /**
     * explainsettingcontent / explainsettingurl(explain_id) -> ExplainSetting {explainID,
     * explainTitle, explainContent, linkUrl}; linkUrl is a page this server serves. Unknown id: 101.
     */
    private Reply explainSetting(Call c) {
        JsonObject o = explain(c.get("explain_id"));
        return o == null ? Reply.envelope(200, 101, "暂无数据", null) : Reply.ok("获取成功", o);
    }

    /** GET explain/<id>: the document as a small HTML page. */
    Reply explainPage(String id) {
        JsonObject o;
        synchronized (server) {
            o = explain(id);
        }
        if (o == null) return Reply.envelope(404, -1, "页面不存在", null);
        String title = html(o.get("explainTitle").getAsString());
        String body = html(o.get("explainContent").getAsString()).replace("\n", "<br>");
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + body + "</p></body></html>";
        return Reply.raw(200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    /** startpage(type 1|2, time_stamp) -> {startPage: image url}. */
    private Reply startPage(Call c) {
        JsonObject pages = server.seed.getAsJsonObject("startPages");
        String type = c.get("type");
        if (!pages.has(type)) return Reply.envelope(200, 101, "暂无数据", null);
        JsonObject o = new JsonObject();
        o.addProperty("startPage", pages.get(type).getAsString());
        return Reply.ok("获取成功", o);
    }

    // ---- home tab ----

    /** skilltypelist -> [SkillTypeInfo] with isShow "1". */
    private Reply skillTypes(Call c) {
        c.userId();
        JsonArray out = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("skillTypes")) {
            if ("1".equals(str(e.getAsJsonObject(), "isShow"))) out.add(e.deepCopy());
        }
        return Reply.list(out);
    }

    /** advertinfolist(moudleID [sic]) -> [AdvertInfo] of that module. */
    private Reply adverts(Call c) {
        c.userId();
        String module = c.get("moudleID", "moduleID");
        JsonArray out = new JsonArray();
        for (JsonElement e : server.seed.getAsJsonArray("adverts")) {
            JsonObject a = e.getAsJsonObject();
            if (module.equals(str(a, "moduleID"))) out.add(a.deepCopy());
        }
        return Reply.list(out);
    }

    /**
     * userskillrecommendlist(page, pageSize, mark, keyID, priceOrder, minAge, maxAge, sex):
     * keyID = skill type ("0" all), sex/minAge/maxAge "0" = no filter, priceOrder 1 up / 2 down.
     */
    private Reply recommendedSkills(Call c) {
        c.userId();
        String type = c.get("keyID"), sex = c.get("sex");
        int minAge = c.params.getInt("minAge", 0), maxAge = c.params.getInt("maxAge", 0);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject s : userSkills) {
            if (!type.isEmpty() && !"0".equals(type) && !type.equals(str(s, "skillTypeID"))) continue;
            if (!sex.isEmpty() && !"0".equals(sex) && !sex.equals(str(s, "sex"))) continue;
            int age = num(str(s, "age"));
            if (minAge > 0 && age < minAge || maxAge > 0 && age > maxAge) continue;
            found.add(s);
        }
        Comparator<JsonObject> byPrice = Comparator.comparingInt(s -> num(str(s, "needGoldNum")));
        if ("1".equals(c.get("priceOrder"))) found.sort(byPrice);
        if ("2".equals(c.get("priceOrder"))) found.sort(byPrice.reversed());
        return Reply.list(page(found, c));
    }

    /** roomlist(page, pageSize, keyWords, labelID, isHot, userID) -> [RoomInfo]. */
    private Reply roomList(Call c) {
        c.userId();
        String words = c.get("keyWords"), label = c.get("labelID");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject r : rooms) {
            if (!words.isEmpty() && !str(r, "roomName").contains(words) && !str(r, "roomSN").equals(words)) continue;
            if (!label.isEmpty() && !"0".equals(label) && !label.equals(str(r, "labelID"))) continue;
            found.add(r);
        }
        if ("1".equals(c.get("isHot"))) found.sort(Comparator.comparingInt((JsonObject r) -> num(str(r, "onlineNum"))).reversed());
        return Reply.list(page(found, c));
    }

    /** userroominfo(userID) -> RoomInfo of the room the user is in; not in a room = code 101 (never 100). */
    private Reply userRoom(Call c) {
        c.userId();
        String roomId = roomOfUser.get(c.get("userID"));
        for (JsonObject r : rooms) {
            if (roomId != null && roomId.equals(str(r, "roomID"))) return Reply.ok("获取成功", r.deepCopy());
        }
        return Reply.envelope(200, 101, "未在房间中", null);
    }

    /** Offers a skill for hire (replacing the one with the same userSkillID); used by the skill paths. */
    void offerSkill(JsonObject skill) {
        withdrawSkill(str(skill, "userSkillID"));
        userSkills.add(skill);
    }

    /** Takes a skill out of the recommendations. */
    void withdrawSkill(String userSkillID) {
        userSkills.removeIf(s -> userSkillID.equals(str(s, "userSkillID")));
    }

    // ---- served images ----

    /** GET static/<name>.png?w=&h=: a plain image of one colour (placeholder artwork for the seed). */
    Reply staticImage(Call c) {
        String name = c.path.substring("static/".length());
        int w = Math.max(1, Math.min(2000, c.params.getInt("w", 360)));
        int h = Math.max(1, Math.min(2000, c.params.getInt("h", 360)));
        String key = name + "@" + w + "x" + h;
        byte[] png;
        synchronized (images) {
            png = images.get(key);
            if (png == null) {
                png = png(w, h, 0x404040 | (name.hashCode() & 0xBFBFBF));
                images.put(key, png);
            }
        }
        return Reply.raw(200, "image/png", png);
    }

    private static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
                byte[] row = new byte[1 + 3 * w];
                for (int x = 0; x < w; x++) {
                    row[1 + 3 * x] = (byte) (rgb >> 16);
                    row[2 + 3 * x] = (byte) (rgb >> 8);
                    row[3 + 3 * x] = (byte) rgb;
                }
                for (int y = 0; y < h; y++) z.write(row);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8-bit RGB
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    // ---- helpers ----

    private static JsonArray page(List<JsonObject> all, Call c) {
        int page = Math.max(1, c.params.getInt("page", 1));
        int size = Math.max(1, c.params.getInt("pageSize", 15)); // the app may send 2147483647
        long from = (long) (page - 1) * size;
        JsonArray out = new JsonArray();
        for (long i = from; i < all.size() && i < from + size; i++) out.add(all.get((int) i).deepCopy());
        return out;
    }

    static String str(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int num(String s) {
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
