/*
 * Stand-in for the app's REST server (app.api.ApiService), for runs on this machine. Plain Java:
 * com.sun.net.httpserver on 127.0.0.1 and Gson. It keeps what the app posts in memory, one table
 * per endpoint, and answers from it in the shapes the app's callbacks parse:
 * {"response":{"header":{...},"body":{"items": object or array}}}.
 *
 * Users and tokens: the token call (mrAuth2/oauth/JWT) issues a JWT-shaped token whose middle part is
 * Base64 JSON {"userKey","exp"}; an unknown e-mail/type is registered there, a known one must give
 * the same password. The upload and restore endpoints need a valid AccessToken header.
 * Reference data the app only reads (notices, the manufacturer-data catalogue, MOBD.db files) comes
 * from seed(): a test's own call, or the files of a seed folder (TABLE.json = JSON array of rows,
 * NAME.db = a file served by getMOBDDB).
 *
 * The tests start it (new RestServer(0), start) and point the app at it with the system property
 * api.base.url=getBaseUrl() (read by app.api.ApiClient).
 */
package restserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public final class RestServer {

    private final HttpServer server;
    /** rows per table: user, car, recdrv, recdrv_custom, event, event_count, cbook, diagnosis, diagnosis_mobd, mobd_request, and the seeded ones */
    final Map<String, List<JsonObject>> tables = new HashMap<>();
    /** srcrec file per recdrvKey */
    final Map<String, byte[]> srcrecFiles = new HashMap<>();
    /** seeded files (MOBD.db ...) by file name */
    final Map<String, byte[]> files = new HashMap<>();
    /** issued tokens: token -> {userKey, expiry millis} */
    private final Map<String, Object[]> accessTokens = new HashMap<>();
    private final Map<String, Object[]> refreshTokens = new HashMap<>();
    private final Map<String, Integer> counters = new HashMap<>();
    /** items received per "METHOD path" of the upload endpoints */
    private final Map<String, Integer> itemsReceived = new HashMap<>();

    static final long ACCESS_VALID_MS = 24L * 3600 * 1000;
    static final long REFRESH_VALID_MS = 30L * 24 * 3600 * 1000;

    public RestServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The value for the api.base.url property, e.g. http://127.0.0.1:8089/ */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Adds rows (a JSON array) to a table, e.g. seed("notice", "[{...}]"). */
    public synchronized void seed(String table, String jsonArray) {
        for (JsonElement element : JsonParser.parseString(jsonArray).getAsJsonArray()) {
            table(table).add(element.getAsJsonObject());
        }
    }

    /** Adds a file that getMOBDDB can serve (by info_table + ".db", else "MOBD.db"). */
    public synchronized void seedFile(String name, byte[] content) {
        files.put(name, content);
    }

    /** Loads TABLE.json and NAME.db files from a folder. */
    public void seed(File dir) throws IOException {
        File[] list = dir.listFiles();
        if (list == null) throw new IOException("no seed folder " + dir);
        for (File file : list) {
            String name = file.getName();
            if (name.endsWith(".json")) {
                seed(name.substring(0, name.length() - 5), new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } else if (name.endsWith(".db")) {
                seedFile(name, Files.readAllBytes(file.toPath()));
            }
        }
    }

    /** A copy of the rows kept for a table (for tests). */
    public synchronized List<JsonObject> rows(String table) {
        return new ArrayList<>(table(table));
    }

    /** How many items the uploads to "METHOD path" have carried, e.g. "POST api/recdrv/v1/sc" (for tests). */
    public synchronized int itemsReceived(String methodAndPath) {
        return itemsReceived.getOrDefault(methodAndPath, 0);
    }

    /** The srcrec file kept for a drive key, or null (for tests). */
    public synchronized byte[] srcrecFile(String recdrvKey) {
        return srcrecFiles.get(recdrvKey);
    }

    // ---------------------------------------------------------------------------------------
    // HTTP

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    static final class Request {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        String contentType;
        String accessToken;
        byte[] body;

        String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        JsonObject json() {
            return JsonParser.parseString(text()).getAsJsonObject();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            request.query = parseForm(exchange.getRequestURI().getRawQuery());
            request.contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            request.accessToken = exchange.getRequestHeaders().getFirst("AccessToken");
            request.body = readAll(exchange.getRequestBody());
            synchronized (this) {
                reply = route(request);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply = error(500, String.valueOf(e));
        }
        // A fixed length (no chunking): RecoveryRestorer sizes its buffer from Content-Length.
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    Reply route(Request r) throws IOException {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST"), put = r.method.equals("PUT");

        if (post && p.equals("mrAuth2/oauth/JWT")) return token(r.json());
        if (post && p.equals("mrAuth2/oauth/JWT/refresh")) return refreshToken(r.json());
        if (get && p.equals("api/usr/v1/sc/isExist")) return isExist(r.query.get("userEmail"), r.query.get("userType"));
        if (post && p.equals("api/usr/v1/sc")) return userInsert(r.json());
        if (get && p.startsWith("api/usr/v1/sc/isHidden/")) return userHidden(lastSegment(p));
        if (get && p.equals("api/noti/v1/notiList")) return ok(select("notice", r.query));
        if (get && p.equals("api/mobd/v1/getModel")) return ok(select("model", r.query));
        if (get && p.equals("api/mobd/v1/getModelDetail")) return ok(select("model_detail", r.query));
        if (get && p.equals("api/mobd/v1/getYear")) return ok(select("year", r.query));
        if (get && p.equals("api/mobd/v1/getEngineCode")) return ok(select("engine_code", r.query));
        if (get && p.equals("api/mobd/v1/getEcuSystem")) return ok(select("ecu_system", r.query));
        if (get && p.equals("api/mfdata/v1/getParameter")) return ok(select("mf_parameter", r.query));
        if (get && p.equals("api/mfdata/v1/getVehicle")) return ok(select("mf_vehicle", r.query));
        if (post && p.startsWith("api/mobd/v1/getMOBDDB/")) return mobdDb(lastSegment(p), parseForm(r.text()));

        // From here on the caller must hold an access token.
        String userKey = userKeyOf(r.accessToken);
        if (userKey == null) return error(401, "invalid AccessToken");
        if ((post || put) && r.text().startsWith("{")) {
            JsonElement items = r.json().get("items");
            if (items != null && items.isJsonArray()) {
                itemsReceived.merge(r.method + " " + p, items.getAsJsonArray().size(), Integer::sum);
            }
        }

        if (get && p.equals("api/car/v1/carList")) return ok(select("car", r.query));
        if (post && p.equals("api/car/v1/sc")) return insert(r.json(), userKey, "car", "carKey", "CAR", "carID", "carVIN");
        if (put && p.equals("api/car/v1/sc")) return modify(r.json(), "car", "carKey", "carID");
        if (post && p.equals("api/recdrv/v1/sc")) return insert(r.json(), userKey, "recdrv", "recdrvKey", "RECDRV", "recdrvID", "carKey");
        if (put && p.equals("api/recdrv/v1/sc")) return modify(r.json(), "recdrv", "recdrvKey", "recdrvID");
        if (post && p.equals("api/recdrv/v1/custom")) return insert(r.json(), userKey, "recdrv_custom", "recdrvCustomKey", "CUSTOM", "recdrvCustomID", "carKey");
        if (put && p.equals("api/recdrv/v1/custom")) return insert(r.json(), userKey, "recdrv_custom", "recdrvCustomKey", "CUSTOM", "recdrvCustomID", "carKey");
        if (post && p.equals("api/event/v1/sc")) return insert(r.json(), userKey, "event", "eventKey", "EV", "eventID", "recdrvKey");
        if (put && p.equals("api/event/v1/sc")) return modify(r.json(), "event", "eventKey", "eventID");
        if (post && p.equals("api/event/v1/count/sc")) return insert(r.json(), userKey, "event_count", "eventCountKey", "EC", "eventCountID", "recdrvKey");
        if (post && p.equals("api/cbook/v1/sc")) return insert(r.json(), userKey, "cbook", "melvovexKey", "CBOOK", "melvovexID", "carKey");
        if (put && p.equals("api/cbook/v1/sc")) return modify(r.json(), "cbook", "melvovexKey", "melvovexID");
        if (post && p.equals("api/diagnosis/v1/sc")) return insert(r.json(), userKey, "diagnosis", "diagnosisKey", "DIA", "diagnosisID", "carKey");
        if (put && p.equals("api/diagnosis/v1/sc")) return modify(r.json(), "diagnosis", "diagnosisKey", "diagnosisID");
        if ((post || put) && p.equals("api/diagnosis_mobd/v1/sc")) return insert(r.json(), userKey, "diagnosis_mobd", "diagnosisMOBDKey", "DIAMOBD", "diagnosisMOBDID", "carKey");
        if (post && p.equals("api/srcrec/v1/sc")) return srcrecUpload(r, userKey);
        if (get && p.startsWith("api/srcrec/v1/sc/")) return srcrecDownload(lastSegment(p));
        if (get && p.startsWith("api/restore/v1/restore/")) return restore(lastSegment(p), userKey);
        return error(404, "no endpoint " + r.method + " " + p);
    }

    // ---------------------------------------------------------------------------------------
    // users and tokens

    private Reply token(JsonObject body) {
        String email = str(body, "userEmail"), type = str(body, "userType"), password = str(body, "userPassword");
        JsonObject user = findUser(email, type);
        if (user == null) {
            // First sign-in from the app: the account is registered with this password.
            user = new JsonObject();
            user.addProperty("userEmail", email);
            user.addProperty("userType", type);
            user.addProperty("userPasswd", password);
            user.addProperty("userKey", nextKey("user", "USER"));
            user.addProperty("userIsHidden", "0");
            table("user").add(user);
        } else if (!String.valueOf(password).equals(String.valueOf(str(user, "userPasswd"))) || "1".equals(str(user, "userIsHidden"))) {
            return error(401, "wrong user or password");
        }
        return tokens(str(user, "userKey"));
    }

    private Reply refreshToken(JsonObject body) {
        Object[] entry = refreshTokens.get(str(body, "refresh_token"));
        if (entry == null || (Long) entry[1] < System.currentTimeMillis()) return error(401, "invalid refresh_token");
        return tokens((String) entry[0]);
    }

    private Reply tokens(String userKey) {
        JsonObject items = new JsonObject();
        // The key is spelled as TokenService reads it.
        items.addProperty("AccecssToken", newToken(userKey, ACCESS_VALID_MS, accessTokens));
        items.addProperty("RefreshToken", newToken(userKey, REFRESH_VALID_MS, refreshTokens));
        return ok(items);
    }

    private String newToken(String userKey, long validMs, Map<String, Object[]> store) {
        long expiry = System.currentTimeMillis() + validMs;
        JsonObject header = new JsonObject();
        header.addProperty("alg", "none");
        JsonObject claims = new JsonObject();
        claims.addProperty("userKey", userKey);
        claims.addProperty("exp", String.valueOf(expiry / 1000));
        // Standard Base64 with padding: the app decodes with android.util.Base64.DEFAULT.
        Base64.Encoder encoder = Base64.getEncoder();
        String token = encoder.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + encoder.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + Integer.toHexString(counters.merge("token", 1, Integer::sum)) + Long.toHexString(System.nanoTime());
        store.put(token, new Object[]{userKey, expiry});
        return token;
    }

    private String userKeyOf(String accessToken) {
        Object[] entry = accessToken == null ? null : accessTokens.get(accessToken);
        if (entry == null || (Long) entry[1] < System.currentTimeMillis()) return null;
        return (String) entry[0];
    }

    private JsonObject findUser(String email, String type) {
        for (JsonObject user : table("user")) {
            if (String.valueOf(email).equals(str(user, "userEmail")) && String.valueOf(type).equals(str(user, "userType"))) {
                return user;
            }
        }
        return null;
    }

    private Reply isExist(String email, String type) {
        JsonObject user = findUser(email, type);
        JsonObject items = new JsonObject();
        items.addProperty("IS_EXIST", user != null && !"1".equals(str(user, "userIsHidden")));
        return ok(items);
    }

    private Reply userInsert(JsonObject body) {
        JsonObject user = findUser(str(body, "userEmail"), str(body, "userType"));
        if (user == null) {
            user = new JsonObject();
            user.addProperty("userKey", nextKey("user", "USER"));
            table("user").add(user);
        }
        for (Map.Entry<String, JsonElement> field : body.entrySet()) {
            user.add(field.getKey(), field.getValue());
        }
        user.addProperty("userIsHidden", "0");
        JsonObject items = new JsonObject();
        items.addProperty("result", true);
        items.addProperty("userKey", str(user, "userKey"));
        return ok(items);
    }

    private Reply userHidden(String userKey) {
        for (JsonObject user : table("user")) {
            if (userKey.equals(str(user, "userKey"))) {
                // Account deletion: the user and the tokens issued to it stop working.
                user.addProperty("userIsHidden", "1");
                accessTokens.values().removeIf(entry -> userKey.equals(entry[0]));
                refreshTokens.values().removeIf(entry -> userKey.equals(entry[0]));
                JsonObject items = new JsonObject();
                items.addProperty("result", true);
                return ok(items);
            }
        }
        return error(404, "no user " + userKey);
    }

    // ---------------------------------------------------------------------------------------
    // uploads

    /**
     * Stores each item of {"items":[...]}. An item that carries its key (or matches a kept row by
     * its id, when matchField is set) updates that row; any other item gets a new key. Answers one
     * entry per item with result, the id and the key (and carKey/recdrvKey as sent).
     *
     * @param parentField the field that, with the id, names the same record (its car or drive)
     */
    private Reply insert(JsonObject body, String userKey, String table, String keyField, String keyPrefix,
                         String idField, String parentField) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject row = findRow(table, keyField, str(item, keyField));
            if (row == null) {
                row = findOwnRow(table, userKey, item, idField, parentField);
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty(keyField, nextKey(table, keyPrefix));
                table(table).add(row);
            }
            String key = str(row, keyField);
            for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            row.addProperty(keyField, key);
            row.addProperty("userKey", userKey);
            answer.add(answerFor(row, keyField, idField));
        }
        return ok(answer);
    }

    /** PUT: updates the rows named by their key; an item without a known key answers result false. */
    private Reply modify(JsonObject body, String table, String keyField, String idField) {
        JsonArray answer = new JsonArray();
        for (JsonElement element : body.getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            JsonObject row = findRow(table, keyField, str(item, keyField));
            if (row == null) {
                JsonObject failed = new JsonObject();
                failed.addProperty("result", false);
                failed.addProperty("message", "unknown " + keyField);
                if (item.has(keyField)) failed.add(keyField, item.get(keyField));
                if (item.has(idField)) failed.add(idField, item.get(idField));
                answer.add(failed);
                continue;
            }
            for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            answer.add(answerFor(row, keyField, idField));
        }
        return ok(answer);
    }

    private JsonObject answerFor(JsonObject row, String keyField, String idField) {
        JsonObject entry = new JsonObject();
        entry.addProperty("result", true);
        entry.addProperty(idField, str(row, idField));
        entry.addProperty(keyField, str(row, keyField));
        if (row.has("carKey")) entry.add("carKey", row.get("carKey"));
        if (row.has("recdrvKey")) entry.add("recdrvKey", row.get("recdrvKey"));
        return entry;
    }

    private JsonObject findRow(String table, String field, String value) {
        if (value == null || value.isEmpty() || value.equals("null")) return null;
        for (JsonObject row : table(table)) {
            if (value.equals(str(row, field))) return row;
        }
        return null;
    }

    /** A row of this user with the same id under the same car (or drive): the same record sent again. */
    private JsonObject findOwnRow(String table, String userKey, JsonObject item, String idField, String parentField) {
        String id = str(item, idField);
        if (id == null || id.equals("null")) return null;
        for (JsonObject row : table(table)) {
            if (userKey.equals(str(row, "userKey")) && id.equals(str(row, idField))
                    && String.valueOf(str(item, parentField)).equals(str(row, parentField))) {
                return row;
            }
        }
        return null;
    }

    private Reply srcrecUpload(Request r, String userKey) {
        byte[] file = multipartFile(r.body, r.contentType, "file");
        String recdrvKey = r.query.get("recdrvKey");
        if (file == null || recdrvKey == null) return error(400, "recdrvKey and a file part are needed");
        srcrecFiles.put(recdrvKey, file);
        JsonObject row = new JsonObject();
        row.addProperty("recdrvKey", recdrvKey);
        row.addProperty("srcUploadTime", r.query.get("srcUploadTime"));
        row.addProperty("userKey", userKey);
        row.addProperty("size", file.length);
        table("srcrec").removeIf(old -> recdrvKey.equals(str(old, "recdrvKey")));
        table("srcrec").add(row);
        JsonObject items = new JsonObject();
        items.addProperty("result", true);
        items.addProperty("recdrvKey", recdrvKey);
        return ok(items);
    }

    private Reply srcrecDownload(String recdrvKey) {
        byte[] file = srcrecFiles.get(recdrvKey);
        if (file == null) return error(404, "no srcrec for " + recdrvKey);
        return new Reply(200, "application/octet-stream", file);
    }

    private Reply mobdDb(String userKey, Map<String, String> form) {
        JsonObject request = new JsonObject();
        request.addProperty("userKey", userKey);
        for (Map.Entry<String, String> field : form.entrySet()) {
            request.addProperty(field.getKey(), field.getValue());
        }
        table("mobd_request").add(request);
        byte[] file = files.get(form.get("info_table") + ".db");
        if (file == null) file = files.get("MOBD.db");
        if (file == null) return error(404, "no MOBD database seeded");
        return new Reply(200, "application/octet-stream", file);
    }

    private Reply restore(String userKey, String tokenUserKey) throws IOException {
        if (!userKey.equals(tokenUserKey)) return error(403, "not this user's data");
        return new Reply(200, "application/zip", RestoreExport.zip(this, userKey));
    }

    // ---------------------------------------------------------------------------------------
    // helpers

    /** Rows whose fields equal every query parameter (all rows for no parameters). */
    private JsonArray select(String table, Map<String, String> query) {
        JsonArray result = new JsonArray();
        for (JsonObject row : table(table)) {
            boolean match = true;
            for (Map.Entry<String, String> condition : query.entrySet()) {
                if (!condition.getValue().equals(str(row, condition.getKey()))) {
                    match = false;
                    break;
                }
            }
            if (match) result.add(row);
        }
        return result;
    }

    List<JsonObject> table(String name) {
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    private String nextKey(String table, String prefix) {
        // Keys hold no capital N: the restore CSV reads "N" as an empty value.
        return prefix + counters.merge(table, 1, Integer::sum);
    }

    static String str(JsonObject object, String field) {
        JsonElement element = object.get(field);
        if (element == null || element.isJsonNull()) return null;
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static String lastSegment(String path) {
        return URLDecoder.decode(path.substring(path.lastIndexOf('/') + 1), StandardCharsets.UTF_8);
    }

    private static Reply ok(JsonElement items) {
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", "00");
        header.addProperty("resultMsg", "OK");
        JsonObject body = new JsonObject();
        body.add("items", items);
        JsonObject response = new JsonObject();
        response.add("header", header);
        response.add("body", body);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return new Reply(200, "application/json; charset=utf-8", root.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static Reply error(int status, String message) {
        JsonObject header = new JsonObject();
        header.addProperty("resultCode", String.valueOf(status));
        header.addProperty("resultMsg", message);
        JsonObject response = new JsonObject();
        response.add("header", header);
        JsonObject root = new JsonObject();
        root.add("response", response);
        return new Reply(status, "application/json; charset=utf-8", root.toString().getBytes(StandardCharsets.UTF_8));
    }

    static Map<String, String> parseForm(String raw) {
        Map<String, String> values = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return values;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    /** The content of the multipart/form-data part with this name, or null. */
    static byte[] multipartFile(byte[] body, String contentType, String partName) {
        String boundary = null;
        if (contentType != null && contentType.contains("boundary=")) {
            boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
        } else {
            // No boundary in the header: take it from the body's first line.
            int end = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
            if (end > 2) boundary = new String(body, 2, end - 2, StandardCharsets.ISO_8859_1);
        }
        if (boundary == null) return null;
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, delimiter, 0);
        while (start >= 0) {
            int headersStart = start + delimiter.length + 2;
            int contentStart = indexOf(body, headerEnd, headersStart);
            if (contentStart < 0) return null;
            String headers = new String(body, headersStart, contentStart - headersStart, StandardCharsets.ISO_8859_1);
            contentStart += headerEnd.length;
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), contentStart);
            if (next < 0) return null;
            if (headers.contains("name=\"" + partName + "\"")) {
                byte[] content = new byte[next - contentStart];
                System.arraycopy(body, contentStart, content, 0, content.length);
                return content;
            }
            start = next + 2;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
