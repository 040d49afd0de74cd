package settings;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import callbacks.TaskCallback;

/**
 * Tells its observer whether the device is online each time connectivity changes, while the
 * observing screen is started.
 */
public class ConnectionMonitor {
    private final Context context;

    public ConnectionMonitor(Context context) {
        this.context = context;
    }

    @SuppressWarnings("deprecation")
    public void observe(LifecycleOwner owner, TaskCallback<Boolean> callback) {
        // A new receiver is made for each observe call and tied to that owner's start and stop.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                // The receiving context supplies the service. NetworkInfo is deprecated, hence the
                // suppression.
                ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo network = manager.getActiveNetworkInfo();
                callback.onResult(network != null && network.isConnected());
            }
        };
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_START) {
                // CONNECTIVITY_ACTION is sticky, so the current state arrives right after
                // registering.
                context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            } else if (event == Lifecycle.Event.ON_STOP) {
                // Pairs with ON_START. Unregistering a receiver that is not registered throws
                // IllegalArgumentException.
                context.unregisterReceiver(receiver);
            }
        });
    }
}
