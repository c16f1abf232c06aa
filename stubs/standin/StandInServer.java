/*
 * Stand-in for the app's server and for the graph (Facebook) server, on one small HTTP server on
 * localhost that speaks the app's protocol. It keeps its state per device hash, answers every action
 * from that state and from its directory (directory.txt), issues graph tokens and keeps the
 * posts made with them. The tests and the start command run it in-process on a free port.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StandInServer {
    /** Lookups (search and caller id together) a device may make in one day. */
    public int dailyLimit = 5;
    /** Messages posted to the graph feed with a known token. */
    public final List<String> posts = Collections.synchronizedList(new ArrayList<String>());
    /** Errors the app logged with the "log" action. */
    public final List<String> loggedErrors = Collections.synchronizedList(new ArrayList<String>());

    private final HttpServer server;
    private final List<String[]> directory = new ArrayList<String[]>();
    private final Map<String, Device> devices = new HashMap<String, Device>();
    private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
    private final SecureRandom random = new SecureRandom();
    private int lastUserId;

    static class Device {
        int pin;
        int plan;
        boolean everPlanned;
        String day;
        int lookups;
    }

    public StandInServer(int port) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                StandInServer.class.getResourceAsStream("directory.txt"), StandardCharsets.UTF_8));
        for (String line; (line = reader.readLine()) != null; ) {
            if (!line.startsWith("#") && line.contains("|")) {
                directory.add(line.split("\\|"));
            }
        }
        reader.close();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/graph/", this::graph);
        server.createContext("/", this::app);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public String getGraphUrl() {
        return getUrl() + "graph/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized int planOf(String hashk) {
        Device device = devices.get(hashk);
        return device == null ? 0 : device.plan;
    }

    public synchronized int lookupsToday(String hashk) {
        Device device = devices.get(hashk);
        return device == null || !LocalDate.now().toString().equals(device.day) ? 0 : device.lookups;
    }

    public synchronized boolean isListed(String number) {
        for (String[] entry : directory) {
            if (strip00(entry[1]).equals(strip00(number))) {
                return true;
            }
        }
        return false;
    }

    private void app(HttpExchange exchange) throws IOException {
        try {
            JSONObject request = new JSONObject(form(exchange).get("data"));
            JSONObject reply;
            synchronized (this) {
                reply = answer(request);
            }
            send(exchange, reply == null ? 400 : 200, reply == null ? "{}" : reply.toString());
        } catch (JSONException | NullPointerException e) {
            send(exchange, 400, "{}");
        }
    }

    private JSONObject answer(JSONObject request) throws JSONException {
        String hashk = request.optString("hashk", null);
        String action = request.optString("actionn");
        if (action.equals("register")) {
            if (hashk == null) {
                return new JSONObject().put("key", 0);
            }
            device(hashk).pin = 1 + random.nextInt(999999);
            return new JSONObject().put("key", device(hashk).pin);
        }
        Device device = device(hashk == null ? "" : hashk);
        switch (action) {
            case "confirm":
                return new JSONObject().put("keyy", device.pin > 0 ? ++lastUserId : 0);
            case "log":
                loggedErrors.add(request.optString("error"));
                return new JSONObject().put("key", 1);
            case "check":
                return new JSONObject().put("key", device.plan != 0 ? 0 : 1)
                        .put("already_b_once", device.everPlanned ? "1" : "0");
            case "search":
                boolean byNumber = request.optString("searchtype").equals("search_number");
                return lookup(device, byNumber, request.optString(byNumber ? "number" : "name"));
            case "callerid":
                return lookup(device, true, request.optString("number"));
            case "delistuser":
                boolean listed = isListed(request.optString("numberdd"));
                directory.removeIf(entry -> strip00(entry[1]).equals(strip00(request.optString("numberdd"))));
                return new JSONObject().put("key", listed ? 1 : 0);
            case "savesub":
                device.plan = request.optInt("plan");
                device.everPlanned = true;
                return new JSONObject().put("key", 1);
            case "savecoc":
                device.plan = 0;
                return new JSONObject().put("key", 1);
            default:
                return null;
        }
    }

    private Device device(String hashk) {
        Device device = devices.get(hashk);
        if (device == null) {
            device = new Device();
            devices.put(hashk, device);
        }
        return device;
    }

    private JSONObject lookup(Device device, boolean byNumber, String query) throws JSONException {
        String today = LocalDate.now().toString();
        if (!today.equals(device.day)) {
            device.day = today;
            device.lookups = 0;
        }
        if (device.lookups >= dailyLimit) {
            // The flagged replies carry a key too: the caller-id handler reads it before the flags.
            return new JSONObject().put("key", "0").put("max_daily_reached", 1);
        }
        if (query.length() < 3) {
            return new JSONObject().put("key", "0").put("no_search_result", 1);
        }
        device.lookups++;
        JSONArray found = new JSONArray();
        for (String[] entry : directory) {
            if (byNumber && strip00(entry[1]).equals(strip00(query))) {
                found.put(Base64.getEncoder().encodeToString(entry[0].getBytes(StandardCharsets.UTF_8)));
            } else if (!byNumber && entry[0].toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                found.put(strip00(entry[1]));
            }
        }
        if (found.length() == 0) {
            return new JSONObject().put("key", "0");
        }
        return new JSONObject().put("key", "1").put(byNumber ? "names" : "numbers", found);
    }

    private void graph(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Unlike the real graph login dialog, which asks the user to log in and consent before
        // redirecting, this stub redirects at once, with a fresh token in the URL fragment. It
        // does this for any request and does not check the client id or the redirect_uri.
        if (path.endsWith("/dialog/oauth")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            String redirect = query(exchange.getRequestURI().getRawQuery()).get("redirect_uri");
            exchange.getResponseHeaders().add("Location", redirect + "#access_token=" + token + "&expires_in=3600");
            send(exchange, 302, "");
        } else if (path.endsWith("/me/feed") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> params = form(exchange);
            if (!tokens.contains(params.get("access_token"))) {
                // The graph service reports errors as an object with a message, type and code;
                // this stub sends only a bare string under "error".
                send(exchange, 400, "{\"error\": \"invalid token\"}");
                return;
            }
            posts.add(params.get("message"));
            // The id returned is just the number of posts stored so far in this server, not a post
            // id issued by the graph service.
            send(exchange, 200, "{\"id\": \"" + posts.size() + "\"}");
        } else {
            send(exchange, 404, "{}");
        }
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        return query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
    }

    private static Map<String, String> query(String text) {
        Map<String, String> params = new HashMap<String, String>();
        if (text != null) {
            for (String pair : text.split("&")) {
                String[] parts = pair.split("=", 2);
                params.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                        parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String strip00(String number) {
        return number.startsWith("00") ? number.substring(2) : number;
    }
}
