/*
 * Holds process-wide Cognito sign-in state in static fields: the user pool, client settings, two
 * credential pairs and two sessions. initUserPool chooses a raw AWS configuration resource from
 * the global flag and stored preferences, builds the pool, and may rebuild it against an endpoint
 * stored in preferences. mapErrorCode turns exception messages into short error code strings.
 * setLoggedIn(false) clears both sessions, and it also signs out the pool's current user once
 * initUserPool has run.
 */
package app.auth2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobile.config.AWSConfiguration;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserPool;
import com.amazonaws.mobileconnectors.cognitoidentityprovider.CognitoUserSession;
import com.amazonaws.services.cognitoidentityprovider.AmazonCognitoIdentityProviderClient;

import logging.LogTags;
import logging.Logger;

import app.prefs.PreferenceStore;

/**
 * Every field is static, so all callers in the process share one pool, one set of credentials and
 * the sessions.
 */
@SuppressLint("StaticFieldLeak")
public class CognitoHelper {

    private static CognitoUserPool userPool;

    private static String username;

    private static String clientSecret;

    private static String clientId;

    private static String region;

    private static String password;

    /**
     * The IRB credentials are kept apart from username and password; their accessors only store
     * and return them.
     */
    private static String irbUsername;

    private static String irbPassword;

    private static CognitoUserSession session;

    /**
     * Cleared together with session when setLoggedIn(false) runs.
     */
    private static CognitoUserSession irbSession;

    private static int findConfigResource(Context context) {
        // getIdentifier returns 0 when no raw resource has that name, which is why callers test
        // for a value above 0.
        return context.getResources().getIdentifier("awsconfiguration_us", "raw", context.getPackageName());
    }

    /**
     * Maps a Cognito exception message to an error code; a code embedded between "###" markers wins
     * unless one of the known exception names is found.
     */
    public static String mapErrorCode(Exception exception) {
        Logger.d(LogTags.AUTH, " -- Error: " + exception.toString());
        Log.getStackTraceString(exception);
        String msg = exception.getMessage();

        String errcode = "Internal Error";
        // A null or empty message keeps the default "Internal Error".
        if (msg != null && msg.length() > 0) {
            if (msg.contains("###")) {
                // Example: "x###CODE_A###y" splits into ["x", "CODE_A", "y"], so the code becomes
                // "CODE_A".
                String[] split = msg.split("###");
                errcode = split[1];
            }
            // These checks have no else, so the last match wins: a message naming both
            // NotAuthorizedException and UserNotFoundException gives USERNAME_NOT_FOUND, and any
            // match replaces a code taken from the ### markers.
            if (msg.contains("CodeMismatchException")) {
                errcode = "INVALID_OTP";
            }
            if (msg.contains("ExpiredCodeException")) {
                errcode = "OTP_EXPIRED";
            }
            if (msg.contains("LimitExceededException")) {
                errcode = "LIMIT_EXCEEDED";
            }
            if (msg.contains("NotAuthorizedException")) {
                errcode = "NOT_AUTHORIZED";
            }
            if (msg.contains("UserNotFoundException")) {
                errcode = "USERNAME_NOT_FOUND";
            }
            if (msg.length() > 0) {
            }
        }
        return errcode;
    }

    public static String getUsername() {
        return username;
    }

    public static String getClientSecret() {
        return clientSecret;
    }

    public static String getClientId() {
        return clientId;
    }

    public static String getRegion() {
        return region;
    }

    public static CognitoUserPool getUserPool() {
        return userPool;
    }

    public static void setUsername(final String username) {
        CognitoHelper.username = username;
    }

    public static void setClientSecret(final String clientSecret) {
        CognitoHelper.clientSecret = clientSecret;
    }

    public static void setClientId(final String clientId) {
        CognitoHelper.clientId = clientId;
    }

    public static void setRegion(final String region) {
        CognitoHelper.region = region;
    }

    /**
     * Builds the user pool from the raw AWS configuration; outside the global mode a configuration
     * named after the stored group is preferred when one exists.
     */
    public static void initUserPool(final Context appContext, final boolean global) {
        AWSConfiguration awsConfig = null;
        // Global mode looks only at the awsconfiguration_us resource and ignores the stored group.
        if (global) {
            if (findConfigResource(appContext) > 0) {
                awsConfig = new AWSConfiguration(appContext, findConfigResource(appContext));
            }
        } else if (PreferenceStore.getPrefs(true).getBoolean("country", false)) {
            final String group = PreferenceStore.getPrefs(true).getString("groupName", "");
            // Example: groupName "DE" looks up the raw resource awsconfiguration_de; if there is
            // none, the awsconfiguration_us resource is used instead.
            final int id = appContext.getResources().getIdentifier(
                    new StringBuilder("awsconfiguration_").append(group.toLowerCase()).toString(),
                    "raw", appContext.getPackageName());
            if (id > 0) {
                awsConfig = new AWSConfiguration(appContext, id);
            } else if (findConfigResource(appContext) > 0) {
                awsConfig = new AWSConfiguration(appContext, findConfigResource(appContext));
            }
        } else if (findConfigResource(appContext) > 0) {
            awsConfig = new AWSConfiguration(appContext, findConfigResource(appContext));
        }
        // If no resource matched, awsConfig is still null at this point and is passed on as it is.
        userPool = new CognitoUserPool(appContext, awsConfig);
        // A user-pool service set under "cognitoEndpoint" (a stand-in on this machine) serves the pool instead.
        String endpoint = PreferenceStore.getPrefs(true).getString("cognitoEndpoint", "");
        // The override needs both a non-empty endpoint and a found configuration. The pool is then
        // rebuilt from the first pool's id and client id, with no client secret, and with a client
        // that uses anonymous credentials and is pointed at the endpoint.
        if (!endpoint.isEmpty() && awsConfig != null) {
            AmazonCognitoIdentityProviderClient client = new AmazonCognitoIdentityProviderClient(new AnonymousAWSCredentials());
            client.setEndpoint(endpoint);
            userPool = new CognitoUserPool(appContext, userPool.getUserPoolId(), userPool.getClientId(), null, client);
        }
    }

    public static String getPassword() {
        return password;
    }

    public static void setPassword(final String password) {
        CognitoHelper.password = password;
    }

    public static String getIrbUsername() {
        return irbUsername;
    }

    public static void setIrbUsername(final String irbUsername) {
        CognitoHelper.irbUsername = irbUsername;
    }

    public static String getIrbPassword() {
        return irbPassword;
    }

    public static void setIrbPassword(final String irbPassword) {
        CognitoHelper.irbPassword = irbPassword;
    }

    public static CognitoUserSession getSession() {
        return session;
    }

    public static void setSession(final CognitoUserSession session) {
        CognitoHelper.session = session;
    }

    public static void setIrbSession(final CognitoUserSession irbSession) {
        CognitoHelper.irbSession = irbSession;
    }

    /**
     * Logging out drops the sessions and signs the pool's current user out.
     */
    public static void setLoggedIn(final Context context, final boolean loggedIn) {
        // Passing true changes nothing; only a logout has an effect.
        if (!loggedIn) {
            session = null;
            irbSession = null;
            // Before initUserPool has run, userPool is null and only the sessions are cleared.
            if (userPool != null) {
                userPool.getCurrentUser().signOut();
            }
        }
    }

    public static void onSessionStart(final CognitoUserSession session) {
    }

    public static void onSessionEnd(final CognitoUserSession session) {
    }
}
