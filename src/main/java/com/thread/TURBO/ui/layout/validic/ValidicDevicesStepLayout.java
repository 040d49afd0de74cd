/*
 * Lets the user connect and disconnect device apps from a marketplace list fetched over the
 * network, then reports the outcome through the step callbacks. setupView starts a chain: a
 * session is used to fetch ValidicInfo, and its marketplace URL is fetched to get a JSON list that
 * is filtered to locally known apps and bound to the adapter. Connecting opens an in-place
 * WebView, which closes when it reaches the sync URL or when back is pressed, and the list then
 * reloads; disconnecting asks for confirmation and reloads the list on success. Every network call
 * runs on the io scheduler, is handled on the main thread and is registered with Subscriptions.
 * The dirty flag and connectionStates record the changes for navigateNext and the connected flag.
 */
package com.thread.TURBO.ui.layout.validic;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.sydalio.android.Sydalio;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.bridge.SessionInfo;
import com.thread.TURBO.model.validic.ValidicInfo;
import com.thread.TURBO.model.validic.ValidicLocalAppsList;
import com.thread.TURBO.model.validic.ValidicMarketplaceApp;
import com.thread.TURBO.utils.Util;

import logging.Logger;
import logging.LogTags;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import adapters.ValidicAppsAdapter;

import org.talberia.backbone.DataResponse;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.ui.callbacks.StepCallbacks;
import org.talberia.backbone.ui.step.layout.StepLayout;
import org.talberia.backbone.ui.views.SubmitBar;
import org.talberia.backbone.utils.TextUtils;

import rxutil.Subscriptions;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

public class ValidicDevicesStepLayout extends RelativeLayout implements StepLayout, ValidicAppsAdapter.OnAppActionListener {
    private StepCallbacks callbacks;
    private ValidicDevicesStep step;
    private StepResult stepResult;
    /**
     * Gets one entry for each connect tap and each successful disconnect; only the last entry is
     * read, when the list is next populated.
     */
    private ArrayList<String> connectionStates;

    private AlertDialog confirmDialog;
    private ListView marketplaceList;
    /**
     * True once anything was connected or disconnected on this screen; navigateNext uses it to
     * decide how to leave.
     */
    private boolean dirty;
    private WebView webView;
    private View progressView;
    /**
     * Stays null until the first successful info response. It is kept so the marketplace list can
     * be fetched again after the web view closes or a disconnect succeeds.
     */
    private ValidicInfo validicInfo;

    public ValidicDevicesStepLayout(Context context) {
        super(context);
    }

    public ValidicDevicesStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ValidicDevicesStepLayout(Context context, AttributeSet attrs,
                                    int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(Step step, StepResult result) {
        // The cast requires a ValidicDevicesStep, the step type whose getStepLayoutClass names
        // this layout.
        this.step = (ValidicDevicesStep) step;
        this.stepResult = result != null ? result : new StepResult<>(step);
        setupView();
    }

    private void setupView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.layout_validic_step, this, true);

        marketplaceList = (ListView) findViewById(R.id.list);
        SubmitBar submitBar = (SubmitBar) findViewById(R.id.submit_bar);
        submitBar.setPositiveTitle(R.string.done);
        submitBar.getNegativeActionView().setVisibility(GONE);
        // Only the positive action is shown, and tapping it leads to navigateNext.
        submitBar.setPositiveAction(aVoid -> onSubmit(aVoid));

        progressView = findViewById(R.id.progress);

        // Both the dirty flag and the bridge's updated flag are reset on each setup, so only
        // changes made during this visit count.
        dirty = false;

        MainApp.appComponents.getResourceBridge().setValidicUpdated(false);

        connectionStates = new ArrayList<>();
        getValidicInfo();

