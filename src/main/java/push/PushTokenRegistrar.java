/*
 * Marks notifications enabled, fetches the Firebase token, and registers it with the study backend
 * through the storage manager's bridge. The outcome reaches the callback as a Boolean. The network
 * call runs on an io thread and reports on the main thread, and its subscription is held in
 * Subscriptions so that clear() cancels it.
 */
package push;

import com.google.firebase.messaging.FirebaseMessaging;
import com.thread.TURBO.MainApp;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import callbacks.TaskCallback;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import rxutil.Subscriptions;

/**
 * Registers this device's push token with the study backend, so that the study can notify the participant.
 */
public enum PushTokenRegistrar {
    INSTANCE;

    public void registerToken(TaskCallback<Boolean> callback) {
        // The participant allowed push notifications (the push prompt): the app shows the study's pushes from now on.
        PreferenceStore.put(PrefKeys.IS_NOTIFICATION_ENABLED, true);
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            // A failed or null token reports false and skips registration. The preference stays
            // set either way.
            if (!task.isSuccessful() || task.getResult() == null) {
                callback.onResult(false);
                return;
            }
            // Reports the backend's success flag, or false on any error. If Subscriptions.clear()
            // disposes the call first, the callback never runs.
            Subscriptions.add(MainApp.storageManager.getBridge().registerDevice(task.getResult())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(response -> callback.onResult(response.isSuccess()), error -> callback.onResult(false)));
        });
    }
}
