package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.thread.TURBO.R;
import com.thread.TURBO.model.validic.ValidicMarketplaceApp;

import java.util.List;

/**
 * The Validic marketplace apps, each with a connect or, once connected, a disconnect button.
 */
public class ValidicAppsAdapter extends BaseAdapter {

    /** Tapped actions: connect opens the app's connect page, disconnect asks to confirm. */
    public interface OnAppActionListener {

        void onConnect(String appUrl);

        /** disconnectUrl is the app's disconnect_url. */
        void onDisconnect(String disconnectUrl, String appName);
    }

    private final Context context;

    private final List<ValidicMarketplaceApp> apps;

    /**
     * Optional. Taps are ignored while it is null, and the click handler reads it at tap time, so
     * it can be set after the rows are built.
     */
    private OnAppActionListener listener;

    public ValidicAppsAdapter(Context context, List<ValidicMarketplaceApp> apps) {
        this.context = context;
        // The caller's list is held as given, not copied, so changes to it show once the adapter
        // is notified.
        this.apps = apps;
    }

    public void setListener(OnAppActionListener listener) {
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public ValidicMarketplaceApp getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids change when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the previous app's views, so the name, label and click handler
        // below are all set again.
        View row = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.validic_app_row, parent, false);
        ValidicMarketplaceApp app = getItem(position);
        ((TextView) row.findViewById(R.id.validic_app_name)).setText(app.display_name);
        Button action = row.findViewById(R.id.validic_app_action);
        action.setText(app.connected ? R.string.disconnect : R.string.connect);
        // A new handler on every bind, so a recycled button acts for the app now shown, not the
        // one it was first bound to.
        action.setOnClickListener(view -> {
            if (listener == null) {
                return;
            }
            if (app.connected) {
                listener.onDisconnect(app.disconnect_url, app.display_name);
            } else {
                listener.onConnect(app.connect_url);
            }
        });
        return row;
    }
}
