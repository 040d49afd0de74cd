// Stand-in for the AWS Cognito user-pool service (part of the study backend stand-in, see StudyBackend).
package backend;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.StudyBackend.Call;
import backend.StudyBackend.Participant;

/**
 * Stand-in for the AWS Cognito user-pool service (its JSON API, POST / with X-Amz-Target) that the app's
 * Cognito sign-in calls through the AWS SDK: SRP sign-in (USER_SRP_AUTH, PASSWORD_VERIFIER) checked against
 * the participant's password, ID/access/refresh tokens, forgot password with a mailed code, change password.
 * The pool's users are the backend's participants, by user name or e-mail.
 */
final class CognitoUserPools {
    private static final BigInteger N = new BigInteger("FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74"
            + "020BBEA63B139B22514A08798E3404DDEF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9"
            + "A637ED6B0BFF5CB6F406B7EDEE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A"
            + "69163FA8FD24CF5F83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462"
            + "E36CE3BE39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA051015"
            + "728E5A8AAAC42DAD33170D04507A33A85521ABDF1CBA64ECFB850458DBEF0A8AEA71575D060C7DB3970F85A6E1E4C7ABF5AE8CDB09"
            + "33D71E8C94E04A25619DCEE3D2261AD2EE6BF12FFA06D98A0864D87602733EC86A64521F2B18177B200CBBE117577A615D6C770988"
            + "C0BAD946E208E24FA074E5AB3143DB5BFCE0FD108E4B82D120A93AD2CAFFFFFFFFFFFFFFFF", 16);
    private static final BigInteger G = BigInteger.valueOf(2);
    private static final BigInteger K = new BigInteger(1, sha256(N.toByteArray(), G.toByteArray()));
    private static final SecureRandom RANDOM = new SecureRandom();

    /** The pool the app's awsconfiguration names ("<region>_<name>"): its name enters the SRP proof. */
    static String poolName = "000000000";

    private final StudyBackend b;
    /** SRP exchanges under way, by their secret block. */
    private final Map<String, Object[]> exchanges = new ConcurrentHashMap<>();
    /** Access tokens handed out, to the participant's id. */
    private final Map<String, String> accessTokens = new ConcurrentHashMap<>();

    private CognitoUserPools(StudyBackend b) {
        this.b = b;
    }

    static void install(StudyBackend b) {
        CognitoUserPools pools = new CognitoUserPools(b);
        b.on("POST", "/", pools::handle);
    }

    private Object handle(Call c) throws Exception {
        String target = String.valueOf(c.header("X-Amz-Target"));
        JsonObject in = c.json();
        switch (target.substring(target.indexOf('.') + 1)) {
            case "InitiateAuth":
                return initiateAuth(in);
            case "RespondToAuthChallenge":
                return respondToAuthChallenge(in);
            case "ForgotPassword": {
                Participant p = user(str(in, "Username"));
                b.send(p.email);
                JsonObject details = b.obj("Destination", p.email.charAt(0) + "***@" + p.email.substring(p.email.indexOf('@') + 1),
                        "DeliveryMedium", "EMAIL", "AttributeName", "email");
                return b.obj("CodeDeliveryDetails", details);
            }
            case "ConfirmForgotPassword": {
                Participant p = user(str(in, "Username"));
                if (!b.verify(p.email, str(in, "ConfirmationCode"))) throw refusal("CodeMismatchException", "Invalid verification code provided, please try again.");
                p.password = str(in, "Password");
                return new JsonObject();
            }
            case "ChangePassword": {
                String pid = accessTokens.get(String.valueOf(str(in, "AccessToken")));
                if (pid == null) throw refusal("NotAuthorizedException", "Invalid Access Token");
                Participant p = b.participants.get(pid);
                if (!p.password.equals(str(in, "PreviousPassword"))) throw refusal("NotAuthorizedException", "Incorrect username or password.");
                // No password policy is checked here, unlike Cognito.
                p.password = str(in, "ProposedPassword");
                return new JsonObject();
            }
            case "GlobalSignOut":
                // Only this access token is dropped, while Cognito's GlobalSignOut ends every
                // token issued to the user.
                accessTokens.remove(String.valueOf(str(in, "AccessToken")));
                return new JsonObject();
            default:
                throw refusal("InvalidParameterException", "Not served by this stand-in: " + target);
        }
    }

    /** USER_SRP_AUTH: the server's half of the exchange, B = k·v + g^b, with a fresh salt and secret block. */
    private Object initiateAuth(JsonObject in) {
        // Only USER_SRP_AUTH is served, and Cognito's REFRESH_TOKEN_AUTH and other flows are
        // refused here.
        if (!"USER_SRP_AUTH".equals(str(in, "AuthFlow"))) throw refusal("InvalidParameterException", "Only USER_SRP_AUTH is served");
        JsonObject params = in.getAsJsonObject("AuthParameters");
        Participant p = user(str(params, "USERNAME"));
        BigInteger salt = new BigInteger(128, RANDOM);
        // The verifier comes from the stored plain password with a fresh salt at each sign-in,
        // whereas Cognito keeps one salt and verifier per user.
        BigInteger v = G.modPow(x(salt, p.pid, p.password), N);
        BigInteger secret = new BigInteger(256, RANDOM);
        BigInteger serverB = K.multiply(v).add(G.modPow(secret, N)).mod(N);
        byte[] block = new byte[64];
        RANDOM.nextBytes(block);
        String secretBlock = Base64.getEncoder().encodeToString(block);
        exchanges.put(secretBlock, new Object[]{p, new BigInteger(str(params, "SRP_A"), 16), serverB, secret, v});
        JsonObject challenge = b.obj("USER_ID_FOR_SRP", p.pid, "USERNAME", p.email, "SALT", salt.toString(16),
                "SRP_B", serverB.toString(16), "SECRET_BLOCK", secretBlock);
        return b.obj("ChallengeName", "PASSWORD_VERIFIER", "ChallengeParameters", challenge);
    }

