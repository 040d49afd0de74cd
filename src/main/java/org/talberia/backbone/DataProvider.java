package org.talberia.backbone;

import android.content.Context;

import org.talberia.backbone.model.ConsentSignatureBody;
import org.talberia.backbone.model.User;
import org.talberia.backbone.result.TaskResult;

import io.reactivex.Observable;
import io.reactivex.Single;

/**
 * The study's data source: the participant's session, consent and study settings, and the calls
 * to the study's server.
 */
public abstract class DataProvider {

    /**
     * Calls that reach the server return an Observable of DataResponse. signOut alone returns a
     * Single, which emits exactly one result or an error.
     */
    public abstract Observable<DataResponse> initialize(Context context);

    public abstract String getStudyId();

    public abstract String getStudyName();

    public abstract String getStudyVersion();

    public abstract void setCompliedTimeStudyVersion(Context context);

    public abstract String getSiteId();

    public abstract String getSiteName();

    public abstract String getDeviceId();

    public abstract String getClientId();

    public abstract String getAppName();

    public abstract int getAppVersion();

    public abstract String getBaseUrl();

    public abstract String getAWSIDToken();

    public abstract String getAWSIDTokenIRB();

    /**
     * These are study-level switches and take no Context, unlike the per-participant checks below.
     */
    public abstract boolean isSydalioEnable();

    public abstract boolean isLegacyAuthEnable();

    public abstract boolean isCognitoAuthEnable();

    public abstract boolean isInstanceAppEnable();

    public abstract boolean isSignedUp(Context context);

    public abstract boolean isSignedIn(Context context);

    public abstract boolean isNotificationEnabled(Context context);

    public abstract int getRePromptPushPopupCount(Context context);

    public abstract Observable<DataResponse> signUp(Context context, String name, String email, String password);

    public abstract Observable<DataResponse> signIn(Context context, String email, String password);

    public abstract Observable<DataResponse> signInV1(Context context, String email, String password);

    public abstract Single<DataResponse> signOut(Context context);

    public abstract Observable<DataResponse> verifyEmail(Context context, String code);

    public abstract Observable<DataResponse> resendEmailVerification(Context context, String email);

    public abstract Observable<DataResponse> forgotPassword(Context context, String email);

    /**
     * This is the combined overload: isEmail says how emailAndMobile is to be read, and
     * countryCode goes with it.
     */
    public abstract Observable<DataResponse> forgotPassword(Context context, String emailAndMobile, String countryCode, boolean isEmail);

    /**
     * changePassword takes no Context, unlike the other account calls.
     */
    public abstract Observable<DataResponse> changePassword(String oldPassword, String newPassword);

    public abstract Observable<DataResponse> verifyParticipantInvitationCode(Context context, String verificationCode, String studyID, String status);

    public abstract void renewAccessToken(Context context);

    public abstract User getUser(Context context);

    public abstract void setUser(Context context, User user);

    public abstract String getUserEmail(Context context);

    public abstract String getUserSharingScope(Context context);

    public abstract void setUserSharingScope(Context context, String sharingScope);

    public abstract boolean isConsented();

    public abstract void saveConsent(Context context, TaskResult result);

    /**
     * There are two uploadConsent overloads. This one takes a TaskResult and returns nothing. The
     * next one sends a ConsentSignatureBody and returns the server's answer as an Observable.
     */
    public abstract void uploadConsent(Context context, TaskResult result);

    public abstract Observable<DataResponse> uploadConsent(Context context, ConsentSignatureBody body);

    public abstract void saveLocalConsent(Context context, ConsentSignatureBody consentSignatureBody);

    public abstract ConsentSignatureBody loadLocalConsent(Context context);

    public abstract Observable<DataResponse> withdrawConsent(Context context, String reason);

    public abstract void processInitialTaskResult(Context context, TaskResult taskResult);

    public abstract ResourcePathManager.Resource getTasksAndSchedules();

    /**
     * These three match the Adherence interface's signatures, but this class does not implement
     * that interface.
     */
    public abstract void getAdherence(Context context);

    public abstract void postAdherence(Context context);

    public abstract void uploadTaskAdherence(Context context, TaskResult taskResult);
}
