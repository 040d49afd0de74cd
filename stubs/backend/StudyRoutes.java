/*
 * Part of the stand-in for the study's backend (see StudyBackend): the endpoints of app.api.ParticipantApi,
 * each answering from what the server holds and what the app has sent. Also stands in for the Validic
 * marketplace (validic()): the study's Validic apps, their connect pages and the participant's connections.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import backend.StudyBackend.Call;
import backend.StudyBackend.Fail;
import backend.StudyBackend.Participant;
import backend.StudyBackend.Reply;
import backend.StudyBackend.Session;
import backend.StudyBackend.Study;

final class StudyRoutes {
    private static final String PM = "/api/v1/participantmanagement", PM2 = "/api/v2/participantmanagement",
            PM3 = "/api/v3/participantmanagement", RM = "/api/v1/responsemanagement", RM2 = "/api/v2/responsemanagement",
            COG = "/cognito/api/v1/participant";
    private final StudyBackend b;

    private StudyRoutes(StudyBackend b) {
        this.b = b;
    }

    static void install(StudyBackend b) {
        StudyRoutes r = new StudyRoutes(b);
        r.config();
        r.signIn();
        r.participant();
        r.consent();
        r.schedules();
        r.responses();
        r.telehealth();
        r.serverless();
        r.files();
        r.validic();
        CognitoUserPools.install(b);
    }

    // ---- countries, languages, study configuration and assets -------------------------------------------

    private void config() {
        b.on("GET", PM2 + "/studies/{s}/participants/configuration/studyversion/{version}", c -> configuration(study(c.pathParam("s"))));
        b.on("GET", PM2 + "/studies/{s}/participants/configuration/studyversion/", c -> configuration(study(c.pathParam("s"))));
        b.on("GET", PM3 + "/studies/instance/configuration", c -> configuration(b.studies.values().iterator().next()));
        b.on("GET", PM3 + "/studies/{s}/participants/instance/linkedCountries", c -> countries(study(c.pathParam("s")), c.queryParam("languageId")));
        b.on("GET", PM3 + "/studies/{s}/participants/instance/linkedLanguages", c -> languages(study(c.pathParam("s")), c.queryParam("countryId")));
        b.on("GET", PM + "/studies/{s}/participants/languages", c -> study(c.pathParam("s")).languages);
        b.on("GET", PM + "/participants/approvedlanguages", c -> b.obj("languages", languages(anyStudyWithSite(c.queryParam("siteId")), c.queryParam("countryId"))));
        b.on("GET", "/api/v1/studymanagement/studies/{s}/studyappmetadata", c -> study(c.pathParam("s")).appMetaData);
        b.on("GET", "/api/v1/studymanagement/studies/{s}/mobile/studyfeatures", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement f : study(c.pathParam("s")).features)
                if (c.queryParam("featureKey") == null || c.queryParam("featureKey").equals(str(f, "featureKey"))) out.add(f);
            return out;
        });
        b.on("GET", PM3 + "/participants/instance/studies", c -> {
            JsonArray list = new JsonArray();
            for (Participant p : b.participants.values())
                if (p.email != null && p.email.equalsIgnoreCase(c.queryParam("email")))
                    list.add(b.obj("studyId", p.studyId, "studyName", p.study().name, "studyVersionId", p.study().versionId, "userRole", "participant"));
            return b.obj("success", true, "studies", list);
        });
        b.on("GET", PM + "/studies/{s}/version/{v}/validate", c -> {
            b.checkVersion(study(c.pathParam("s")), c.pathParam("v"));
            return b.ok("Study version is valid");
        });
        b.on("GET", PM + "/studies/{s}/version/{v}/assets", c -> {
            Study s = study(c.pathParam("s"));
            b.checkVersion(s, c.pathParam("v"));
            return b.obj("studyId", s.id, "versionId", c.pathParam("v"), "signedURL", b.url() + "files/assets/" + s.id + "/" + c.pathParam("v") + ".zip");
        });
        b.on("GET", "/files/assets/{s}/{zip}", c -> b.zip(study(c.pathParam("s")).assets));
    }

    private JsonObject configuration(Study s) {
        return b.obj("languages", s.languages, "countries", s.countries);
    }

    private JsonArray countries(Study s, String languageId) {
        JsonArray out = new JsonArray();
        for (JsonElement c : s.countries)
            if (languageId == null || c.getAsJsonObject().getAsJsonArray("languageIds").toString().contains("\"" + languageId + "\"")) out.add(c);
        return out;
    }

    private JsonArray languages(Study s, String countryId) {
        JsonArray out = new JsonArray();
        for (JsonElement c : s.countries) {
            if (countryId != null && !countryId.equals(str(c, "country_id"))) continue;
            for (JsonElement id : c.getAsJsonObject().getAsJsonArray("languageIds"))
                for (JsonElement l : s.languages)
                    if (id.getAsString().equals(str(l, "language_id")) && !out.contains(l)) out.add(l);
        }
        return out;
    }

    // ---- sign-in, sign-up, tokens, passwords, portal users -------------------------------------------

    private void signIn() {
        for (String path : new String[]{PM3 + "/participants/signin", "/api/v4/participantmanagement/participants/signin",
                "/api/v4/participantmanagement/participants/generatejwttoken"}) {
            b.on("POST", path, this::signInParticipant);
        }
        b.on("PUT", PM2 + "/participants/token", c -> {
            JsonObject body = c.json();
            for (Session s : b.sessions.values()) {
                if (s.refreshToken.equals(str(body, "refreshToken")) && !s.revoked) {
                    s.revoked = true;
                    b.sessions.remove(s.token);
                    Participant p = b.participants.get(s.pid);
                    return b.sessionInfo(p, b.newSession(p, s.deviceId));
                }
            }
            throw new Fail(401, "Invalid refresh token", "NOT_AUTHENTICATED");
        });
        for (String v : new String[]{PM2, PM3}) {
            b.on("PUT", v + "/participants/{pid}/signout", c -> {
                c.auth();
                b.sessions.get(c.header("Authorization")).revoked = true;
                return b.ok("Signed out");
            });
        }
        for (String v : new String[]{PM3, "/api/v4/participantmanagement"}) {
            b.on("POST", v + "/participants/signup", c -> {
                JsonObject body = c.json();
                Study s = study(str(body, "studyId"));
                b.checkVersion(s, str(body, "studyVersionId"));
                if (b.participant(str(body, "email")) != null) throw new Fail(409, "This e-mail is already registered", "EMAIL_EXISTS");
                Participant p = b.addParticipant(s.id, str(body, "email"), str(body, "password"));
                JsonObject invitation = invitationByToken(str(body, "activationToken"));
                if (invitation != null) p.siteId = str(invitation, "siteId");
                if (invitation != null) p.verificationMethod = str(invitation, "verificationMethod");
                p.languageId = c.queryParam("language");
                p.countryId = c.queryParam("country");
                p.username = "".equals(str(body, "cognitoUsername")) ? null : str(body, "cognitoUsername");
                p.optInSms = Boolean.TRUE.equals(bool(body, "verificationOptInSMS"));
                // A new e-mail is verified by the code (link) mailed to it before the participant can sign in;
                // a phone study's participant by the code sent by SMS to the mobile number (a contact number
                // comes apart from it, in participantMeta).
                if (str(body, "mobile") != null) {
                    p.mobile = str(body, "mobile");
                    p.mobileCountryCode = str(body, "mobileCountryCode");
                    b.send(p.mobile);
                } else {
                    p.emailVerified = false;
                    b.send(p.email);
                }
                if (body.has("participantMeta") && body.get("participantMeta").isJsonObject())
                    for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("participantMeta").entrySet()) p.meta.add(e.getKey(), e.getValue());
                return b.sessionInfo(p, b.newSession(p, str(body, "deviceId")));
            });
        }
        b.on("PUT", PM + "/participants/activate", c -> {
            JsonObject inv = b.invitations.get(String.valueOf(c.queryParam("code")));
            if (inv == null) throw new Fail(404, "Invalid invitation code", "INVALID_INVITATION_CODE");
            Study s = study(str(inv, "studyId"));
            JsonObject site = s.sites.get(str(inv, "siteId"));
            JsonObject out = b.obj("pid", str(inv, "pid"), "email", str(inv, "email"), "studyId", s.id, "studyName", s.name,
                    "activationToken", str(inv, "activationToken"), "registrationProcess", "invitation", "verificationMethod", str(inv, "verificationMethod"),
                    "mobileCountryCode", str(inv, "mobileCountryCode"), "mobileIso3", str(inv, "mobileIso3"), "mobile", str(inv, "mobile"));
            out.add("site", b.obj("siteId", str(inv, "siteId"), "participantId", str(inv, "pid"), "srNo", 1, "startDate", System.currentTimeMillis()));
            out.add("participantMeta", inv.get("participantMeta"));
            out.add("languages", site == null ? s.languages : languages(s, c.queryParam("country")));
            out.add("countries", s.countries);
            return out;
        });
        b.on("POST", PM + "/participants/forgotpassword", c -> {
            Participant p = b.participant(str(c.json(), "email"));
            if (p == null) throw new Fail(404, "No participant is registered with this e-mail", "USER_NOT_FOUND");
            p.add("passwordResets", c.json());
            return b.ok("A link to reset your password has been sent to " + p.email);
        });
        b.on("POST", PM + "/participants/{pid}/changepassword", c -> {
            Participant p = c.auth();
            JsonObject body = c.json();
            if (!p.password.equals(str(body, "oldPassword"))) throw new Fail(400, "The current password is wrong", "INVALID_PASSWORD");
            p.password = str(body, "newPassword");
            return b.ok("Password changed");
        });
        for (String path : new String[]{"/api/v1/auth/sign-in", "/api/v1/auth/generatejwttoken"}) {
            b.on("POST", path, c -> {
                JsonObject body = c.json();
                String[] admin = b.admins.get(String.valueOf(str(body, "username")));
                if (admin == null || !admin[0].equals(str(body, "password"))) throw new Fail(401, "Invalid username or password", "INVALID_CREDENTIALS");
                // Unlike a signed JWT, whose header names its alg and whose third part is a
                // signature over the first two parts, this token has an empty JSON header and the
                // literal text sig as its third part.
                java.util.Base64.Encoder e = java.util.Base64.getUrlEncoder().withoutPadding();
                String token = e.encodeToString("{}".getBytes(StandardCharsets.UTF_8)) + "." + e.encodeToString(
                        b.obj("id", str(body, "username"), "userRole", admin[1]).toString().getBytes(StandardCharsets.UTF_8)) + ".sig";
                JsonObject login = b.obj("token", token, "refreshToken", UUID.randomUUID().toString(), "userProfile", admin[1]);
                return b.obj("success", "true", "message", "Signed in", "result", login, "tokenDto", login);
            });
        }
    }

    /** Sign-in: 401 wrong credentials, 410 retired study version, 467 withdrawn, 419 other language
     *  (body carries the participant's language), 429 other country, 409 signed in on another device. */
    private Object signInParticipant(Call c) {
        JsonObject body = c.json();
        Participant p = null;
        for (Participant each : b.participants.values()) {
            boolean byEmail = each.email != null && each.email.equalsIgnoreCase(str(body, "email")) || each == b.named(str(body, "email"));
            boolean byPhone = str(body, "mobile") != null && str(body, "mobile").equals(each.mobile);
            if ((byEmail || byPhone) && (str(body, "studyId") == null || each.studyId.equals(str(body, "studyId")))) p = each;
        }
        boolean credentials = p != null && (p.password != null && p.password.equals(str(body, "password"))
                || b.verify(p.mobile, str(body, "otp")));
        if (!credentials) throw new Fail(401, "Invalid e-mail or password", "INVALID_CREDENTIALS");
        if (!p.emailVerified && str(body, "otp") == null) throw new Fail(403, "Please verify your e-mail address first", "EMAIL_NOT_VERIFIED");
        b.checkVersion(p.study(), str(body, "studyVersionId"));
        if ("WITHDRAWN".equals(p.status)) throw new Fail(467, "Participant has withdrawn from the study", "WITHDRAWN_PARTICIPANT");
        String language = str(body, "language"), country = str(body, "country");
        boolean updateLanguage = Boolean.TRUE.equals(bool(body, "updatePartLang"));
        if (language != null && p.languageId != null && !language.equals(p.languageId) && !updateLanguage) {
            Fail f = new Fail(419, "Your account uses another language", "PARTICIPANT_LANGUAGE_ERROR");
            f.body.addProperty("language", p.languageId);
            throw f;
        }
        if (country != null && p.countryId != null && !country.equals(p.countryId))
            throw new Fail(429, "PARTICIPANT_CONFIGURED_COUNTRY_ERROR", "PARTICIPANT_CONFIGURED_COUNTRY_ERROR");
        String device = str(body, "deviceId");
        boolean elsewhere = false;
        for (Session s : b.sessions.values())
            if (s.pid.equals(p.pid) && !s.revoked && device != null && s.deviceId != null && !device.equals(s.deviceId)) elsewhere = true;
        if (elsewhere && !Boolean.TRUE.equals(bool(body, "isUserAlreadyLoggedIn")))
            throw new Fail(409, "You are signed in on another device", "ALREADY_LOGGED_IN");
        for (Session s : b.sessions.values()) if (s.pid.equals(p.pid)) s.revoked = true;
        if (language != null) p.languageId = language;
        if (country != null) p.countryId = country;
        return b.sessionInfo(p, b.newSession(p, device));
    }

    // ---- participant: profile, status, sites, contact settings, devices ------------------------------

    private void participant() {
        // The participant's record and profile need the study's consent on record (412 without it).
        b.on("GET", PM + "/participants/{pid}", c -> {
            Participant p = c.consented();
            return b.obj("success", true, "message", p.status, "statusCode", 200, "siteId", p.siteId, "language", p.languageId);
        });
        b.on("GET", PM2 + "/participants/{pid}/profile", c -> profile(c.auth()));
        b.on("PUT", PM + "/participants/{pid}/profile", c -> {
            Participant p = c.consented();
            b.checkVersion(p.study(), str(c.json(), "studyVersionId"));
            JsonObject meta = c.json().getAsJsonObject("participantMeta");
            if (meta != null) for (Map.Entry<String, JsonElement> e : meta.entrySet()) p.meta.add(e.getKey(), e.getValue());
            return b.ok("Profile updated");
        });
        b.on("GET", PM + "/participants/{pid}/status", c -> {
            Participant p = c.auth();
            return b.obj("status", p.status, "pid", p.pid, "startDate", p.startDate, "mlFLag", false, "userDefinedParticipantId", p.pid);
        });
        b.on("GET", PM + "/participants/{pid}/sites", c -> {
            Participant p = c.auth();
            JsonArray sites = new JsonArray();
            if (p.siteId != null) sites.add(b.obj("participantId", p.pid, "siteId", p.siteId, "startDate", p.registrationDate, "srNo", 1));
            return sites;
        });
        b.on("PUT", PM2 + "/participants/{pid}/phonenumber", c -> {
            Participant p = c.auth();
            JsonObject meta = c.json().getAsJsonObject("participantMeta");
            if (meta != null) for (Map.Entry<String, JsonElement> e : meta.entrySet()) p.meta.add(e.getKey(), e.getValue());
            return b.ok("Phone number updated");
        });
        b.on("GET", PM2 + "/participants/{pid}/smstoggle", c -> b.obj("optInSMS", c.auth().optInSms));
        b.on("PUT", PM2 + "/participants/{pid}/smstoggle", c -> {
            c.auth().optInSms = Boolean.parseBoolean(c.queryParam("optInSms"));
            return b.ok("SMS setting saved");
        });
        b.on("GET", PM2 + "/participants/{pid}/verification/smstoggle", c -> b.obj("verificationOptInSMS", c.auth().verificationOptInSms));
        b.on("PUT", PM2 + "/participants/{pid}/verification/smstoggle", c -> {
            Participant p = c.auth();
            p.verificationOptInSms = Boolean.parseBoolean(c.queryParam("verificationPhoneOptInSms"));
            return b.obj("verificationOptInSMS", p.verificationOptInSms, "message", "Verification SMS setting saved");
        });
        b.on("POST", PM2 + "/participants/{pid}/languages", c -> {
            c.auth().languageId = c.queryParam("languageId");
            return b.ok("Language saved");
        });
        b.on("POST", PM2 + "/participants/{pid}/dtversion/{dt}", c -> {
            c.auth().add("dtVersions", b.obj("dtVersionId", c.pathParam("dt")));
            return b.ok("Version saved");
        });
        b.on("PUT", PM2 + "/participants/{pid}/withdrawstudy", c -> {
            Participant p = c.auth();
            p.add("withdrawals", c.json());
            p.status = "WITHDRAWN";
            return b.ok("Withdrawn from the study");
        });
        b.on("GET", PM2 + "/participants/{pid}/emailverificationstatus", c -> b.obj("emailVerified", c.auth().emailVerified));
        for (String v : new String[]{PM2, PM3}) {
            b.on("PUT", v + "/participants/{pid}/updateemail", c -> {
                Participant p = c.auth();
                p.add("emailChanges", c.json());
                p.email = str(c.json(), "email");
                p.emailVerified = false;
                b.send(p.email);
                return b.ok("A verification code has been sent to " + p.email);
            });
        }
        b.on("PUT", PM2 + "/participants/email/verify", c -> {
            JsonObject body = c.json();
            Participant p = b.participant(str(body, "email"));
            if (p == null || !b.verify(p.email, str(body, "otp"))) throw new Fail(400, "Invalid verification code", "INVALID_OTP");
            p.emailVerified = true;
            return b.ok("E-mail verified");
        });
        b.on("PUT", PM + "/participants/{pid}/verify/otp", c -> {
            Participant p = c.auth();
            // This answer's message names the app's string (the app looks it up as a resource name). The code stays
            // good for the sign-in the app makes with it next (that one uses it up).
            if (!String.valueOf(b.codeSentTo(p.mobile)).equals(c.queryParam("otp"))) throw new Fail(400, "label_verification_code_invalid", "INVALID_OTP");
            p.phoneVerified = true;
            return b.ok("Phone number verified");
        });
        b.on("PUT", PM + "/participants/{pid}/resend/phone/otp", c -> {
            b.send(c.auth().mobile);
            return b.ok("A new code has been sent");
        });
        b.on("POST", PM + "/participants/send/login/otp", c -> {
            for (Participant p : b.participants.values())
                if (String.valueOf(c.queryParam("phone")).equals(p.mobile)) {
                    b.send(c.queryParam("phone"));
                    return b.ok("A code has been sent to your phone");
                }
            throw new Fail(404, "No participant is registered with this phone number", "USER_NOT_FOUND");
        });
        b.on("POST", PM2 + "/participants/device/register", c -> c.auth().add("devices", c.json()));
        b.on("DELETE", PM2 + "/participants/device/deregister", c -> {
            Participant p = c.auth();
            String token = str(c.json(), "pdDeviceToken");
            JsonArray kept = new JsonArray();
            for (JsonElement d : p.records("devices")) if (token == null || !token.equals(str(d, "pdDeviceToken"))) kept.add(d);
            p.records.put("devices", kept);
            return b.ok("Device removed");
        });
        b.on("GET", PM + "/participants/{pid}/validicinfo", c -> {
            Participant p = c.auth();
            JsonArray info = p.records("validic");
            if (info.size() == 0 && validicApps(p.study()).size() > 0)
                return b.obj("marketPlaceUrl", b.url() + "validic/" + p.pid + "/marketplace");
            return info.size() == 0 ? new JsonObject() : info.get(info.size() - 1);
        });
        b.on("GET", PM + "/studies/{s}/participants/{pid}/pemfile/download", c -> {
            c.auth();
            String name = "pem/" + c.pathParam("s") + ".pem";
            if (!b.files.containsKey(name)) throw new Fail(404, "No certificate for this study", "NOT_FOUND");
            return b.obj("androidpath", b.url() + "files/" + name, "iospath", b.url() + "files/" + name);
        });
        b.on("POST", PM2 + "/participants/studies/{s}/studyregionpushmetadata", c -> {
            c.auth().add("pushMetaData", c.json());
            return b.ok("Saved");
        });
    }

    private JsonObject profile(Participant p) {
        JsonObject o = b.obj("pid", p.pid, "email", p.email, "languageId", p.languageId, "country", p.countryId,
                "optInSMS", p.optInSms, "verificationPhoneOptInSms", p.verificationOptInSms, "active", "ACTIVE".equals(p.status),
                "consentStatus", p.records("consents").size() > 0, "studyVersionId", p.study().versionId, "status", p.status,
                "studyId", p.studyId, "startDate", p.startDate, "registrationDate", p.registrationDate,
                "userDefinedParticipantId", p.pid, "countryBaseUrl", b.url(), "countryTelehealthEnabled", true,
                "mobile", p.mobile, "mobileCountryCode", p.mobileCountryCode, "verificationMethod", p.verificationMethod);
        o.add("participantMeta", p.meta.deepCopy());
        o.getAsJsonObject("participantMeta").addProperty("email", p.email);
        return o;
    }

    // ---- consent, e-signature, documents, cohorts, onboarding ---------------------------------------

    private void consent() {
        b.on("POST", PM + "/participants/{pid}/consent", c -> {
            JsonObject body = c.json();
            JsonObject consent = body.getAsJsonObject("consent");
            JsonObject rec = b.obj("consentId", "consent", "consentStatus", true, "studyId", str(body, "studyId"),
                    "firstName", consent == null ? null : str(consent, "firstName"), "lastName", consent == null ? null : str(consent, "lastName"));
            rec.addProperty("participantId", c.auth().pid);
            rec.addProperty("signed", consent != null && str(consent, "signature") != null && !str(consent, "signature").isEmpty());
            c.auth().add("consents", rec);
            return b.ok("Consent saved");
        });
        b.on("POST", PM3 + "/participants/{pid}/consents", c -> {
            Participant p = registering(c, c.pathParam("pid"));
            JsonObject body = c.json();
            for (JsonElement e : body.getAsJsonArray("consents")) {
                JsonObject rec = b.obj("consentId", str(e, "consentId"), "docId", str(e, "consentId"), "consentStatus", true,
                        "participantId", p.pid, "studyId", str(body, "studyId"), "firstName", str(e, "firstName"), "lastName", str(e, "lastName"));
                rec.addProperty("signed", str(e, "signature") != null && !str(e, "signature").isEmpty());
                p.add("consents", rec);
            }
            return b.ok("Consents saved");
        });
        b.on("GET", PM2 + "/participants/{pid}/signedconsents", c -> c.auth().records("consents"));
        b.on("POST", PM2 + "/participants/{pid}/eula", c -> {
            c.auth().add("eula", c.json());
            return b.ok("EULA accepted");
        });
        b.on("GET", PM2 + "/participant/{pid}/cohort", c -> {
            JsonArray cohorts = c.auth().records("cohorts");
            return cohorts.size() == 0 ? new JsonObject() : cohorts.get(cohorts.size() - 1);
        });
        b.on("POST", PM2 + "/participant/cohort", c -> {
            Participant p = registering(c, str(c.json(), "participantId"));
            JsonObject rec = p.add("cohorts", c.json());
            rec.addProperty("participantCohortId", UUID.randomUUID().toString());
            rec.addProperty("id", p.records("cohorts").size());
            return rec;
        });
        b.on("POST", RM2 + "/onboarding/consent/{id}", c -> c.auth().add("onboarding", c.json()));
        b.on("POST", RM + "/onboarding", c -> c.auth().add("onboarding", c.json()));
        b.on("POST", RM2 + "/participants/{pid}/{s}/consents", c -> registering(c, c.pathParam("pid")).add("consentEvents", c.json()));
        b.on("GET", PM2 + "/participants/{pid}/mobiledocuments", c -> {
            Participant p = c.auth();
            JsonArray out = new JsonArray();
            for (JsonElement d : p.study().documents) {
                JsonObject doc = d.getAsJsonObject().deepCopy();
                JsonObject signed = signature(p, str(doc, "docId"));
                doc.addProperty("isParticipantSigned", signed != null);
                // the app reads "status" as the document's mode
                doc.addProperty("status", signed != null ? "signedByParticipant" : "requestedSignature");
                doc.addProperty("orderStatus", signed != null ? "COMPLETED" : "CREATED");
                doc.addProperty("participantSignedTime", signed != null ? signed.get("createdTime").getAsLong() : 0);
                out.add(doc);
            }
            return out;
        });
        b.on("PUT", PM + "/participants/{pid}/documents/{doc}/esignature", c -> {
            JsonObject rec = c.json();
            rec.addProperty("docId", c.pathParam("doc"));
            c.consented().add("signatures", rec);
            return b.ok("Signature saved");
        });
        b.on("POST", PM2 + "/participants/{pid}/studies/{s}/configured/document", c -> {
            Participant p = c.consented();
            if (p.study().eSignature) {
                // The document's signing order; the message is the provider's page where the participant signs it.
                String task = UUID.randomUUID().toString();
                p.add("esignOrders", b.obj("orderTaskId", task, "docId", str(c.json(), "docId")));
                return b.ok(b.url() + "esign/sign?task_id=" + task);
            }
            p.add("signatures", c.json());
            return b.ok("Document saved");
        });
    }

    private JsonObject signature(Participant p, String docId) {
        for (JsonElement s : p.records("signatures")) if (docId != null && docId.equals(str(s, "docId"))) return s.getAsJsonObject();
        return null;
    }

    // ---- schedules, notifications, start day, disabled tasks, calendar --------------------------------

    private void schedules() {
        b.on("POST", PM + "/participants/{pid}/version/{v}/schedules", c -> {
            Participant p = c.auth();
            p.schedulesCreated = false;
            schedules(p);
            return b.ok("Schedules created");
        });
        b.on("GET", PM + "/participants/{pid}/version/{v}/checkschedules", c -> {
            Participant p = c.auth();
            return b.obj("status", p.schedulesCreated ? "SUCCEEDED" : "NOTSTARTED");
        });
        b.on("GET", PM2 + "/studies/{s}/participants/{pid}/schedules/notifications", c -> scheduleReply(c.consented(), c.queryParam("startDay"), c.queryParam("endDay"), false));
        b.on("GET", PM2 + "/studies/{s}/participants/{pid}/version/{v}/schedules/notifications", c -> scheduleReply(c.consented(), c.queryParam("startDay"), c.queryParam("endDay"), false));
        b.on("GET", PM2 + "/studies/{s}/participants/{pid}/version/{v}/schedules/prescreened/activity", c -> scheduleReply(c.auth(), null, null, true));
        b.on("POST", RM + "/participants/taskschedules", c -> {
            Participant p = c.consented();
            for (JsonElement t : c.json().getAsJsonArray("taskSchedules")) {
                JsonObject s = schedules(p).get(str(t, "taskInstanceUUID"));
                if (s != null && t.getAsJsonObject().has("completed")) s.addProperty("completed", t.getAsJsonObject().get("completed").getAsBoolean());
            }
            return b.ok("Task schedules saved");
        });
        b.on("POST", RM + "/participants/taskschedulesbyids", c -> {
            Participant p = c.consented();
            JsonArray out = new JsonArray();
            for (JsonElement id : c.json().getAsJsonArray("taskInstanceIds")) {
                JsonObject s = schedules(p).get(id.getAsString());
                if (s != null) out.add(s);
            }
            return b.obj("taskSchedules", out);
        });
        b.on("GET", RM + "/participants/{pid}/historical/calendare/schedules", c -> {
            Participant p = c.consented();
            int from = day(c.queryParam("startDay"), 0), to = day(c.queryParam("endDay"), Integer.MAX_VALUE);
            Map<Integer, JsonObject> days = new LinkedHashMap<>();
            for (JsonObject s : schedules(p).values()) {
                int d = s.get("scheduleDay").getAsInt();
                if (d < from || d > to) continue;
                JsonObject day = days.computeIfAbsent(d, k -> b.obj("participantId", p.pid, "scheduleDay", d, "startDay", d, "endDay", d, "completionWindow", 1));
                if (s.get("completed").getAsBoolean()) day.addProperty("completionDate", s.get("taskEndDate").getAsLong());
            }
            return b.obj("scheduleDates", b.gson.toJsonTree(days.values()));
        });
        b.on("GET", RM2 + "/participant/{pid}/tasknnotificationdisable", c -> b.obj("isSyncrequired", false,
                "ParticipantTaskNNotificationDisableConfigDTO", c.auth().disabled));
        b.on("PUT", RM2 + "/participant/{pid}/tasknnotificationdisable", c -> {
            Participant p = c.auth();
            JsonObject body = c.json();
            for (String k : new String[]{"tasks", "customNotifications"}) if (body.has(k)) p.disabled.add(k, body.get(k));
            return b.ok("Saved");
        });
        b.on("PUT", "/api/v1/participantmanagement/participants/{pid}/start/confirm", c -> {
            Participant p = c.auth();
            p.add("startConfirmations", c.json());
            p.startDate = StudyBackend.today();
            p.schedulesCreated = false;
            return b.obj("message", "Study start confirmed", "studyStartDate", p.startDate);
        });
        b.on("GET", "/api/v1/participantmanagement/participants/{pid}/start/status", c -> {
            Participant p = c.auth();
            return b.obj("piConfirmed", p.piConfirmedStart, "status", p.records("startConfirmations").size() > 0, "studyStartDate", p.startDate);
        });
        b.on("GET", RM + "/participants/{pid}/demand/activity/status", c -> {
            Participant p = c.auth();
            boolean any = false;
            for (JsonObject s : schedules(p).values()) any |= "on_demand".equals(str(s, "scheduleType"));
            return b.obj("status", any);
        });
        b.on("POST", RM + "/participant/{pid}/version/{v}/notifications/scheduleDay/{day}", c -> {
            Participant p = c.auth();
            JsonObject body = c.json();
            JsonArray fired = notifications(p, Integer.parseInt(c.pathParam("day")));
            if (body.has("readAllFlag") && body.get("readAllFlag").getAsBoolean())
                for (JsonElement n : fired) p.records("readNotifications").add(str(n, "notificationId"));
            int page = body.has("pageIndex") ? Math.max(1, body.get("pageIndex").getAsInt()) : 1, size = 10, unread = 0;
            JsonArray out = new JsonArray();
            for (int i = 0; i < fired.size(); i++) {
                JsonObject n = fired.get(i).getAsJsonObject();
                boolean read = p.records("readNotifications").toString().contains("\"" + str(n, "notificationId") + "\"");
                n.addProperty("readStatus", read);
                if (!read) unread++;
                if (i >= (page - 1) * size && i < page * size) out.add(n);
            }
            int pages = Math.max(1, (fired.size() + size - 1) / size);
            return b.obj("notifications", out, "unreadCount", String.valueOf(unread), "totalPages", String.valueOf(pages),
                    "currentPage", String.valueOf(page));
        });
        b.on("PUT", RM + "/participants/{pid}/notifications", c -> {
            Participant p = c.auth();
            int today = (int) ((System.currentTimeMillis() - p.startDate) / StudyBackend.DAY);
            for (JsonElement n : notifications(p, today)) p.records("readNotifications").add(str(n, "notificationId"));
            return b.ok("Notifications cleared");
        });
    }

    /** The participant's task schedules (made from the study's tasks on first need), by task instance id. */
    synchronized Map<String, JsonObject> schedules(Participant p) {
        if (!p.schedulesCreated) {
            p.schedules.clear();
            int seq = 0;
            for (JsonElement e : p.study().tasks) {
                JsonObject t = e.getAsJsonObject();
                // A task with "windowDays" (a visit) gets one instance per that many days, open for all of them.
                int w = t.has("windowDays") ? t.get("windowDays").getAsInt() : 1;
                for (int d = t.get("startDay").getAsInt(); d <= t.get("endDay").getAsInt(); d += w) {
                    long start = p.startDate + d * StudyBackend.DAY;
                    JsonObject s = t.deepCopy();
                    String id = "schedule_" + UUID.randomUUID();
                    s.addProperty("id", id);
                    s.addProperty("taskInstanceId", id);
                    s.addProperty("taskInstanceUUID", id);
                    s.addProperty("scheduleId", str(t, "taskId") + "_" + d);
                    s.addProperty("scheduleDay", d);
                    s.addProperty("startDay", d); // the instance's own window: startDay <= day < endDay
                    s.addProperty("endDay", d + w);
                    s.addProperty("scheduleType", "schedule");
                    s.addProperty("scheduledDate", start);
                    s.addProperty("taskStartDate", start);
                    s.addProperty("taskEndDate", start + w * StudyBackend.DAY - 1);
                    s.addProperty("sequence", ++seq);
                    s.addProperty("scheduleCount", d - t.get("startDay").getAsInt() + 1); // the task's n-th instance
                    s.addProperty("participantId", p.pid);
                    s.addProperty("studyId", p.studyId);
                    s.addProperty("studyVersionId", p.study().versionId);
                    s.addProperty("completed", false);
                    s.addProperty("createdDate", System.currentTimeMillis());
                    p.schedules.put(id, s);
                }
            }
            p.schedulesCreated = true;
        }
        return p.schedules;
    }

    private JsonObject scheduleReply(Participant p, String startDay, String endDay, boolean prescreened) {
        int from = day(startDay, Integer.MIN_VALUE), to = day(endDay, Integer.MAX_VALUE);
        JsonArray tasks = new JsonArray(), reminders = new JsonArray(), adherence = new JsonArray();
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject s : schedules(p).values()) {
            int d = s.get("scheduleDay").getAsInt();
            int[] n = counts.computeIfAbsent(str(s, "taskId"), k -> new int[2]);
            n[0]++;
            if (s.get("completed").getAsBoolean()) n[1]++;
            if (d < from || d > to || (prescreened && d > 0)) continue;
            tasks.add(s);
            if (str(s, "notificationTime") != null) {
                reminders.add(b.obj("id", "n_" + str(s, "taskInstanceId"), "taskId", str(s, "taskId"), "taskInstanceId", str(s, "taskInstanceId"),
                        "taskType", str(s, "taskType"), "message", str(s, "taskTitle"), "notificationTime", str(s, "notificationTime"),
                        "eventTime", str(s, "notificationTime"), "scheduleDay", d, "scheduleType", "schedule", "delay", delay(d, str(s, "notificationTime")), "delayType", null,
                        "participantId", p.pid, "studyId", p.studyId, "studyVersionId", p.study().versionId));
                // A telehealth visit also has a call reminder, set 15 minutes before whatever time gets booked.
                if ("telehealth".equalsIgnoreCase(str(s, "taskType")))
                    reminders.add(b.obj("id", "c_" + str(s, "taskInstanceId"), "taskId", str(s, "taskId"), "taskInstanceId", str(s, "taskInstanceId"),
                            "taskType", str(s, "taskType"), "message", str(s, "taskTitle") + " starts in 15 minutes", "eventTime", "15 minutes",
                            "scheduleDay", d, "scheduleType", "schedule", "delay", null, "delayType", "before",
                            "participantId", p.pid, "studyId", p.studyId, "studyVersionId", p.study().versionId));
            }
        }
        for (JsonElement e : p.study().tasks) {
            int[] n = counts.getOrDefault(str(e, "taskId"), new int[2]);
            adherence.add(b.obj("taskId", str(e, "taskId"), "taskName", str(e, "taskTitle"), "taskType", str(e, "taskType"),
                    "scheduledCount", n[0], "completedCount", n[1], "participantId", p.pid, "siteId", p.siteId, "studyId", p.studyId));
        }
        return b.obj("participantTaskSchedules", tasks, "participantTaskNotifications", reminders,
                "participantCustomNotifications", custom(p, from, to), "participantTaskAdherence", adherence);
    }

    /** The study's custom notifications of days from..to, each with its delay from the study's first day. */
    private JsonArray custom(Participant p, int from, int to) {
        JsonArray out = new JsonArray();
        for (JsonElement e : p.study().customNotifications) {
            JsonObject n = e.getAsJsonObject().deepCopy();
            int d = n.get("scheduleDay").getAsInt();
            if (d < from || d > to) continue;
            n.addProperty("delay", delay(d, str(n, "notificationTime")));
            n.addProperty("participantId", p.pid);
            n.addProperty("studyId", p.studyId);
            n.addProperty("studyVersionId", p.study().versionId);
            out.add(n);
        }
        return out;
    }

    /** Reminders whose day has come (up to the given study day), newest first, as NotificationDataModel; a telehealth
     *  visit of a past day left undone is "Missed"; a document to sign is listed as the push that asked for it. */
    private JsonArray notifications(Participant p, int uptoDay) {
        JsonArray out = new JsonArray();
        for (JsonObject s : schedules(p).values()) {
            int d = s.get("scheduleDay").getAsInt();
            if (d > uptoDay || str(s, "notificationTime") == null) continue;
            boolean missed = "telehealth".equalsIgnoreCase(str(s, "taskType")) && d < uptoDay && !s.get("completed").getAsBoolean();
            out.add(b.obj("notificationId", "n_" + str(s, "taskInstanceId"), "notificationType", "task", "notificationTitle", str(s, "taskTitle"),
                    "notificationText", str(s, "taskTitle"), "taskType", str(s, "taskType"), "taskInstanceId", str(s, "taskInstanceId"),
                    "activeStatus", !s.get("completed").getAsBoolean(), "scheduleDay", String.valueOf(d), "notificationTime", str(s, "notificationTime"),
                    "studyId", p.studyId, "participantId", p.pid, "studyVersionId", p.study().versionId, "eventType", missed ? "Missed" : "task"));
        }
        // The study's request to sign each document the participant has not signed (the push sent with a "Document" link), newest.
        for (JsonElement doc : p.study().documents) {
            if (signature(p, str(doc, "docId")) != null) continue;
            out.add(b.obj("notificationId", "doc_" + str(doc, "docId"), "notificationType", "push", "notificationTitle", "Document",
                    "notificationText", str(doc, "docName"), "taskType", "resendDocument", "eventType", "justInTime", "activeStatus", true,
                    "studyId", p.studyId, "participantId", p.pid, "studyVersionId", p.study().versionId));
        }
        JsonArray newest = new JsonArray();
        for (int i = out.size() - 1; i >= 0; i--) newest.add(out.get(i));
        return newest;
    }

    // ---- survey and activity results, uploads, adherence, daily summary, feedback ----------------------

    private void responses() {
        for (String v : new String[]{RM, RM2}) {
            b.on("POST", v + "/surveys", c -> result(c, "surveys"));
            b.on("GET", v + "/surveys/{id}/latestresponse", c -> {
                JsonArray surveys = c.consented().records("surveys");
                for (int i = surveys.size() - 1; i >= 0; i--) {
                    String id = c.pathParam("id");
                    if (id.equals(str(surveys.get(i), "surveyId")) || id.equals(str(surveys.get(i), "activityId"))) return surveys.get(i);
                }
                throw new Fail(404, "No response yet", "NOT_FOUND");
            });
        }
        b.on("POST", RM + "/activities", c -> result(c, "activities"));
        b.on("POST", RM + "/surveys/imagacapture/presignedurls", c -> {
            Participant p = c.consented();
            JsonObject body = c.json();
            // Unlike an S3 pre-signed URL, which also carries X-Amz-Algorithm, X-Amz-Credential,
            // X-Amz-Date, X-Amz-SignedHeaders and X-Amz-Signature, each URL built here has only
            // X-Amz-Expires. The PUT route in files() stores the body under the path without
            // reading the query at all.
            JsonObject urls = new JsonObject();
            // S3-style: the object key starts at "studies/", the signature follows the '?'
            if (body.has("fileNames"))
                for (JsonElement f : body.getAsJsonArray("fileNames"))
                    urls.addProperty(f.getAsString(), b.url() + "files/studies/" + p.studyId + "/uploads/" + UUID.randomUUID()
                            + "/" + f.getAsString() + "?X-Amz-Expires=900");
            body.add("preSignedUrls", urls);
            return body;
        });
        b.on("GET", RM2 + "/participants/{pid}/tasksadherence", c -> adherence(c.consented()));
        b.on("POST", RM2 + "/participants/{pid}/tasksadherence", c -> adherence(c.consented()));
        b.on("PUT", RM + "/adherence", c -> {
            Participant p = c.consented();
            for (JsonElement a : c.json().getAsJsonArray("results")) p.add("adherence", a);
            return b.ok("Adherence saved");
        });
        b.on("POST", RM2 + "/taskdetails", c -> {
            Participant p = c.consented();
            JsonObject req = c.json();
            JsonArray details = new JsonArray();
            for (JsonElement id : req.has("surveyIds") ? req.getAsJsonArray("surveyIds") : new JsonArray()) {
                JsonArray times = new JsonArray();
                for (JsonElement s : p.records("surveys"))
                    if (id.getAsString().equals(str(s, "surveyId")) || id.getAsString().equals(str(s, "activityId")))
                        times.add(b.obj("dailyCompletionTime", str(s, "completionTimeLocal"), "responseId", str(s, "responseId"), "surveyId", id.getAsString()));
                details.add(b.obj("surveyId", id.getAsString(), "timezone", str(req, "timezone"), "dailyCompletionTimes", times));
            }
            return b.obj("participantId", p.pid, "siteId", p.siteId, "studyId", p.studyId, "timezone", str(req, "timezone"),
                    "participantSurveyResponsesDetails", details);
        });
        b.on("POST", RM + "/feedback", c -> {
            c.auth().add("feedback", c.json());
            return b.ok("Thank you for your feedback");
        });
    }

    /** Keeps a survey or activity result and marks its task instance completed. */
    private Object result(Call c, String kind) {
        Participant p = c.consented();
        JsonObject rec = p.add(kind, c.json());
        rec.addProperty("responseId", UUID.randomUUID().toString());
        rec.addProperty("participantLocalTime", c.queryParam("participantLocalTime"));
        String instance = str(rec, "taskInstanceId");
        if (instance == null && rec.has("results") && rec.getAsJsonArray("results").size() > 0)
            instance = str(rec.getAsJsonArray("results").get(0), "taskInstanceId");
        JsonObject s = instance == null ? null : schedules(p).get(instance);
        if (s != null) s.addProperty("completed", true);
        return b.ok("Result saved");
    }

    private JsonArray adherence(Participant p) {
        JsonArray out = new JsonArray();
        Map<String, int[]> counts = new LinkedHashMap<>();
        for (JsonObject s : schedules(p).values()) {
            if (s.get("taskStartDate").getAsLong() > System.currentTimeMillis()) continue;
            int[] n = counts.computeIfAbsent(str(s, "taskId"), k -> new int[2]);
            n[0]++;
            if (s.get("completed").getAsBoolean()) n[1]++;
        }
        for (JsonElement e : p.study().tasks) {
            int[] n = counts.getOrDefault(str(e, "taskId"), new int[2]);
            out.add(b.obj("taskId", str(e, "taskId"), "taskName", str(e, "taskTitle"), "taskType", str(e, "taskType"),
                    "participantId", p.pid, "studyId", p.studyId, "studyVersionId", p.study().versionId, "siteId", p.siteId,
                    "scheduledCount", n[0], "completedCount", n[1]));
        }
        return out;
    }

    // ---- telehealth and site visits --------------------------------------------------------------

    private void telehealth() {
        b.on("GET", RM + "/telehealth/site/{site}/appointment", c -> {
            Participant p = c.consented();
            long from = day(c.queryParam("startDate"), 0), to = day(c.queryParam("endDate"), Long.MAX_VALUE - StudyBackend.DAY) + StudyBackend.DAY - 1;
            Map<Long, JsonArray> byDay = new LinkedHashMap<>();
            for (JsonElement s : p.study().slots) {
                long start = s.getAsJsonObject().get("slotStartTime").getAsLong();
                if (c.pathParam("site").equals(str(s, "siteId")) && start >= from && start <= to)
                    byDay.computeIfAbsent(s.getAsJsonObject().get("slotDate").getAsLong(), k -> new JsonArray()).add(s);
            }
            JsonArray days = new JsonArray();
            for (Map.Entry<Long, JsonArray> e : byDay.entrySet())
                days.add(b.obj("date", java.time.LocalDate.ofEpochDay(e.getKey() / StudyBackend.DAY).toString(), "slots", e.getValue(), "piId", "pi-" + c.pathParam("site")));
            return b.obj("availableSlots", days, "extendedDates", new JsonArray());
        });
        b.on("PUT", RM + "/telehealth/site/{site}/appointment", c -> {
            Participant p = c.consented();
            JsonObject req = c.json();
            if ("true".equals(c.queryParam("isReschedule")) && c.queryParam("rescheduleId") != null)
                for (JsonElement a : p.records("appointments"))
                    if (c.queryParam("rescheduleId").equals(str(a, "appointmentId"))) a.getAsJsonObject().addProperty("status", "RESCHEDULED");
            JsonObject slot = null;
            for (JsonElement s : p.study().slots) if (str(s, "appointmentSlotId").equals(str(req, "piAvailabilitySlot"))) slot = s.getAsJsonObject();
            if (slot == null && str(req, "piAvailabilitySlot") != null) throw new Fail(409, "This slot is no longer available", "SLOT_UNAVAILABLE");
            if (slot != null) p.study().slots.remove(slot);
            JsonObject a = b.obj("appointmentId", UUID.randomUUID().toString(), "status", "SCHEDULED", "type", str(req, "type"),
                    "siteId", c.pathParam("site"), "visitId", str(req, "visitId"), "visitType", str(req, "visitType"), "studyId", p.studyId,
                    "piAvailabilitySlot", str(req, "piAvailabilitySlot"), "taskInstanceUUID", str(req, "taskInstanceUUID"),
                    "configFor", str(req, "type"), "visitNote", str(req, "visitName"));
            long start = slot != null ? slot.get("slotStartTime").getAsLong() : epoch(str(req, "startTime"), System.currentTimeMillis());
            long end = slot != null ? slot.get("slotEndTime").getAsLong() : epoch(str(req, "endTime"), start);
            a.addProperty("startTime", start);
            a.addProperty("endTime", end);
            a.addProperty("appointmentDate", start - start % StudyBackend.DAY);
            if (req.has("participantAppointmentContact") && req.get("participantAppointmentContact").isJsonObject())
                a.add("contact", req.get("participantAppointmentContact"));
            p.add("appointments", a);
            return a;
        });
        b.on("GET", RM + "/telehealth/site/{site}/appointments", c -> {
            JsonArray out = new JsonArray();
            for (JsonElement a : c.consented().records("appointments")) if (!"RESCHEDULED".equals(str(a, "status"))) out.add(a);
            return b.obj("appointmentList", out);
        });
        String contact = RM + "/participant/telehealth/studies/appointment/{id}/contact-details";
        b.on("GET", contact, c -> {
            JsonObject a = appointment(c.consented(), c.pathParam("id"));
            return a.has("contact") ? a.get("contact") : new JsonObject();
        });
        b.on("POST", contact, c -> {
            appointment(c.consented(), c.pathParam("id")).add("contact", c.json());
            return b.ok("Contact details saved");
        });
        b.on("GET", RM + "/contact/pi", c -> {
            JsonObject site = c.consented().study().sites.get(c.queryParam("siteId"));
            if (site == null) throw new Fail(404, "Unknown site", "NOT_FOUND");
            return str(site, "phone");
        });
        b.on("GET", RM2 + "/contact/pi", c -> {
            JsonObject site = c.consented().study().sites.get(c.queryParam("siteId"));
            if (site == null) throw new Fail(404, "Unknown site", "NOT_FOUND");
            return site;
        });
        b.on("GET", RM + "/participants/{pid}/sitetasks/participantNotifications", c -> {
            Participant p = c.consented();
            long from = epoch(c.queryParam("from"), 0), latest = from;
            JsonArray out = new JsonArray();
            for (JsonElement a : p.records("appointments")) {
                long created = a.getAsJsonObject().get("createdTime").getAsLong();
                if (created <= from || "RESCHEDULED".equals(str(a, "status")) || !"site".equalsIgnoreCase(str(a, "configFor"))) continue;
                latest = Math.max(latest, created);
                // Site-team visits only; the reminder time is in epoch seconds.
                String action = "SCHEDULED".equals(str(a, "status")) ? "add" : "delete";
                out.add(b.obj("nId", "v_" + str(a, "appointmentId"), "id", str(a, "appointmentId"), "message", str(a, "visitNote"),
                        "when", "before", "action", action, "notificationEpoch", a.getAsJsonObject().get("startTime").getAsLong() / 1000,
                        "taskType", str(a, "type"), "typeId", str(a, "visitId"), "taskInstanceId", str(a, "taskInstanceUUID")));
            }
            return b.obj("notifications", out, "from", latest);
        });
        b.on("GET", RM2 + "/participants/videocall-details", c -> {
            Participant p = c.consented();
            JsonObject a = appointment(p, c.queryParam("id"));
            if (!a.has("sessionId")) {
                a.addProperty("sessionId", "session-" + UUID.randomUUID());
                a.addProperty("token", "token-" + UUID.randomUUID());
            }
            return b.obj("id", str(a, "appointmentId"), "appointmentId", str(a, "appointmentId"), "studyId", p.studyId, "siteId", str(a, "siteId"),
                    "visitId", str(a, "visitId"), "participantId", p.pid, "status", str(a, "status"), "type", str(a, "type"),
                    "sessionId", str(a, "sessionId"), "token", str(a, "token"), "apiKey", "stand-in", "completionWindow", 1);
        });
        b.on("PUT", RM2 + "/telehealth/appointment/rejectvideocall", c -> {
            appointment(c.consented(), c.queryParam("id")).addProperty("status", "REJECTED");
            return b.ok("Call rejected");
        });
        b.on("GET", RM2 + "/participants/appointment-status", c -> {
            JsonObject next = null;
            for (JsonElement a : c.consented().records("appointments"))
                if ("SCHEDULED".equals(str(a, "status")) && (next == null || a.getAsJsonObject().get("startTime").getAsLong() < next.get("startTime").getAsLong()))
                    next = a.getAsJsonObject();
            if (next == null) return b.obj("status", 0, "message", "No appointment");
            // 2 before the visit, 3 at its time, 12 once the site has opened the video call, 11 missed.
            long now = System.currentTimeMillis();
            int state = now > next.get("endTime").getAsLong() ? 11 : next.has("sessionId") ? 12
                    : now >= next.get("startTime").getAsLong() ? 3 : 2;
            return b.obj("status", state, "appointmentId", str(next, "appointmentId"), "visitType", str(next, "visitType"), "configFor", str(next, "configFor"),
                    "visitTime", next.get("startTime").getAsLong(), "visitId", str(next, "visitId"), "visitNote", str(next, "visitNote"),
                    "telehealthSessionId", str(next, "sessionId"));
        });
    }

    private JsonObject appointment(Participant p, String id) {
        for (JsonElement a : p.records("appointments")) if (str(a, "appointmentId").equals(id)) return a.getAsJsonObject();
        throw new Fail(404, "No such appointment", "NOT_FOUND");
    }

    // ---- serverless host: sign-in helpers, one-time codes, e-sign order status -------------------------

    private void serverless() {
        b.on("POST", COG + "/country/language", c -> {
            JsonObject body = c.json();
            Participant p = b.participant(str(body, "username"));
            if (p == null) throw new Fail(404, "No such user", "USERNAME_NOT_FOUND");
            if (p.countryId != null && !p.countryId.equals(str(body, "countryId")))
                throw new Fail(429, "PARTICIPANT_CONFIGURED_COUNTRY_ERROR", "PARTICIPANT_CONFIGURED_COUNTRY_ERROR");
            JsonObject out = b.ok("Country and language match");
            out.addProperty("language", p.languageId);
            return out;
        });
        b.on("POST", COG + "/check-username", c -> {
            return b.named(str(c.json(), "username")) == null ? b.ok("Username is available") : refuse("USERNAME_EXISTS", "Username is taken");
        });
        b.on("POST", COG + "/forgot-username", c -> {
            // By e-mail (the sign-in screen) or by mobile number (the phone screens).
            Participant p = b.participant(str(c.json(), "email") != null ? str(c.json(), "email") : str(c.json(), "mobile"));
            if (p == null) return refuse("NOT_REGISTERED", "No participant with this e-mail or mobile number");
            if (p.username == null) return refuse("USER_DOES_NOT_HAVE_USERNAME", "This account has no username");
            p.add("usernameReminders", c.json());
            return b.ok("Your username has been sent to " + p.email);
        });
        for (String path : new String[]{COG + "/otp/send", COG + "/general/otp/send", COG + "/general/otp/resend"}) {
            b.on("POST", path, c -> {
                JsonObject body = c.json();
                String key = str(body, "email") != null ? str(body, "email") : str(body, "mobile");
                if (b.participant(key) == null && byPhone(key) == null) return refuse(str(body, "email") != null ? "NOT_REGISTERED" : "PHONE_NOT_FOUND", "Not registered: " + key);
                b.send(key);
                return b.ok("A code has been sent to " + key);
            });
        }
        for (String path : new String[]{COG + "/otp/verify", COG + "/email/status", COG + "/web-register"}) {
            b.on("POST", path, c -> {
                JsonObject body = c.json();
                String key = str(body, "email") != null ? str(body, "email") : str(body, "username") != null ? str(body, "username") : str(body, "mobile");
                String code = b.codeSentTo(key);
                if (!b.verify(key, str(body, "otp"))) return refuse("INVALID_OTP", "Invalid code");
                // Before a user name is created by phone: the create screen sends this code again, to username/verify-otp.
                if ("CREATE_USERNAME_OTP".equals(str(body, "otpType"))) b.codes.put(key, code);
                return b.ok("Code verified");
            });
        }
        // A new user name and password, with the code sent to the participant (by SMS: the body names the mobile number).
        b.on("POST", COG + "/username/verify-otp", c -> {
            JsonObject body = c.json();
            String to = str(body, "mobile");
            for (Map.Entry<String, String> e : b.codes.entrySet()) if (to == null && e.getValue().equals(str(body, "otp"))) to = e.getKey();
            Participant p = b.participant(to);
            if (b.named(str(body, "username")) != null) return refuse("USERNAME_EXISTS", "Username is taken");
            if (p == null || !b.verify(to, str(body, "otp"))) return refuse("INVALID_OTP", "Invalid code");
            p.username = str(body, "username");
            p.password = str(body, "password");
            return b.ok("Username created");
        });
        // The e-sign provider's page of an order (opened in the app's web view): the participant signs its
        // document there, and the page returns to the app with the provider's result.
        b.on("GET", "/esign/sign", c -> {
            for (Participant p : b.participants.values())
                for (JsonElement o : p.records("esignOrders"))
                    if (str(o, "orderTaskId").equals(c.queryParam("task_id"))) {
                        if (signature(p, str(o, "docId")) == null) p.add("signatures", b.obj("docId", str(o, "docId"), "orderTaskId", c.queryParam("task_id")));
                        return new Reply(200, "text/html", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + b.url()
                                + "esign/return?state=signicatAuthentication&code=TaskComplete\"></head></html>").getBytes(StandardCharsets.UTF_8));
                    }
            throw new Fail(404, "No such signing order", "NOT_FOUND");
        });
        b.on("GET", "/esign/api/v1/order-status", c -> {
            Participant p = c.auth();
            boolean signed = signature(p, c.queryParam("docId")) != null;
            return b.obj("statusCode", 200, "data", b.obj("orderStatus", signed ? "COMPLETED" : "PENDING"));
        });
    }

    // ---- the file store behind the pre-signed and document URLs ---------------------------------------

    private void files() {
        b.on("PUT", "/files/studies/{s}/uploads/{id}/{name}", c -> {
            b.files.put("studies/" + c.pathParam("s") + "/uploads/" + c.pathParam("id") + "/" + c.pathParam("name"), c.body);
            return new Reply(200, "text/plain", new byte[0]);
        });
        StudyBackend.Handler get = c -> {
            String key = c.ex.getRequestURI().getPath().substring("/files/".length());
            byte[] data = b.files.get(key);
            if (data == null) throw new Fail(404, "No such file", "NOT_FOUND");
            return data;
        };
        b.on("GET", "/files/studies/{s}/uploads/{id}/{name}", get);
        b.on("GET", "/files/docs/{s}/{doc}", get);
        b.on("GET", "/files/pem/{name}", get);
    }

    // ---- the Validic marketplace (the study's Validic apps, the participant's connections) ---------------

    private static final String VALIDIC_APPS = "assets/json/validic.json", SYNC_MY_DEVICE = "https://syncmydevice.com";

    private void validic() {
        b.on("GET", "/validic/{pid}/marketplace", c -> {
            Participant p = validicUser(c);
            JsonArray apps = new JsonArray();
            for (JsonElement a : validicApps(p.study())) {
                String type = str(a, "appName"), base = b.url() + "validic/" + p.pid + "/";
                apps.add(b.obj("display_name", str(a, "appDisplayName"), "type", type, "tagline", str(a, "deviceDisplayName"),
                        "connected", connected(p, type), "connect_url", base + "connect/" + type,
                        "disconnect_url", base + "disconnect/" + type, "logo_url", null));
            }
            return apps;
        });
        // The app's connect page: the participant's account at the device maker is linked, then the page
        // returns to the marketplace (which the app watches for to close its web view).
        b.on("GET", "/validic/{pid}/connect/{type}", c -> {
            Participant p = validicUser(c);
            if (!connected(p, c.pathParam("type"))) p.add("validicConnections", b.obj("type", c.pathParam("type")));
            return new Reply(200, "text/html", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + SYNC_MY_DEVICE
                    + "/?connected=" + c.pathParam("type") + "\"></head></html>").getBytes(StandardCharsets.UTF_8));
        });
        b.on("GET", "/validic/{pid}/disconnect/{type}", c -> {
            Participant p = validicUser(c);
            JsonArray kept = new JsonArray();
            for (JsonElement e : p.records("validicConnections")) if (!c.pathParam("type").equals(str(e, "type"))) kept.add(e);
            p.records.put("validicConnections", kept);
            return b.ok("Disconnected");
        });
    }

    private Participant validicUser(StudyBackend.Call c) {
        Participant p = b.participants.get(c.pathParam("pid"));
        if (p == null || validicApps(p.study()).size() == 0) throw new Fail(404, "No such Validic user", "NOT_FOUND");
        return p;
    }

    /** The Validic apps the study offers: its validic.json (appName, appDisplayName, deviceDisplayName ...). */
    private static JsonArray validicApps(Study s) {
        byte[] json = s.assets.get(VALIDIC_APPS);
        return json == null ? new JsonArray() : com.google.gson.JsonParser.parseString(new String(json, StandardCharsets.UTF_8)).getAsJsonArray();
    }

    private static boolean connected(Participant p, String type) {
        for (JsonElement e : p.records("validicConnections")) if (type.equals(str(e, "type"))) return true;
        return false;
    }

    // ---- helpers --------------------------------------------------------------------------------

    /** A serverless refusal: status 200 with the reason in errorMessage, as the app reads it. */
    private JsonObject refuse(String code, String message) {
        return b.obj("success", false, "statusCode", 200, "errorMessage", code, "message", message, "message_key", code);
    }

    private Participant byPhone(String phone) {
        for (Participant p : b.participants.values()) if (phone != null && phone.equals(str(p.meta, "phoneNumber"))) return p;
        return null;
    }

    private Study study(String id) {
        Study s = id == null ? null : b.studies.get(id);
        if (s == null) throw new Fail(404, "Unknown study " + id, "STUDY_NOT_FOUND");
        return s;
    }

    private Study anyStudyWithSite(String siteId) {
        for (Study s : b.studies.values()) if (s.sites.containsKey(siteId)) return s;
        return b.studies.values().iterator().next();
    }

    /**
     * The signed-in participant; while registering (e-mail not verified yet) the app sends the cohort and
     * consents before it holds a token, naming the participant by id.
     */
    private Participant registering(StudyBackend.Call c, String pid) {
        Participant p = pid == null ? null : b.participants.get(pid);
        return c.header("Authorization") == null && p != null && !p.emailVerified ? p : c.auth();
    }

    private JsonObject invitationByToken(String token) {
        for (JsonObject i : b.invitations.values()) if (token != null && token.equals(str(i, "activationToken"))) return i;
        return null;
    }

    static String str(JsonElement o, String name) {
        JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(name) : null;
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Boolean bool(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsBoolean();
    }

    /** When a reminder is due: an ISO-8601 period after midnight of the study's first day ("P3DT9H0M" = day 3, 09:00). */
    private static String delay(int day, String time) {
        String[] hm = time.split(":");
        return "P" + day + "DT" + Integer.parseInt(hm[0]) + "H" + Integer.parseInt(hm[1]) + "M";
    }

    private static int day(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A "yyyy-MM-dd" day as the epoch milliseconds of its (UTC) midnight. */
    private static long day(String s, long dflt) {
        try {
            return s == null ? dflt : java.time.LocalDate.parse(s).toEpochDay() * StudyBackend.DAY;
        } catch (java.time.format.DateTimeParseException e) {
            return dflt;
        }
    }

    private static long epoch(String s, long dflt) {
        try {
            return s == null ? dflt : Long.parseLong(s);
        } catch (NumberFormatException e) {
            return dflt;
        }
    }
}
