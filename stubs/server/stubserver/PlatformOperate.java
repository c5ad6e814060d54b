package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the game platform server's operations: the operate page and data upload (actions 200, 201). Registers its actions with PlatformApi.register.
 * Operate (200) answers the player's page (/op/profile.html, which lists the roles the game uploaded for that uid) and
 * the app's announcement page (/op/announce.html); data upload (201) keeps the role the game reported.
 */
class PlatformOperate {
    private static final String HOST = "https://game-pub.example";
    private final PlatformApi api;
    /** Roles the game uploaded, by uid, then by role id (the upload's Data object). */
    final Map<String, Map<String, Map<String, Object>>> roles = new ConcurrentHashMap<>();

    PlatformOperate(PlatformApi api) {
        this.api = api;
        api.register(200, this::operate);
        api.register(201, this::dataUpload);
        api.registerPath("/op/profile.html", this::profilePage);
        api.registerPath("/static/profile.html", this::profilePage);
        api.registerPath("/op/announce.html", this::announcePage);
    }

    /** Operate (200): AccessToken, Screen_Orient → OperateUrl, Screen_Landscape_Flag, AnnounceUrl, UnRead. */
    private Map<String, Object> operate(PlatformApi.Call call) throws Exception {
        String uid = uidOf(api.tokenOwner(call.str("AccessToken")));
        String orient = call.str("Screen_Orient");
        Map<String, Object> out = PlatformApi.ok();
        out.put("OperateUrl", HOST + "/op/profile.html?uid=" + uid);
        out.put("Screen_Landscape_Flag", "1".equals(orient) ? 1 : 0);
        out.put("AnnounceUrl", HOST + "/op/announce.html?appid=" + call.appId);
        // This stand-in sends no messages, so nothing is unread.
        out.put("UnRead", 0);
        return out;
    }

    /** Data upload (201): AccessToken, Data (the role as JSON text, with RoleId). */
    private Map<String, Object> dataUpload(PlatformApi.Call call) throws Exception {
        String uid = uidOf(api.tokenOwner(call.str("AccessToken")));
        Map<String, Object> role;
        try {
            role = PlatformJson.object(call.str("Data"));
        } catch (RuntimeException e) {
            return PlatformApi.fail(PlatformApi.ERR_REQUEST, "Data is not a JSON object");
        }
        Object roleId = role == null ? null : role.get("RoleId");
        if (roleId == null) {
            return PlatformApi.fail(PlatformApi.ERR_REQUEST, "Data has no RoleId");
        }
        roles.computeIfAbsent(uid, k -> new ConcurrentHashMap<>()).put(String.valueOf(roleId), role);
        return PlatformApi.ok();
    }

    private static String uidOf(Map<String, Object> owner) {
        Object uid = owner.get("uid");
        return uid == null ? "" : String.valueOf(uid);
    }

    private void profilePage(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        String uid = query.getOrDefault("uid", "");
        StringBuilder b = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>profile</title></head><body>");
        b.append("<h3 id=\"uid\">").append(escape(uid)).append("</h3><ul id=\"roles\">");
        for (Map<String, Object> role : roles.getOrDefault(uid, new LinkedHashMap<>()).values()) {
            b.append("<li>").append(escape(String.valueOf(role.get("RoleName")))).append(" Lv.")
                    .append(escape(String.valueOf(role.get("RoleLevel")))).append(" @ ")
                    .append(escape(String.valueOf(role.get("ServerName")))).append("</li>");
        }
        b.append("</ul></body></html>");
        StandInServer.send(ex, 200, "text/html; charset=utf-8", b.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void announcePage(HttpExchange ex, String host, Map<String, String> query, byte[] body) throws IOException {
        String appId = query.getOrDefault("appid", "");
        String page = "<html><head><meta charset=\"utf-8\"><title>announce</title></head><body><h3 id=\"announce\">"
                + "app " + escape(appId) + "</h3></body></html>";
        StandInServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
