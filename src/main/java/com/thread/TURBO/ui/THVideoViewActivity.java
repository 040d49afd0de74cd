/*
 * Runs a multi-party video call on the OpenTok SDK: it gets camera and microphone permission,
 * connects with credentials from the launch intent or fetched through SessionPresenter, publishes
 * the local camera and subscribes to each remote stream it receives. Control moves from onCreate
 * to the permission result, then to connectSession (directly or through onSessionLoaded),
 * onConnected, and onStreamReceived or onStreamDropped, which both rebuild the screen through
 * refreshLayout. The session, the publisher, the subscriber list and the stream-to-subscriber map
 * are shared by these callbacks and by disconnectSession, which tears them down. A screen-share
 * stream, or else the first subscriber, fills the main view, while the other subscribers and the
 * local publisher fill a grid. Errors, the last dropped stream and the end-call controls finish in
 * showProgressAndGoHome, which returns to MainActivity after a delay.
 */
package com.thread.TURBO.ui;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sydalio.android.Sydalio;
import com.opentok.android.AudioDeviceManager;
import com.opentok.android.BaseAudioDevice;
import com.opentok.android.BaseVideoRenderer;
import com.opentok.android.Connection;
import com.opentok.android.OpentokError;
import com.opentok.android.Publisher;
import com.opentok.android.PublisherKit;
import com.opentok.android.Session;
import com.opentok.android.Stream;
import com.opentok.android.Stream.StreamVideoType;
import com.opentok.android.Subscriber;
import com.opentok.android.SubscriberKit;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.THVideoData;
import com.thread.TURBO.model.TeleHealthSessionResponse;
import com.thread.TURBO.ui.layout.telehealth.videocall.AutoFitGridLayoutManager;
import com.thread.TURBO.utils.Util;
import com.thread.widget.ZoomFrameLayout;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;

import logging.Logger;

import video.SessionPresenter;
import video.StreamPair;
import video.VideoAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.talberia.backbone.ui.PinCodeActivity;

import androidx.core.content.res.ResourcesCompat;

/**
 * The activity is its own listener for session, signal, publisher and subscriber events, the
 * presenter's view and the click handler for every control, so all of these callbacks share the
 * fields below.
 */