        setFilterTouchesWhenObscured(true);

    }

    private void getValidicInfo() {
        SessionInfo sessionInfo;
        // During registration the session comes from the temporary preference; otherwise the
        // resource bridge's current session is used.
        if (step.getFromRegistration()) {
            sessionInfo = PreferenceStore.getOrDefault(PrefKeys.REG_TEMP_SESSION, null);
        } else {
            sessionInfo = MainApp.appComponents.getResourceBridge().getSessionInfo();
        }


        // Without a session no request is made and the progress view stays hidden, so the list
        // remains empty.
        if (sessionInfo == null) {
            Logger.warn(LogTags.VALIDIC, "Session not available while launching the Validic devices screen");
            return;
        }
        progressView.setVisibility(VISIBLE);
        // The fetch runs on the io scheduler and its handlers run on the main thread, because they
        // change views.
        Subscriptions.add(MainApp.storageManager.getBridge().getValidicInfo(sessionInfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aDataResponse -> onValidicInfoResponse(aDataResponse), throwable -> onValidicInfoError(throwable)));
    }

    //region Marketplace apps
    private void loadMarketplaceApps(String url) {
        progressView.setVisibility(VISIBLE);
        Subscriptions.add(MainApp.storageManager.getBridge().fetchSiteData(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aDataResponse -> onMarketplaceResponse(aDataResponse), throwable -> onMarketplaceError(throwable)));
    }

    /**
     * Keeps each marketplace app whose type equals the appName of any locally created entry,
     * breaking at the first match so that each app is added at most once and the marketplace order
     * is kept. For example, marketplace types a, b, c checked against local names c, a give a, c.
     * The cost is the marketplace size times the local size.
     */
    private List<ValidicMarketplaceApp> filterInstalledApps(List<ValidicMarketplaceApp> list) {
        List<ValidicMarketplaceApp> filteredApps = new ArrayList<>();

        ValidicLocalAppsList validicAppsList
                = MainApp.storageManager.getResourceManager().getValidic().create(getContext());

        for (int index = 0; index < list.size(); index++) {
            for (int localAppIndex = 0; localAppIndex < validicAppsList.size(); localAppIndex++) {
                if (list.get(index).type.equals(validicAppsList.get(localAppIndex).appName)) {
                    filteredApps.add(list.get(index));
                    break;
                }
            }
        }

        return filteredApps;
    }

    private void populateMarketplaceApps(String json) {
        // A null or empty body leaves the current adapter in place and only logs.
        if (!TextUtils.isEmpty(json)) {
            Type listType = new TypeToken<List<ValidicMarketplaceApp>>() {
            }.getType();
            // The anonymous TypeToken captures the generic List type, which lets Gson build typed
            // elements that a plain class literal could not describe.
            List<ValidicMarketplaceApp> list = filterInstalledApps(new Gson().fromJson(json, listType));
            ValidicAppsAdapter adapter = new ValidicAppsAdapter(getContext(), list);
            adapter.setListener(this);
            marketplaceList.setAdapter(adapter);

            // The latest connect or disconnect made on this screen sets the flag.
            if (connectionStates != null && connectionStates.size() > 0) {
                MainApp.appComponents.getResourceBridge().setValidicConnected(
                        connectionStates.get(connectionStates.size() - 1).equalsIgnoreCase("connected"));
            }
        } else {
            Logger.info(LogTags.VALIDIC, "Validic JSON is null or empty");
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void showWebView(String webViewUrl) {
        // A new WebView is created on each connect and added to the container at full size, above
        // its earlier children.
        webView = new WebView(getContext());

        FrameLayout layout = (FrameLayout) findViewById(R.id.container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(params);
        layout.addView(webView);
        // The client intercepts navigations so that the sync URL closes the view instead of
        // loading.
        webView.setWebViewClient(new MarketplaceWebViewClient());
        webView.setVisibility(VISIBLE);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.loadUrl(webViewUrl);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Hides and destroys the current WebView, then fetches the marketplace list again when the URL
     * is known, so a connection made in the page appears in the list. Returning true lets callers
     * report the back event or URL load as handled.
     */
    private boolean closeWebView() {
        webView.setVisibility(GONE);
        webView.destroy();

        if (validicInfo != null && !TextUtils.isEmpty(validicInfo.getMarketPlaceUrl())) {
            loadMarketplaceApps(validicInfo.getMarketPlaceUrl());
        }
        return true;
    }

    /**
     * Shows progress and sends a fetch for appId; only a success in onDisconnectResponse records
     * the disconnect.
     */
    private void disconnectFromApp(String appId, String appName) {
        progressView.setVisibility(VISIBLE);
        Subscriptions.add(MainApp.storageManager.getBridge().fetchSiteData(appId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aDataResponse -> onDisconnectResponse(aDataResponse), throwable -> onDisconnectError(throwable)));
    }

    /**
     * Does nothing when no dialog was built or when it is no longer showing.
     */
    public void dismissDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            confirmDialog.dismiss();
        }
    }

    private class MarketplaceWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL that starts with the sync-device string ends the web flow; any other URL is
            // loaded in the same view and reported as handled.
            if (url.startsWith(Sydalio.getStringForView(getResources(),R.string.url_sync_my_device))) {

                return closeWebView();
            }
            view.loadUrl(url);
            return true;
        }
    }

    //endregion

    private void showDisconnectDialog(String message, String appId, String appName) {
        // Any earlier confirmation dialog is closed first, so at most one is showing.
        dismissDialog();
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        Sydalio.setDialogMessage(builder, message);
        // The dialog is not cancelable, so outside taps and back do not close it; only its buttons
        // act.
        builder.setCancelable(false);
        Sydalio.setPositiveButton(builder, Sydalio.getStringForView(getContext(), R.string.label_ok),
                (dialog, which) -> onConfirmDisconnect(appId, appName, dialog, which));
        Sydalio.setNegativeButton(builder, Sydalio.getStringForView(getContext(), R.string.label_cancel),
                (dialog, which) -> onCancelDisconnect(dialog, which));
        confirmDialog = builder.create();
        confirmDialog.show();
    }

    @Override
    public boolean isBackEventConsumed() {
        // While the web view is visible, back closes it and returns true so the step stays.
        // Otherwise back leaves to the previous step without a result.
        if (webView != null && webView.getVisibility() == VISIBLE) {
            return closeWebView();
        } else {
            callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
            return false;
        }
    }

    @Override
    public void setCallbacks(StepCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public View getLayout() {
        return this;
    }

    private void onSubmit(Object o) {

        navigateNext();
    }

    private void onConfirmDisconnect(String appId, String appName, DialogInterface dialog, int which) {
        disconnectFromApp(appId, appName);
    }

    private void onCancelDisconnect(DialogInterface dialog, int which) {
        dismissDialog();
    }

    /**
     * There are three exits. After any change on this screen the step advances with no result;
     * with no change during registration it advances with the result true; with no change outside
     * registration it returns to the previous step.
     */
    protected void navigateNext() {
        if (dirty) {
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, null);
        } else if (step.getFromRegistration()) {
            stepResult.setResult(true);
            callbacks.onSaveStep(StepCallbacks.ACTION_NEXT, step, stepResult);
        } else {
            callbacks.onSaveStep(StepCallbacks.ACTION_PREV, step, null);
        }
    }

    /**
     * Listener implementation to be notified when an item in the list is tapped
     */
    @Override
    public void onConnect(String appUrl) {
        // The screen is marked changed and "connected" is recorded before the page opens, so the
        // connect counts even if the user closes the page without finishing.
        dirty = true;
        MainApp.appComponents.getResourceBridge().setValidicUpdated(true);
        connectionStates.add("connected");
        showWebView(appUrl);
    }

    @Override
    public void onDisconnect(String appId, String appName) {
        // Only asks for confirmation; nothing changes until the user confirms and the request
        // succeeds.
        showDisconnectDialog(Sydalio.getFormattedString(getResources(), R.string.disconnet_device, appName),
                appId, appName);
    }

    //region Validic info
    private void onValidicInfoResponse(DataResponse response) throws Exception {
        progressView.setVisibility(GONE);

        // On success the body is parsed as ValidicInfo, and a non-empty marketplace URL starts the
        // list fetch. A missing URL ends quietly with no list.
        if (response.isSuccess()) {
            validicInfo = new Gson().fromJson(response.getMessage(), ValidicInfo.class);
            if (validicInfo != null && !TextUtils.isEmpty(validicInfo.getMarketPlaceUrl())) {
                loadMarketplaceApps(validicInfo.getMarketPlaceUrl());
                Logger.info(LogTags.API, "Received validic information of participant successfully.");
            }
            return;
        }

        // Any non-success response shows a configuration alert and logs the status.
        Util.showAlertDialog(getContext(), Sydalio.getStringForView(getResources(),R.string.incorrect_validic_config));

        Logger.error(LogTags.API, "Status code : %s, %s", response.getStatusCode(), response.getMessage());
    }

    /**
     * Errors are logged and the progress indicator is hidden.
     */
    private void onValidicInfoError(Throwable throwable) throws Exception {
        progressView.setVisibility(GONE);
        Logger.exception(LogTags.API, throwable, "Get Validic info exception");
    }
    //endregion

    //region Marketplace
    private void onMarketplaceResponse(DataResponse response) throws Exception {
        progressView.setVisibility(GONE);

        // On success the body is the marketplace JSON, which populateMarketplaceApps filters and
        // binds; a failure only logs and keeps the old list.
        if (response.isSuccess()) {
            populateMarketplaceApps(response.getMessage());
            Logger.info(LogTags.API, "Received validic information of participant successfully.");
            return;
        }

        Logger.error(LogTags.API, "Status code : %s, %s", response.getStatusCode(), response.getMessage());
    }

    private void onMarketplaceError(Throwable throwable) throws Exception {
        progressView.setVisibility(GONE);
        Logger.exception(LogTags.API, throwable, "Get Validic info exception");
    }
    //endregion

    //region Disconnect Marketplace Apps
    private void onDisconnectResponse(DataResponse response) throws Exception {
        progressView.setVisibility(GONE);

        // Only a successful response records the change: the screen becomes dirty, the connected
        // flag is cleared at once, the updated flag is set and the list is fetched again.
        if (response.isSuccess()) {
            dirty = true;
            connectionStates.add("disconnected");
            MainApp.appComponents.getResourceBridge().setValidicConnected(false);
            MainApp.appComponents.getResourceBridge().setValidicUpdated(true);

            if (validicInfo != null && !TextUtils.isEmpty(validicInfo.getMarketPlaceUrl())) {
                loadMarketplaceApps(validicInfo.getMarketPlaceUrl());
            }
            Logger.info(LogTags.API, "Successfully disconnected from Validic apps");
            return;
        }

        Logger.error(LogTags.API, "Status code : %s, %s", response.getStatusCode(), response.getMessage());
    }

    /**
     * A failed request leaves dirty, connectionStates and both bridge flags unchanged.
     */
    private void onDisconnectError(Throwable throwable) throws Exception {
        progressView.setVisibility(GONE);
        Logger.exception(LogTags.API, throwable, "Validic disconnect exception");
    }
    //endregion
}
