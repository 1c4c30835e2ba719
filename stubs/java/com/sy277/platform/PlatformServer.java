/*
 * handle routes each request by path alone, except for the GET check on the root, so any method
 * reaches /sdk/init, /sdk/certification and /sdk/role, and every other path gets a 404 with no
 * body. init copies every setting into data and then overwrites the keys it computes, so settings
 * cannot override them; its URLs rely on start() having set baseUrl first. sign_key and des_key
 * are the 32-digit MD5 hex of a prefix plus appid and gameid, with des_key cut to 16 characters.
 * An exception thrown while building an answer still gives HTTP 200, with state "no".
 */
package com.sy277.platform;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the platform's SDK server, which cannot be had here. A small HTTP server on
 * 127.0.0.1 (port chosen at start) that the example and the tests start in-process. It takes form
 * POSTs and answers JSON {"state":"ok"|"no","msg":..,"data":..} built from the request; the
 * configuration keys it does not compute come from the settings map, which a run may change at
 * any time. Its web pages are not served.
 */
public class PlatformServer {
    private final Map<String, Object> settings = new ConcurrentHashMap<>();
    private final List<Map<String, String>> roleReports = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;
    private String baseUrl;

    public PlatformServer(Map<String, Object> settings) {
        this.settings.putAll(settings);
    }

    /**
     * Starts the server and returns its base URL, such as http://127.0.0.1:40123.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    public Map<String, Object> getSettings() {
        return settings;
    }

    public List<Map<String, String>> getRoleReports() {
        return roleReports;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> form = parseForm(exchange.getRequestBody());
        JSONObject answer;
        try {
            if ("GET".equals(exchange.getRequestMethod()) && "/".equals(path)) {
                answer = reply("ok", "", null);
            } else if ("/sdk/init".equals(path)) {
                answer = init(form);
            } else if ("/sdk/certification".equals(path)) {
                answer = certification(form);
            } else if ("/sdk/role".equals(path)) {
                roleReports.add(form);
                answer = reply("ok", "", null);
            } else {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
        } catch (Exception e) {
            answer = reply("no", String.valueOf(e.getMessage()), null);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject init(Map<String, String> form) throws Exception {
        String appid = form.get("appid");
        String gameid = form.get("gameid");
        if (isEmpty(appid) || isEmpty(gameid)) {
            return reply("no", "参数错误", null);
        }
        String query = "?gameid=" + gameid + "&tgid=" + form.get("tgid");
        JSONObject data = new JSONObject();
        for (Map.Entry<String, Object> entry : settings.entrySet()) {
            data.put(entry.getKey(), JSONObject.wrap(entry.getValue()));
        }
        data.put("gameid", gameid);
        data.put("appid", appid);
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        data.put("login_url", baseUrl + "/sdk/login" + query);
        data.put("pay_url", baseUrl + "/sdk/pay" + query);
        data.put("buoy_url", baseUrl + "/sdk/buoy" + query);
        data.put("trial_url", baseUrl + "/sdk/trial" + query);
        data.put("close_url", "sdk/close");
        data.put("is_show_buoy", "1");
        data.put("sign_key", md5("sign" + appid + gameid));
        data.put("des_key", md5("des" + appid + gameid).substring(0, 16));
        data.put("request_url", new JSONArray().put(baseUrl));
        return reply("ok", "初始化成功", data);
    }

    private JSONObject certification(Map<String, String> form) throws Exception {
        if (isEmpty(form.get("username")) || isEmpty(form.get("token"))) {
            return reply("no", "未登录", null);
        }
        JSONObject data = new JSONObject();
        data.put("id_card_type", setting("id_card_type", 0));
        data.put("max_time", setting("max_time", 5400));
        data.put("online_time", setting("online_time", 0));
        data.put("description", setting("description", "未实名认证"));
        data.put("description2", setting("description2", ""));
        data.put("start_time", setting("start_time", 0));
        data.put("end_time", setting("end_time", 0));
        return reply("ok", "", data);
    }

    private Object setting(String key, Object def) {
        Object value = settings.get(key);
        return value == null ? def : value;
    }

    private static JSONObject reply(String state, String msg, Object data) {
        JSONObject answer = new JSONObject();
        try {
            answer.put("state", state);
            answer.put("msg", msg);
            answer.put("data", data == null ? JSONObject.NULL : data);
        } catch (Exception ignored) {
        }
        return answer;
    }

    private static Map<String, String> parseForm(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        in.transferTo(buffer);
        Map<String, String> form = new HashMap<>();
        for (String pair : buffer.toString(StandardCharsets.UTF_8).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String md5(String s) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