    /** PASSWORD_VERIFIER: the client's proof, an HMAC under the key both sides derive from S = (A·v^u)^b. */
    private Object respondToAuthChallenge(JsonObject in) throws Exception {
        JsonObject answers = in.getAsJsonObject("ChallengeResponses");
        Object[] exchange = exchanges.remove(String.valueOf(str(answers, "PASSWORD_CLAIM_SECRET_BLOCK")));
        if (exchange == null) throw refusal("NotAuthorizedException", "Invalid session for the user.");
        Participant p = (Participant) exchange[0];
        BigInteger clientA = (BigInteger) exchange[1], serverB = (BigInteger) exchange[2], secret = (BigInteger) exchange[3], v = (BigInteger) exchange[4];
        BigInteger u = new BigInteger(1, sha256(clientA.toByteArray(), serverB.toByteArray()));
        BigInteger s = clientA.multiply(v.modPow(u, N)).modPow(secret, N).mod(N);
        byte[] key = hkdf(s.toByteArray(), u.toByteArray());
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        mac.update(poolName.getBytes(StandardCharsets.UTF_8));
        mac.update(p.pid.getBytes(StandardCharsets.UTF_8));
        mac.update(Base64.getDecoder().decode(str(answers, "PASSWORD_CLAIM_SECRET_BLOCK")));
        String timestamp = str(answers, "TIMESTAMP");
        byte[] expected = mac.doFinal(String.valueOf(timestamp).getBytes(StandardCharsets.UTF_8));
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.US);
        format.setTimeZone(new SimpleTimeZone(SimpleTimeZone.UTC_TIME, "UTC"));
        boolean fresh = Math.abs(format.parse(timestamp).getTime() - System.currentTimeMillis()) < 5 * 60_000;
        if (!fresh || !MessageDigest.isEqual(expected, Base64.getDecoder().decode(str(answers, "PASSWORD_CLAIM_SIGNATURE"))))
            throw refusal("NotAuthorizedException", "Incorrect username or password.");
        long exp = System.currentTimeMillis() / 1000 + 3600;
        // These claims are only sub, username, token_use and exp, while Cognito's tokens also
        // carry iss and iat.
        String access = jwt(b.obj("sub", p.pid, "username", p.email, "token_use", "access", "exp", exp));
        accessTokens.put(access, p.pid);
        JsonObject result = b.obj("AccessToken", access, "ExpiresIn", 3600, "TokenType", "Bearer",
                "IdToken", jwt(b.obj("sub", p.pid, "cognito:username", p.email, "email", p.email, "token_use", "id", "exp", exp)),
                "RefreshToken", UUID.randomUUID().toString());
        return b.obj("AuthenticationResult", result, "ChallengeParameters", new JsonObject());
    }

    private Participant user(String username) {
        Participant p = b.participant(username);
        if (p == null) throw refusal("UserNotFoundException", "User does not exist.");
        return p;
    }

    /** x = H(salt | H(pool name | user id | ":" | password)). */
    private static BigInteger x(BigInteger salt, String userId, String password) {
        byte[] inner = sha256((poolName + userId + ":" + password).getBytes(StandardCharsets.UTF_8));
        return new BigInteger(1, sha256(salt.toByteArray(), inner));
    }

    /** HKDF-SHA256 (RFC 5869), 16 bytes of the info "Caldera Derived Key". */
    private static byte[] hkdf(byte[] ikm, byte[] salt) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(salt, "HmacSHA256"));
        byte[] prk = mac.doFinal(ikm);
        mac.init(new SecretKeySpec(prk, "HmacSHA256"));
        mac.update("Caldera Derived Key".getBytes(StandardCharsets.UTF_8));
        byte[] okm = mac.doFinal(new byte[]{1});
        return java.util.Arrays.copyOf(okm, 16);
    }

    private static byte[] sha256(byte[]... parts) {
        try {
            MessageDigest d = MessageDigest.getInstance("SHA-256");
            for (byte[] part : parts) d.update(part);
            return d.digest();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String jwt(JsonObject claims) {
        Base64.Encoder e = Base64.getUrlEncoder();
        // The signature part is random bytes and the parts keep base64url padding, so unlike
        // Cognito's tokens these fail RS256 verification.
        return e.encodeToString("{\"alg\":\"RS256\",\"kid\":\"stand-in\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + e.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + "."
                + e.encodeToString(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String str(JsonObject o, String key) {
        return o == null || !o.has(key) || o.get(key).isJsonNull() ? null : o.get(key).getAsString();
    }

    /** An error of the service, as its JSON protocol sends it (HTTP 400, "__type" and "message"). */
    private static StudyBackend.Fail refusal(String type, String message) {
        StudyBackend.Fail f = new StudyBackend.Fail(400, message, type);
        f.body.addProperty("__type", type);
        return f;
    }
}