public class THVideoViewActivity extends PinCodeActivity
    implements Session.SessionListener, Session.SignalListener, PublisherKit.PublisherListener,
    SubscriberKit.SubscriberListener, SessionPresenter.SessionView, View.OnClickListener {

  private static final String TAG = THVideoViewActivity.class.getSimpleName();
  /**
   * Request code for the runtime camera and microphone request; onRequestPermissionsResult acts
   * only on this code.
   */
  private static final int RC_SETTINGS_SCREEN_PERM = 101;
  /**
   * Request code for the trip to the system settings page; onActivityResult asks for permissions
   * again when it returns, so a user who keeps denying sees the dialog each time.
   */
  private static final int RC_VIDEO_APP_PERM = 102;
  private static final String EXTRA_DATA = "THVideoViewActivity.ExtraData";
  private ZoomFrameLayout mainView;
  private FrameLayout publisherContainer;
  private Button activitiesButton;
  private RecyclerView gridRecyclerView;
  private RelativeLayout mainViewLayout, footerView;
  private Chronometer callDurationChronometer;
  /**
   * Filled from the intent extra in onCreate or from the fetched session in onSessionLoaded;
   * connectSession is called directly only when apiKey is already set.
   */
  protected String apiKey, sessionId, token, appointmentId, callType;
  private Session session;
  private Publisher publisher;
  /**
   * Remote subscribers in arrival order; the first is the main-view fallback when no screen share
   * exists, and the chronometer starts when this list goes from empty to one entry.
   */
  private final List<Subscriber> subscribers = new ArrayList<>();
  /**
   * Lets onStreamDropped find the subscriber of a dropped stream; a stream that is not in the map
   * is ignored.
   */
  private final HashMap<Stream, Subscriber> subscriberByStream = new HashMap<>();
  /**
   * Rebuilt by every refreshLayout with each subscriber except the main one; these are the remote
   * tiles of the grid.
   */
  private final ArrayList<Subscriber> otherSubscribers = new ArrayList<>();
  /**
   * Backing list of the grid adapter: one StreamPair per other subscriber, followed by one for the
   * local publisher whenever any other subscriber exists.
   */
  private ArrayList<StreamPair> gridItems = new ArrayList<>();
  private VideoAdapter gridAdapter = null;
  /**
   * These mirror the speaker, video and mute icons; each toggle flips its flag and swaps the icon
   * in the same step.
   */
  private boolean speakerOn = true;
  private boolean videoOn = true;
  private boolean muted = false;
  /**
   * Set by endCallByUser before it disconnects, so onDisconnected skips the call-ended toast for a
   * hang-up by the user.
   */
  private boolean hungUp = false;
  /**
   * Presenter that fetches or ends the session through the telehealth API client; its results
   * arrive through the SessionView methods at the end of the class.
   */
  private SessionPresenter telehealthManager=null;

  /**
   * The THVideoData parcel stored under EXTRA_DATA is read back in onCreate.
   */
  public static Intent createIntent(final Context pContext, THVideoData data) {
    final Intent intent = new Intent(pContext, THVideoViewActivity.class);
    intent.putExtra(EXTRA_DATA, data);
    return intent;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_th_video_call_view);
    // Must exist before requestPermissions below, because the permission result may call
    // fetchSession on it.
    telehealthManager=new SessionPresenter(this.getApplicationContext(), this,MainApp.apiServices.getTeleHealthApiClient());
    THVideoData data = getIntent().getParcelableExtra(EXTRA_DATA);
    // Without the extra every credential and the appointment id stay null, and a null apiKey sends
    // the permission path to fetchSession.
    if (data != null) {
      apiKey = data.getApiKey();
      sessionId = data.getSessionId();
      token = data.getToken();
      appointmentId = data.getAppointmentId();
      callType = data.getType();
    }

    mainView = (ZoomFrameLayout) findViewById(R.id.main_view);
    publisherContainer = findViewById(R.id.publisher_view);
    activitiesButton = findViewById(R.id.activitiesBtn);
    gridRecyclerView = findViewById(R.id.recycler_grid_view);
    mainViewLayout = findViewById(R.id.rl_main_view);
    footerView = findViewById(R.id.footer_view);
    callDurationChronometer = findViewById(R.id.call_duration_chronometer);
    findViewById(R.id.frame_end_call).setOnClickListener(this);
    findViewById(R.id.frame_mute).setOnClickListener(this);
    findViewById(R.id.frame_speaker).setOnClickListener(this);
    findViewById(R.id.frame_video).setOnClickListener(this);
    findViewById(R.id.frame_cross).setOnClickListener(this);
    findViewById(R.id.frame_camera).setOnClickListener(this);
    findViewById(R.id.recording_view).setOnClickListener(this);
    activitiesButton.setOnClickListener(this);
    // Connecting starts from the permission result, not here; the grant callback chooses between
    // connecting directly and fetching the session first.
    requestPermissions();
    initGrid();

    Util.cancelNotification(this, 0);
  }

  @Override
  protected void attachBaseContext(Context base) {
    // The base context passes through Sydalio.wrap before the activity uses it for any resource
    // lookup.
    super.attachBaseContext(Sydalio.wrap(base));
  }

  /**
   * Starts the grid empty with a column width equal to the full display width; updateGrid later
   * replaces both the adapter and the layout manager.
   */
  private void initGrid() {
    gridItems = new ArrayList<>();
    gridAdapter = new VideoAdapter(this, gridItems, null);
    gridRecyclerView.setAdapter(gridAdapter);

    // Resources.getSystem() reports the width of the whole display in pixels, not of this
    // activity's window.
    int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(this, screenWidth);
    gridRecyclerView.setLayoutManager(gridLayoutManager);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Set on every start and cleared only in onDestroy, so the flag stays true while the activity
    // is paused or stopped in the background.
    PreferenceStore.put(PrefKeys.IS_VIDEO_CALL_RUNNING, Boolean.TRUE);
  }

  @Override protected void onResume() {
    super.onResume();
    // session is null until connectSession runs and again after any disconnect path, so the
    // forward is skipped then; onPause follows the same rule.
    if (session != null) {
      session.onResume();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (session != null) {
      session.onPause();
    }
  }

  @Override
  protected void onDestroy() {
    // The flag is cleared before teardown; disconnectSession does nothing if an end-call path has
    // already nulled the session.
    PreferenceStore.put(PrefKeys.IS_VIDEO_CALL_RUNNING, Boolean.FALSE);
    disconnectSession();
    super.onDestroy();
  }

  /**
   * super is not called, so the back key only logs and never leaves the call screen.
   */
  @Override public void onBackPressed() {
    Log.d(TAG, "onBackPressed");
  }

  private void requestPermissions() {
    // Both permissions go in one request, and the result handler requires every one of them to be
    // granted.
    String[] perms = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    ActivityCompat.requestPermissions(this, perms, RC_SETTINGS_SCREEN_PERM);
  }

  @Override public void onRequestPermissionsResult(int requestCode,
      @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // Runs for every request code, before super and before the grant check.
    MainApp.storageManager.getStorageAccess().getPinCodeConfig().setPinAutoLockTime(60000L); //1 min
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == RC_SETTINGS_SCREEN_PERM) {
      // Allowed only when there are results and every permission was granted
      boolean allowed = false;
      // Example: results {GRANTED, DENIED} set allowed to true, then reset it to false and break;
      // {GRANTED, GRANTED} end with true.
      for (int x : grantResults) {
        if (x != PackageManager.PERMISSION_GRANTED) {
          allowed = false;
          break;
        }
        allowed = true;
      }

      if (allowed) {
        // Credentials from the intent connect at once; otherwise the session is fetched for
        // appointmentId and the connection is made in onSessionLoaded.
        if (apiKey != null) {
          connectSession(apiKey, sessionId, token);
        } else {
          telehealthManager.fetchSession(appointmentId);
        }
      } else {
        // The dialog cannot be cancelled, and its OK button opens app settings; coming back from
        // there runs the request again.
        showPermissionDialog(Sydalio.getStringForView(getResources(),R.string.enable_permission_telehealth));
      }
    }
  }

  private void openAppSettings() {
    Intent intent = new Intent();
    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    // The package URI points the settings screen at this app's own details page.
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    intent.setData(uri);
    startActivityForResult(intent, RC_VIDEO_APP_PERM);
  }

  /**
   * Builds a new Session and registers this activity for session and signal events before connect,
   * so onConnected, stream events and signals arrive here; any earlier session in the field is
   * overwritten.
   */
  private void connectSession(final String apiKey, final String sessionId, final String token) {
    session = new Session.Builder(this, apiKey, sessionId).build();
    session.setSessionListener(this);
    session.setSignalListener(this);
    session.connect(token);
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == RC_VIDEO_APP_PERM) {
      requestPermissions();
    }
  }

  private void showPermissionDialog(String message) {
    Sydalio.setAppCompatPositiveButton(Sydalio.setAppCompatMessage(new AlertDialog.Builder(this), message).setCancelable(false),
        Sydalio.getStringForView(getResources(), R.string.label_ok), (dialog, which) -> onPermissionDialogOk(dialog, which)).show();
  }

  private void onPermissionDialogOk(DialogInterface dialog, int which) {
    openAppSettings();
  }

  /**
   * Publishing waits for the connection, and a new publisher is built for each connection; publish
   * goes through the session field, not the parameter.
   */
  @Override public void onConnected(Session session) {
    Log.d(TAG, "onConnected: Connected to session: " + session.getSessionId());
    initPublisher();
    this.session.publish(publisher);
  }

  @Override public void onDisconnected(Session session) {
    Log.d(TAG, "onDisconnected: Disconnected from session: " + session.getSessionId());
    // Skipped after a hang-up through endCallByUser; every other disconnect shows the call-ended
    // toast.
    if (!hungUp) {
      Toast.makeText(this, Sydalio.getStringForView(getResources(), R.string.call_ended), Toast.LENGTH_LONG).show();
    }
  }

  @Override public void onStreamReceived(Session session, Stream stream) {
    Log.d(TAG, "onStreamReceived: Stream Received: " + stream.getStreamId()
        + " in the session: " + session.getSessionId());
    // Loading view, footer and activities button are switched on for each stream; after the first
    // one this changes nothing.
    findViewById(R.id.loading_view).setVisibility(View.GONE);
    findViewById(R.id.footer_view).setVisibility(View.VISIBLE);
    activitiesButton.setVisibility(View.VISIBLE);
    Subscriber subscriber = new Subscriber.Builder(this, stream).build();
    // Screen-share streams get a different renderer style from camera streams.
    if (StreamVideoType.StreamVideoTypeScreen == subscriber.getStream().getStreamVideoType()) {
      subscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_FIT, BaseVideoRenderer.STYLE_VIDEO_FILL);
    } else {
      subscriber.getRenderer().setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE,BaseVideoRenderer.STYLE_VIDEO_FILL);
    }
    subscriber.setSubscriberListener(this);
    this.session.subscribe(subscriber);
    // Only the first remote stream starts the timer, with its base set to now, so it counts up
    // from zero.
    if (subscribers.isEmpty()) {
      callDurationChronometer.setBase(SystemClock.elapsedRealtime());
      callDurationChronometer.start();
    }
    // The list and the map are both updated before refreshLayout, which reads the list; here the
    // list is never empty, which findScreenSubscriber needs for get(0).
    subscribers.add(subscriber);
    subscriberByStream.put(stream, subscriber);
    refreshLayout();
  }

  @Override public void onStreamDropped(Session session, Stream stream) {
    Log.d(TAG, "onStreamDropped: Stream Dropped: " + stream.getStreamId()
        + " in session: " + session.getSessionId());
    Subscriber subscriber = subscriberByStream.get(stream);
    // A stream that never reached onStreamReceived has no entry and nothing to undo.
    if (subscriber == null) {
      return;
    }
    subscribers.remove(subscriber);
    subscriberByStream.remove(stream);
    // When the last remote party leaves, the timer stops, both video containers are emptied, the
    // session is torn down and the user is sent home; otherwise the remaining subscribers are laid
    // out again.
    if (subscribers.isEmpty()) {
      findViewById(R.id.footer_view).setVisibility(View.GONE);
      callDurationChronometer.stop();
      mainView.removeAllViews();
      publisherContainer.removeAllViews();
      disconnectSession();
      showProgressAndGoHome();
    } else {
      refreshLayout();
    }
  }

  @Override public void onStreamCreated(PublisherKit publisherKit, Stream stream) {
    Log.d(TAG, "onStreamCreated: Publisher Stream Created. Own stream " + stream.getStreamId());
  }

  @Override public void onStreamDestroyed(PublisherKit publisherKit, Stream stream) {
    Log.d(TAG, "onStreamDestroyed: Publisher Stream Destroyed. Own stream " + stream.getStreamId());
  }

  /**
   * The session, subscriber and publisher error callbacks all leave through handleConnectionError.
   */
  @Override public void onError(Session session, OpentokError opentokError) {
    Log.e(TAG, "onError: Session Listener: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode()
        + " - " + opentokError.getMessage() + " in session: " + session.getSessionId());

    handleConnectionError(opentokError);
  }

  @Override public void onConnected(SubscriberKit subscriberKit) {
    Log.d(TAG, "onConnected: Subscriber connected. Stream: " + subscriberKit.getStream().getStreamId());
  }

  @Override public void onDisconnected(SubscriberKit subscriberKit) {
    Log.d(TAG, "onDisconnected: Subscriber disconnected. Stream: " + subscriberKit.getStream().getStreamId());
  }

  @Override public void onError(SubscriberKit subscriberKit, OpentokError opentokError) {
    Log.e(TAG, "onError: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode()
        + " - " + opentokError.getMessage());
    handleConnectionError(opentokError);
  }

  @Override public void onError(PublisherKit publisher, OpentokError opentokError) {
    Log.e(TAG, "onError: Publisher Listener: " + opentokError.getErrorDomain() + " : " + opentokError.getErrorCode()
        + " - " + opentokError.getMessage());

    handleConnectionError(opentokError);
  }

  /**
   * Each SDK error, whatever its domain, shows the connection-lost toast and leaves the call;
   * there is no retry.
   */
  private void handleConnectionError(OpentokError opentokError) {
    Log.d(TAG, opentokError.getErrorDomain().name() + ": " + opentokError.getMessage() + " Please, see the logcat.");
    Toast.makeText(this, Sydalio.getStringForView(getResources(), R.string.connection_lost), Toast.LENGTH_LONG).show();
    showProgressAndGoHome();
  }

  /**
   * Shows the progress dialog, and 3000 ms later navigateToMain hides it, opens MainActivity and
   * finishes this activity.
   */
  private void showProgressAndGoHome() {
    Util.showProgressDialog(this,Sydalio.getStringForView(getResources(), R.string.progress_message),false);
    new Handler().postDelayed(this::navigateToMain,3000);
  }

  private void initPublisher() {
    // The publisher gets the same renderer style as camera subscribers.
    publisher = new Publisher.Builder(this).build();
    publisher.setPublisherListener(this);
    publisher.getRenderer()
        .setStyle(BaseVideoRenderer.STYLE_VIDEO_SCALE, BaseVideoRenderer.STYLE_VIDEO_FILL);
  }

  /**
   * Returns at once when session is null, so a second call does nothing; otherwise it unsubscribes
   * each listed subscriber, unpublishes and drops the publisher, then disconnects and nulls the
   * session.
   */
  private void disconnectSession() {
    if (session == null) {
      return;
    }
    if (!subscribers.isEmpty()) {
      for (Subscriber subscriber : subscribers) {
        session.unsubscribe(subscriber);
      }
    }
    if (publisher != null) {
      session.unpublish(publisher);
      publisher = null;
    }
    session.disconnect();
    session = null;
  }

  @Override
  public void onClick(View view) {
    // Maps each control's view id to its action; ids not listed are ignored.
    switch (view.getId()) {
      case R.id.activitiesBtn:
        openActivities();
        break;
      case R.id.frame_end_call:
        endCall();
        break;
      case R.id.frame_speaker:
        toggleSpeaker();
        break;
      case R.id.frame_video:
        toggleVideo();
        break;
      case R.id.frame_cross:
        endCallByUser();
        break;
      case R.id.frame_camera:
        switchCamera();
        break;
      case R.id.frame_mute:
        toggleMute();
        break;
      case R.id.recording_view:
        onRecordingClicked();
        break;
    }
  }

  /**
   * Works only with a live session, and asks for confirmation before the stop request is sent.
   */
  private void onRecordingClicked() {
    if (session != null) {
      showStopRecordingDialog(session);
    }
  }

  /**
   * Disconnects without setting hungUp, so onDisconnected still shows its call-ended toast;
   * nulling session turns later lifecycle forwards and disconnectSession into no-ops.
   */
  private void endCall() {
    if (session != null) {
      session.disconnect();
      session = null;
      showProgressAndGoHome();
    }
  }

  /**
   * Unscheduled calls leave the ending to the presenter's endSession, and this method does not
   * touch the local session on that path; other types mark hungUp, disconnect, update the
   * appointment records and go home.
   */
  private void endCallByUser() {
    if (callType != null && callType.equals("Unscheduled")) {
      telehealthManager.endSession(appointmentId);
    } else {
      hungUp = true;
      if (session != null) {
        session.disconnect();
        session = null;
        // The same three record calls as in onSessionLoaded, but with 10 in place of 5.
        MainApp.appComponents
            .getTelehealthAppointmentHelper(this)
            .update(10, appointmentId);
        MainApp.appComponents.getCallNotificationScheduler(this)
            .rescheduleByAppointmentId(appointmentId);
        MainApp.appComponents.getVisitContactDetailsHelper(this).deleteByAppointmentId(appointmentId);
        showProgressAndGoHome();
      }
    }
  }

  /**
   * Moves the publisher to the next camera; before onConnected there is no publisher and nothing
   * happens.
   */
  private void switchCamera() {
    if (publisher != null) {
      publisher.cycleCamera();
    }
  }

  /**
   * Flips whether local audio is published and swaps the icon to match; it relies on the publisher
   * that onConnected creates.
   */
  private void toggleMute() {
    if (muted) {
      muted = false;
      publisher.setPublishAudio(true);
      ((ImageView) findViewById(R.id.iv_mute_icon)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mic_unmute, getTheme()));
    } else {
      muted = true;
      publisher.setPublishAudio(false);
      ((ImageView) findViewById(R.id.iv_mute_icon)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mic_mute, getTheme()));
    }
  }

  /**
   * Routes output between handset and speakerphone and also sets whether each current subscriber
   * receives audio, so turning the speaker off stops incoming audio from those subscribers too.
   */
  private void toggleSpeaker() {
    if (speakerOn) {
      speakerOn = false;
      AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.Handset);
      ((ImageView) findViewById(R.id.iv_speaker_icon)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.mute_speaker, getTheme()));
    } else {
      speakerOn = true;
      AudioDeviceManager.getAudioDevice().setOutputMode(BaseAudioDevice.OutputMode.SpeakerPhone);
      ((ImageView) findViewById(R.id.iv_speaker_icon)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.speaker_icon, getTheme()));
    }
    for (Subscriber sub : subscribers) {
      sub.setSubscribeToAudio(speakerOn);
    }
  }

  /**
   * Flips whether local video is published and swaps the icon; it relies on the publisher from
   * onConnected, as toggleMute does.
   */
  private void toggleVideo() {
    if (videoOn) {
      videoOn = false;
      publisher.setPublishVideo(false);
      ((ImageView) findViewById(R.id.iv_video_icon)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_video_camera_off, getTheme()));
    } else {
      videoOn = true;
      publisher.setPublishVideo(true);
      ((ImageView) findViewById(R.id.iv_video_icon)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.ic_video_camera, getTheme()));
    }
  }

  @Override public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);

    // Portrait puts the main area above the grid, shows the footer and pins the grid to the
    // bottom; landscape puts the main area at the start of the grid, hides the footer and the
    // grid; other orientation values change nothing.
    switch (newConfig.orientation) {
      case Configuration.ORIENTATION_PORTRAIT:
        RelativeLayout.LayoutParams params =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, gridRecyclerView.getId());
        mainViewLayout.setLayoutParams(params);
        footerView.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams gridRcvParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        gridRcvParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
            RelativeLayout.TRUE);
        gridRcvParams.addRule(RelativeLayout.ALIGN_PARENT_START, RelativeLayout.TRUE);

        gridRecyclerView.setLayoutParams(gridRcvParams);

        break;
      case Configuration.ORIENTATION_LANDSCAPE:
        RelativeLayout.LayoutParams newParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        newParams.addRule(RelativeLayout.START_OF, gridRecyclerView.getId());
        mainViewLayout.setLayoutParams(newParams);
        footerView.setVisibility(View.GONE);
        RelativeLayout.LayoutParams rcvParams =
            new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        rcvParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        rcvParams.addRule(RelativeLayout.ALIGN_PARENT_END, RelativeLayout.TRUE);
        gridRecyclerView.setLayoutParams(rcvParams);
        // The portrait branch leaves grid visibility as it is; the next updateGrid sets it again.
        gridRecyclerView.setVisibility(View.GONE);

        break;
    }
  }

  /**
   * Only the type signal_type, matched without case, is acted on; data picks one of four recording
   * events, and any other value is ignored.
   */
  @Override public void onSignalReceived(Session session, String type, String data, Connection connection) {
    if (type.equalsIgnoreCase("signal_type") && data.equalsIgnoreCase("recording_requested")) {
      showRecordingRequest(session);
    }

    if (type.equalsIgnoreCase("signal_type") && data.equalsIgnoreCase("recording_timeout")) {
      Util.dismissAlertDialog();
    }

    if (type.equalsIgnoreCase("signal_type") && data.equalsIgnoreCase("recording_start")) {
      Toast.makeText(this, Sydalio.getStringForView(getResources(), R.string.recording_label_started), Toast.LENGTH_SHORT).show();
      // The timer's color and the recording indicator show that recording is on; recording_stopped
      // turns both back.
      callDurationChronometer.setTextColor(getResources().getColor(R.color.background_truclinic2));
      findViewById(R.id.recording_view).setVisibility(View.VISIBLE);
    }

    if (type.equalsIgnoreCase("signal_type") && data.equalsIgnoreCase("recording_stopped")) {
      Toast.makeText(this, Sydalio.getStringForView(getResources(), R.string.recording_label_ended), Toast.LENGTH_SHORT).show();
      callDurationChronometer.setTextColor(getResources().getColor(R.color.white));
      // INVISIBLE keeps the indicator's layout space, so the views around it do not move.
      findViewById(R.id.recording_view).setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Allow sends recording_accepted and Don't allow sends recording_denied, both on the session
   * that was passed in.
   */
  private void showRecordingRequest(Session session) {
    Util.showAlertDialog(this, "", Sydalio.getStringForView(getResources(),R.string.recording_popup_message),
        Sydalio.getStringForView(getResources(),R.string.recording_label_allow), Sydalio.getStringForView(getResources(),R.string.recording_label_dont_allow),
        view -> acceptRecording(session, view), view -> declineRecording(session, view));
  }

  /**
   * Only the positive button carries an action; Cancel sends nothing.
   */
  private void showStopRecordingDialog(Session session) {
    Util.showAlertDialog(this, "", Sydalio.getStringForView(getResources(),R.string.recording_popup_stop_message),
        Sydalio.getStringForView(getResources(),R.string.yes), Sydalio.getStringForView(getResources(),R.string.label_cancel),
        view -> requestStopRecording(session, view));
  }

  /**
   * The view argument only fits the click-callback shape and is not used by these helpers.
   */
  private static void acceptRecording(Session session, View view) {
    session.sendSignal("signal_type", "recording_accepted");
  }

  private static void declineRecording(Session session, View view) {
    session.sendSignal("signal_type", "recording_denied");
  }

  private static void requestStopRecording(Session session, View view) {
    session.sendSignal("signal_type", "recording_stop_requested");
  }

  /**
   * Rebuilds the grid from the non-main subscribers and decides where the local publisher appears.
   */
  private void updateGrid(ArrayList<Subscriber> items) {
    gridItems.clear();
    for (Subscriber subscriber : items) {
      gridItems.add(new StreamPair(null, subscriber));
    }
    if (gridItems.isEmpty()) {
      // With no other subscribers the publisher gets its own container; it is first detached,
      // because Android rejects adding a view that still has a parent.
      detachFromParent(publisher.getView());
      publisherContainer.addView(publisher.getView());
      publisherContainer.setVisibility(View.VISIBLE);
      gridRecyclerView.setVisibility(View.GONE);
    } else {
      publisherContainer.setVisibility(View.GONE);
      gridRecyclerView.setVisibility(View.VISIBLE);

      // The publisher tile is appended before the count is taken. Example on a 1080-pixel display:
      // two others plus the publisher make 3 items, so width = 1080 / 2 = 540; one other plus the
      // publisher makes 2, so width = 1080.
      gridItems.add(new StreamPair(publisher, null));
      // A new adapter is built each time instead of notifying the old one of changes.
      gridAdapter = new VideoAdapter(this, gridItems, null);
      gridRecyclerView.setAdapter(gridAdapter);
      int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
      int width;
      if (gridItems.size() <= 2) {
        width = screenWidth;
      } else {
        width = screenWidth / 2;
      }
      AutoFitGridLayoutManager gridLayoutManager = new AutoFitGridLayoutManager(this, width);
      gridRecyclerView.setLayoutManager(gridLayoutManager);
    }
  }

  /**
   * Clears every child of the view's parent, not only this view.
   */
  private void detachFromParent(View view) {
    if (view.getParent() != null) {
      ((ViewGroup) view.getParent()).removeAllViews();
    }
  }

  /**
   * Does nothing for null; otherwise the subscriber's view becomes the only child of the zoomable
   * main view.
   */
  private void showMainSubscriber(@Nullable Subscriber subscriber) {
    if (subscriber == null) {
      return;
    }

    detachFromParent(subscriber.getView());
    mainView.removeAllViews();
    mainView.addView(subscriber.getView());
    // The name and role bar is shown only while other subscribers are in the grid.
    if (otherSubscribers.size() > 0) {
      findViewById(R.id.name_role_view).setVisibility(View.VISIBLE);
    } else {
      findViewById(R.id.name_role_view).setVisibility(View.GONE);
    }

    ArrayList<String> infoList = parseConnectionData(subscriber);
    // Fewer than two parsed values leave the previous texts in place; the first value goes to
    // tv_role and the second to tv_name.
    if (infoList.size() > 1) {
      Sydalio.setText((TextView) findViewById(R.id.tv_name), infoList.get(1));
      Sydalio.setText((TextView) findViewById(R.id.tv_role), infoList.get(0));
    }
  }

  /**
   * Only a screen-share main stream allows sensor rotation and sends touches to
   * mainView.handleTouch; otherwise the screen is locked to portrait and the touch listener is
   * removed.
   */
  private void setLandscape(Boolean isLandscape){
    if(isLandscape){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
      mainView.setOnTouchListener(
          (view, motionEvent) -> onScreenTouch(view,motionEvent)
      );
    }
    else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      mainView.setOnTouchListener(null);
    }
  }

  private boolean onScreenTouch(View view, MotionEvent motionEvent) {
    mainView.handleTouch(this);
    // Returning false leaves the event unconsumed, so the view's other touch handling still runs.
    return false;
  }

  /**
   * Picks the main subscriber, collects the others by stream id, then updates the main view, the
   * grid and the orientation; it is only reached with at least one subscriber.
   */
  private void refreshLayout() {
    otherSubscribers.clear();
    Subscriber main=findScreenSubscriber();
    for (Subscriber item : subscribers) {
      if (main!=null && !main.getStream().getStreamId().equals(item.getStream().getStreamId())) {
        otherSubscribers.add(item);
      }
    }
    showMainSubscriber(main);
    updateGrid(otherSubscribers);
    setLandscape(StreamVideoType.StreamVideoTypeScreen == main.getStream().getStreamVideoType());
  }

  /**
   * @return screen subscriber if available otherwise first subscriber will be considered as active
   */
  private @Nullable
  Subscriber findScreenSubscriber() {
    // Starts from the first subscriber and takes the first screen-share stream instead when there
    // is one, skipping subscribers without a stream. Example: [camera A, screen B, screen C]
    // returns B.
    Subscriber subscriber = subscribers.get(0);
    for (Subscriber item : subscribers) {
      if(item.getStream()==null){
        continue;
      }
      if (item.getStream().getStreamVideoType() == StreamVideoType.StreamVideoTypeScreen) {
        subscriber = item;
        break;
      }
    }
    return subscriber;
  }

  /**
   * Hides the progress dialog left by showProgressAndGoHome, then finishes, so the call screen is
   * not left on the back stack.
   */
  private void navigateToMain() {
    Util.hideProgressDialog();
    Intent intent = new Intent(this, MainActivity.class);
    startActivity(intent);
    finish();
  }

  /**
   * Opens MainActivity with an extra naming this class, without finishing, so the call stays in
   * the back stack behind it.
   */
  private void openActivities() {
    Intent intent = new Intent(this, MainActivity.class);
    intent.putExtra("telehealth_caller_activity", THVideoViewActivity.class.getName());
    startActivity(intent);
  }


  /**
   * Splits the connection data on ";" and takes the text after the first "=" of the second and
   * third segments. Example: "x=0;p=A;q=B" gives ["A", "B"]. Any exception, such as too few
   * segments, a segment without "=" or null data, is logged and the list is returned with whatever
   * was added before the failure.
   */
  private ArrayList<String> parseConnectionData(Subscriber subscriber) {
    String connectionData = subscriber.getStream().getConnection().getData();
    ArrayList<String> infoList = new ArrayList<>();
    try {
      String[] splittedData = connectionData.split(";");
      String nameString = splittedData[1];
      infoList.add(nameString.split("=")[1]);
      nameString = splittedData[2];
      infoList.add(nameString.split("=")[1]);
    } catch (Exception e) {
      Log.e("Subscriber", "Get subscriber info : " + e.getMessage());
    }
    return infoList;
  }

  /**
   * Messages from the presenter's API calls are shown as a short toast and logged.
   */
  @Override
  public void onApiMessage(String message) {
    Toast.makeText(THVideoViewActivity.this,message,Toast.LENGTH_SHORT).show();
    Logger.log(TAG,"TH message from API call: %s",message);
  }

  /**
   * A null, Cancelled or Complete status leaves without connecting. Otherwise the credentials and
   * type are stored, so endCallByUser can pick its branch later; for a type that is set and not
   * Unscheduled, the appointment records are updated with 5 before connecting.
   */
  @Override
  public void onSessionLoaded(TeleHealthSessionResponse response) {
    if(response.status == null || response.status.equals("Cancelled") || response.status.equals(
        "Complete")){
      Toast.makeText(this, Sydalio.getStringForView(getResources(), R.string.pi_hangup_call_message), Toast.LENGTH_LONG).show();
      showProgressAndGoHome();
      return;
    }
    apiKey=response.apiKey;
    sessionId=response.sessionId;
    token=response.token;
    callType = response.type;
    if (response.type != null && !response.type.equals("Unscheduled")) {
      MainApp.appComponents.getTelehealthAppointmentHelper(this)
          .update(5,response.appointmentId);
      MainApp.appComponents.getCallNotificationScheduler(this)
          .rescheduleByAppointmentId(response.appointmentId);
      MainApp.appComponents.getVisitContactDetailsHelper(this)
          .deleteByAppointmentId(response.appointmentId);
    }

    this.connectSession(apiKey,sessionId,token);
  }

  /**
   * Ending reported by the presenter takes the same delayed exit as the other end-of-call paths.
   */
  @Override
  public void onSessionEnded() {
    this.showProgressAndGoHome();
  }
}
