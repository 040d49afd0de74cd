/*
 * Stands in for the study's backend: the participant, response and study management REST services
 * (app.api.ParticipantApi over CountryApiClient), the serverless sign-in/e-sign host (ServerlessApiClient)
 * and the file store behind the pre-signed URLs it hands out. A small HTTP server on 127.0.0.1 that keeps
 * what it is sent and answers from it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StudyBackend {
    static final long DAY = 24L * 3600 * 1000;
    final Gson gson = new GsonBuilder().serializeNulls().create();
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    final Map<String, Study> studies = new ConcurrentHashMap<>();
    final Map<String, Participant> participants = new ConcurrentHashMap<>();
    final Map<String, Session> sessions = new ConcurrentHashMap<>();
    final Map<String, JsonObject> invitations = new ConcurrentHashMap<>();
    final Map<String, String[]> admins = new ConcurrentHashMap<>();
    final Map<String, byte[]> files = new ConcurrentHashMap<>();
    final Map<String, String> codes = new ConcurrentHashMap<>();
    /** Lifetime of an access token, in seconds (SessionInfo.expires). */
    public long tokenLifetime = 3600;

    /** A study: its versions, languages, countries (each pointing at this server), tasks, sites, documents, asset files. */
    public final class Study {
        public final String id;
        public String name, versionId;
        public boolean consentRequired, multiConsent;
        /** The study signs documents electronically: uploading a document starts its signing order (StudyRoutes). */
        public boolean eSignature;
        public final List<String> retiredVersions = new ArrayList<>();
        final JsonArray languages = new JsonArray(), countries = new JsonArray(), tasks = new JsonArray(),
                documents = new JsonArray(), slots = new JsonArray(), appMetaData = new JsonArray(), features = new JsonArray(),
                customNotifications = new JsonArray();
        final Map<String, byte[]> assets = new LinkedHashMap<>();
        final Map<String, JsonObject> sites = new LinkedHashMap<>();

        Study(String id, String versionId) {
            this.id = id;
            this.name = id;
            this.versionId = versionId;
        }

        public Study language(String id, String name, String culture) {
            JsonObject l = obj("language_id", id, "name", name, "languageName", name, "display_name", name,
                    "language_culture", culture, "active", true, "draft", false, "is_default", languages.size() == 0);
            l.addProperty("sort_Order", languages.size());
            languages.add(l);
            return this;
        }

        /** A country offering the given languages; its base URLs are this server's. */
        /** Analytics (Pinpoint) on or off for the participants of the country. */
        public Study pinpoint(String countryId, boolean enabled) {
            for (JsonElement c : countries)
                if (countryId.equals(c.getAsJsonObject().get("country_id").getAsString())) c.getAsJsonObject().addProperty("isPinpointEnable", enabled);
            return this;
        }

        public Study country(String id, String name, String iso2, String iso3, String... languageIds) {
            JsonObject c = obj("country_id", id, "name", name, "isoCode2", iso2, "isoCode3", iso3, "isActive", true,
                    "baseUrl", url(), "baseUrlServerless", url(), "studyId", this.id, "groupName", "",
                    "isPinpointEnable", false, "isTelehealthEnabled", true, "countryType", false);
            c.add("languageIds", gson.toJsonTree(languageIds));
            countries.add(c);
            return this;
        }

        /** A task scheduled every day from startDay to endDay of the participant's study, with a reminder at notifyTime ("HH:mm"). */
        public Study task(String taskId, String title, String taskType, String taskClassName, String taskFileName,
                          int startDay, int endDay, String notifyTime) {
            JsonObject t = obj("taskId", taskId, "taskTitle", title, "taskType", taskType, "taskClassName", taskClassName,
                    "taskFileName", taskFileName, "notificationTime", notifyTime, "activitySchedulingMode", "");
            t.addProperty("startDay", startDay);
            t.addProperty("endDay", endDay);
            tasks.add(t);
            return this;
        }

        /** The last task added is open for that many days per instance (a visit's window), one instance per window. */
        public Study windowDays(int days) {
            tasks.get(tasks.size() - 1).getAsJsonObject().addProperty("windowDays", days);
            return this;
        }

        /** A study site; its postal address (fields address, city, state, zipcode, country) via site(siteId).addProperty. */
        public Study site(String siteId, String name, String piPhone) {
            sites.put(siteId, obj("siteId", siteId, "name", name, "phone", piPhone));
            return this;
        }

        /** A telehealth slot the site's investigator offers. */
        public Study slot(String siteId, long start, long end) {
            slots.add(obj("appointmentSlotId", UUID.randomUUID().toString(), "availabilityId", UUID.randomUUID().toString(),
                    "siteId", siteId, "slotDate", start - start % DAY, "slotStartTime", start, "slotEndTime", end,
                    "timeZone", "UTC", "piId", "pi-" + siteId));
            return this;
        }

        public Study document(String docId, String docName, byte[] pdf) {
            files.put("docs/" + id + "/" + docId, pdf);
            documents.add(obj("docId", docId, "docName", docName, "preSignedUrl", url() + "files/docs/" + id + "/" + docId,
                    "configured", false));
            return this;
        }

        /** A file of the study's asset bundle (path inside the zip, e.g. "assets/json/StudyModel.json"); null takes it out. */
        public Study asset(String path, byte[] content) {
            if (content == null) assets.remove(path);
            else assets.put(path, content);
            return this;
        }

        public JsonObject site(String siteId) {
            return sites.get(siteId);
        }

        public Study appVersion(String platform, String version, boolean forceUpdate) {
            appMetaData.add(obj("platform", platform, "appVersion", version, "forceUpdate", forceUpdate, "studyId", id,
                    "studyName", name, "appDownloadLink", "market://details?id=com.thread.TURBO"));
            return this;
        }

        /** A message the study sends every participant on a study day at a time ("HH:mm"): a custom notification. */
        public Study customNotification(String id, String message, int day, String time) {
            JsonObject n = obj("id", id, "notificationId", id, "message", message, "notificationTime", time, "scheduleType", "custom");
            n.addProperty("scheduleDay", day);
            customNotifications.add(n);
            return this;
        }

        public Study feature(String key, boolean enabled) {
            features.add(obj("featureKey", key, "featureName", key, "description", key, "enabled", enabled));
            return this;
        }
    }

    /** A participant and everything the app has sent for them. */
    public final class Participant {
        public final String pid, studyId;
        public String email, password, languageId, countryId, siteId, status = "ACTIVE", verificationMethod = "email";
        /** A phone study's verification number (country code, number), kept apart from the contact number in meta. */
        public String mobileCountryCode, mobile;
        public long startDate, registrationDate = System.currentTimeMillis();
        /** piConfirmedStart: the site confirmed that the participant may start the study (manual start). */
        public boolean optInSms, verificationOptInSms, emailVerified = true, phoneVerified, schedulesCreated, piConfirmedStart;
        /** The Cognito user name (sign-up's cognitoUsername, or one created later); null: none. */
        public String username;
        public final JsonObject meta = new JsonObject(), disabled = obj("tasks", new JsonArray(), "customNotifications", new JsonArray());
        final Map<String, JsonArray> records = new ConcurrentHashMap<>();
        final Map<String, JsonObject> schedules = new LinkedHashMap<>();

        Participant(String pid, String studyId) {
            this.pid = pid;
            this.studyId = studyId;
        }

        /** A task instance as the server holds it (null: none). */
        public JsonObject schedule(String taskInstanceId) {
            return schedules.get(taskInstanceId);
        }

        public JsonArray records(String kind) {
            return records.computeIfAbsent(kind, k -> new JsonArray());
        }

        Study study() {
            return studies.get(studyId);
        }

        /** A consent of the participant's cohort (the last one assigned; the study's cohort file) not signed yet, or null. */
        JsonElement unsignedCohortConsent() {
            byte[] file = study().assets.get("assets/json/cohort.json");
            JsonArray cohorts = records("cohorts");
            if (file == null || cohorts.size() == 0) return null;
            JsonElement cohortId = cohorts.get(cohorts.size() - 1).getAsJsonObject().get("cohortId");
            for (JsonElement c : JsonParser.parseString(new String(file, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonArray("cohortSort")) {
                if (!cohortId.equals(c.getAsJsonObject().get("cohortId"))) continue;
                for (JsonElement a : c.getAsJsonObject().getAsJsonArray("associatedConsent")) {
                    boolean signed = false;
                    for (JsonElement r : records("consents")) signed |= a.getAsJsonObject().get("consentId").equals(r.getAsJsonObject().get("consentId"));
                    if (!signed) return a.getAsJsonObject().get("consentId");
                }
            }
            return null;
        }

        JsonObject add(String kind, JsonElement body) {
            JsonObject o = body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            o.addProperty("createdTime", System.currentTimeMillis());
            synchronized (this) {
                records(kind).add(o);
            }
            return o;
        }
    }

    static final class Session {
        final String token, refreshToken, pid, deviceId;
        /** The study version the session was handed out with (its SessionInfo.studyVersionId). */
        String versionId;
        long expiresAt;
        boolean revoked;

        Session(String token, String refreshToken, String pid, String deviceId, long expiresAt) {
            this.token = token;
            this.refreshToken = refreshToken;
            this.pid = pid;
            this.deviceId = deviceId;
            this.expiresAt = expiresAt;
        }
    }

    /** An error reply: the status and the DataResponse body the app parses. */
    static final class Fail extends RuntimeException {
        final int status;
        final JsonObject body;

        Fail(int status, String message, String key) {
            super(message);
            this.status = status;
            this.body = new JsonObject();
            body.addProperty("success", false);
            body.addProperty("message", message);
            body.addProperty("message_key", key);
            body.addProperty("statusCode", status);
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    interface Handler {
        Object handle(Call c) throws Exception;
    }

    static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final Handler handler;

        Route(String method, String path, Handler handler) {
            this.method = method;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuilder re = new StringBuilder();
            int last = 0;
            while (m.find()) {
                re.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
                names.add(m.group(1));
                last = m.end();
            }
            re.append(Pattern.quote(path.substring(last)));
            this.pattern = Pattern.compile(re.toString());
        }
    }

    /** One request: its path variables, query, headers and body. */
    final class Call {
        final HttpExchange ex;
        final Map<String, String> path = new LinkedHashMap<>(), query = new LinkedHashMap<>();
        final byte[] body;

        Call(HttpExchange ex, byte[] body) {
            this.ex = ex;
            this.body = body;
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    query.put(decode(i < 0 ? pair : pair.substring(0, i)), i < 0 ? "" : decode(pair.substring(i + 1)));
                }
            }
        }

        String pathParam(String name) {
            return path.get(name);
        }

        String queryParam(String name) {
            return query.get(name);
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        JsonObject json() {
            JsonElement e = body.length == 0 ? null : JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        }

        /** The signed-in participant, or the status the app handles: 401 unknown token, 419 ended session,
         *  449 expired token (the app renews it), 467 withdrawn, 410 retired study version (the one the request
         *  names, else the one the session was handed out with). */
        Participant auth() {
            Session s = header("Authorization") == null ? null : sessions.get(header("Authorization"));
            if (s == null) throw new Fail(401, "Not authenticated", "NOT_AUTHENTICATED");
            if (s.revoked) throw new Fail(419, "Your session has ended, please sign in again", "SESSION_TIMEOUT");
            if (System.currentTimeMillis() > s.expiresAt) throw new Fail(449, "Access token expired", "TOKEN_EXPIRED");
            Participant p = participants.get(s.pid);
            if ("WITHDRAWN".equals(p.status)) throw new Fail(467, "Participant has withdrawn from the study", "WITHDRAWN_PARTICIPANT");
            String version = path.containsKey("v") ? pathParam("v") : queryParam("studyVersionId");
            checkVersion(p.study(), version != null ? version : s.versionId);
            return p;
        }

        /** auth() for work that needs the participant's consent on record (each of their cohort's, in a study with cohorts): 412 without it. */
        Participant consented() {
            Participant p = auth();
            if (p.study().consentRequired && p.records("consents").size() == 0 || p.unsignedCohortConsent() != null)
                throw new Fail(412, "Consent is required", "CONSENT_REQUIRED");
            return p;
        }
    }

    private StudyBackend() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "study-backend");
            t.setDaemon(true);
            return t;
        }));
        server.createContext("/", this::serve);
        StudyRoutes.install(this);
    }

    /** Starts a server on 127.0.0.1 at a free port. */
    public static StudyBackend start() {
        try {
            StudyBackend b = new StudyBackend();
            b.server.start();
            return b;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public void stop() {
        server.stop(0);
    }

    /** Base URL, ending in "/": what the country list hands out as baseUrl and baseUrlServerless. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public Study addStudy(String studyId, String versionId) {
        Study s = new Study(studyId, versionId);
        studies.put(studyId, s);
        return s;
    }

    /** The start of today (UTC), read from one clock reading: two readings may straddle a millisecond, giving yesterday's last one. */
    public static long today() {
        long now = System.currentTimeMillis();
        return now - now % DAY;
    }

    public Participant addParticipant(String studyId, String email, String password) {
        Participant p = new Participant(UUID.randomUUID().toString(), studyId);
        p.email = email;
        p.password = password;
        p.startDate = today();
        Study s = studies.get(studyId);
        p.siteId = s.sites.isEmpty() ? null : s.sites.keySet().iterator().next();
        participants.put(p.pid, p);
        return p;
    }

    /** An invitation code a participant activates before signing up (the site's record of the invitee: the names given). */
    public void addInvitation(String studyId, String code, String email, String siteId, String firstName, String lastName) {
        addInvitation(studyId, code, email, siteId, firstName, lastName, "email", null, null, null);
    }

    /** An invitation whose invitee verifies by "email" or "phone" (the mobile number the site has on record: country code,
     *  the country as the app reads mobileIso3 (the ISO code of the country list and of PhoneNumberUtils, e.g. "BE"), number). */
    public void addInvitation(String studyId, String code, String email, String siteId, String firstName, String lastName,
                              String verificationMethod, String mobileCountryCode, String mobileIso3, String mobile) {
        invitations.put(code, obj("studyId", studyId, "email", email, "siteId", siteId, "pid", UUID.randomUUID().toString(),
                "activationToken", UUID.randomUUID().toString(), "participantMeta", obj("firstName", firstName, "lastName", lastName),
                "verificationMethod", verificationMethod, "mobileCountryCode", mobileCountryCode, "mobileIso3", mobileIso3, "mobile", mobile));
    }

    /** A study-portal user (IRB reviewer) with a role such as "StudyAdmin". */
    public void addAdmin(String username, String password, String role) {
        admins.put(username, new String[]{password, role});
    }

    /** Ends every token's lifetime now, as time passing would. */
    public void expireTokens() {
        for (Session s : sessions.values()) s.expiresAt = System.currentTimeMillis() - 1;
    }

    /** The participant with that e-mail address, that mobile number (a phone study's participant), or that user name. */
    public Participant participant(String email) {
        for (Participant p : participants.values())
            if (p.email != null && p.email.equalsIgnoreCase(email) || String.valueOf(email).equals(p.mobile)
                    || p.username != null && p.username.equalsIgnoreCase(email)) return p;
        return null;
    }

    /** The participant with that Cognito user name, or null. */
    public Participant named(String username) {
        for (Participant p : participants.values()) if (p.username != null && p.username.equalsIgnoreCase(username)) return p;
        return null;
    }

    /** A file the app put behind a URL of this server, by its path after "files/" (e.g. an answer's "studies/..." path). */
    public byte[] file(String path) {
        return files.get(path);
    }

    /** The one-time code last sent (by e-mail or SMS) to an address or phone number, as the participant would read it. */
    public String codeSentTo(String address) {
        return codes.get(String.valueOf(address));
    }

    /**
     * Nothing is sent by e-mail or SMS here. The six-digit code (100000 to 999999) replaces any
     * earlier code for the address and stays until codeSentTo reads it or verify uses it.
     */
    void send(String address) {
        codes.put(String.valueOf(address), String.valueOf(100000 + new java.util.Random().nextInt(900000)));
    }

    boolean verify(String address, String code) {
        boolean ok = code != null && code.equals(codes.get(String.valueOf(address)));
        if (ok) codes.remove(String.valueOf(address));
        return ok;
    }

    void on(String method, String path, Handler h) {
        routes.add(new Route(method, path, h));
    }

    void checkVersion(Study s, String versionId) {
        if (s != null && versionId != null && s.retiredVersions.contains(versionId))
            throw new Fail(410, "This version of the app is no longer supported, please update", "APP_UPGRADE_REQUIRED");
    }

    Session newSession(Participant p, String deviceId) {
        long now = System.currentTimeMillis();
        JsonObject payload = obj("pId", p.pid, "status", p.status, "startDate", p.startDate, "studyId", p.studyId);
        payload.addProperty("exp", (now / 1000) + tokenLifetime);
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        // The third segment is random UUID text, not the HS256 signature over the first two
        // segments that this header names. The app can decode the payload, but nothing here
        // verifies the token; requests are only looked up in sessions by the whole string.
        String token = b64.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        Session s = new Session(token, UUID.randomUUID().toString(), p.pid, deviceId, now + tokenLifetime * 1000);
        s.versionId = p.study().versionId;
        sessions.put(token, s);
        return s;
    }

    /** The SessionInfo JSON of a new session. */
    JsonObject sessionInfo(Participant p, Session s) {
        Study st = p.study();
        JsonObject o = obj("accesstoken", s.token, "refreshtoken", s.refreshToken, "studyVersionId", st.versionId,
                "studyName", st.name, "userName", p.email, "startDate", p.startDate, "expires", tokenLifetime,
                "loggedInTime", System.currentTimeMillis());
        int last = 0;
        for (JsonElement t : st.tasks) last = Math.max(last, t.getAsJsonObject().get("endDay").getAsInt() + 1);
        o.addProperty("duration", last);
        o.add("languages", st.languages);
        o.add("countries", st.countries);
        return o;
    }

    private void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try (InputStream in = ex.getRequestBody()) {
            Call call = new Call(ex, in.readAllBytes());
            reply = dispatch(ex.getRequestMethod(), ex.getRequestURI().getPath(), call);
        } catch (Fail f) {
            reply = json(f.status, f.body);
        } catch (Exception e) {
            reply = json(400, new Fail(400, String.valueOf(e.getMessage()), "BAD_REQUEST").body);
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private Reply dispatch(String method, String path, Call call) throws Exception {
        for (Route r : routes) {
            Matcher m = r.pattern.matcher(path);
            if (r.method.equals(method) && m.matches()) {
                for (int i = 0; i < r.names.size(); i++) call.path.put(r.names.get(i), decode(m.group(i + 1)));
                Object out = r.handler.handle(call);
                if (out instanceof Reply) return (Reply) out;
                if (out instanceof byte[]) return new Reply(200, "application/octet-stream", (byte[]) out);
                if (out instanceof String) return new Reply(200, "text/plain", ((String) out).getBytes(StandardCharsets.UTF_8));
                return json(200, out == null ? JsonNull.INSTANCE : gson.toJsonTree(out));
            }
        }
        throw new Fail(404, "No such endpoint: " + method + " " + path, "NOT_FOUND");
    }

    Reply json(int status, JsonElement body) {
        return new Reply(status, "application/json", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    /** A DataResponse body. */
    JsonObject ok(String message) {
        return obj("success", true, "message", message, "statusCode", 200);
    }

    byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    /** A JSON object from name/value pairs. */
    JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) o.add((String) kv[i], kv[i + 1] instanceof JsonElement ? (JsonElement) kv[i + 1] : gson.toJsonTree(kv[i + 1]));
        return o;
    }
}
