/*
 * Runs the onboarding pager. Once the study files are ready, it builds one page per study overview
 * screen, with a welcome page first and overview pages after it; titles are localized through
 * Sydalio when localization is on. A dot indicator follows the selected page. Join Study and Sign
 * In open SignUpTaskActivity with a sign-up or a sign-in task. A RESULT_OK on request code 21473,
 * 31473 or 41473 completes onboarding and opens MainActivity as a fresh task. If the study files
 * are not ready, onCreate first waits for them and then restarts the screen. A three-finger touch
 * opens IRB document sign-in.
 */
package com.thread.TURBO.onboarding;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.settings.UpdateDialogHelper;
import app.session.StudyFilesLoader;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.sydalio.android.Sydalio;
import com.google.firebase.FirebaseApp;
import com.thread.TURBO.IRBScreen.SignInForIRBDocumentActivity;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.eligibility.SignUpTaskActivity;
import com.thread.TURBO.login.SignInTask;
import com.thread.TURBO.model.StudyOverviewModel;
import com.thread.TURBO.task.SignUpTask;
import com.thread.TURBO.ui.LanguageConfirmationActivity;
import com.thread.TURBO.ui.MainActivity;
import com.thread.TURBO.ui.PinCodeGateActivity;
import com.thread.TURBO.utils.Util;

import study.StudyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class OnboardingActivity extends PinCodeGateActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    @BindView(R.id.btJoinStudy)
    Button mBtJoinStudy;
    @BindView(R.id.tvSignIn)
    TextView mTvSignIn;
    @BindView(R.id.viewPagerCountDots)
    LinearLayout mPagerIndicator;
    @BindView(R.id.iv_close)
    ImageView mIvClose;
    @BindView(R.id.viewPagerIndicator)
    RelativeLayout viewPagerIndicator;
    @BindView(R.id.rl_view_container)
    RelativeLayout viewContainer;

    ViewPager viewPager;
    private int pageCount;
    private ImageView[] dots;
    private OnboardingPagerAdapter pagerAdapter;
    ProgressDialog progressDialog;
    int touchX = 0;
    int touchFlag = 0;
    private boolean isFromProfile;
    private List<Fragment> fragments;
    /**
     * Static, so its value carries over from one instance of this activity to the next.
     * advancePage resets it to 0 once it passes totalPages.
     */
    public static int pageCounter = 0 ;
    /**
     * Set from the adapter's count at the end of onCreate and stays 0 before that, so advancePage
     * does nothing until then.
     */
    int totalPages = 0 ;
    /**
     * While this is true, page-advance broadcasts are ignored.
     */
    boolean isAutoAdvancing = false;

    /**
     * Builds the pages from the study overview screens: index 0 becomes a WelcomeScreen and every
     * later index becomes a StudyOverviewFragment. Localization writes the translated text back
     * into the screen models before each fragment is created.
     */
    private List<Fragment> createScreenFragments() {
        List<Fragment> fragments = new ArrayList<>();

        List<StudyOverviewModel.Screen> screensModel = ((StudyOverviewModel)MainApp.storageManager.getResourceManager().getStudyOverview().create(OnboardingActivity.this)).getScreens();

        for(int i = 0; i <screensModel.size(); i++){
            if(i == 0) {
                if(LanguageConfirmationActivity.isLocalizationEnabled()){
                    // The first screen's Sydalio keys are built from the study id. Later screens
                    // build their title key from that screen's details text.
                    screensModel.get(i).setDetails(Sydalio.getString(MainApp.storageManager.getBridge().getStudyId()+"_INSTRUCTION_details",screensModel.get(i).getDetails()));
                    screensModel.get(i).setTitle(Sydalio.getString(MainApp.storageManager.getBridge().getStudyId()+"_INSTRUCTION_title",screensModel.get(i).getTitle()));
                }
                fragments.add(WelcomeScreen.newInstance(screensModel.get(0).getTitle(), screensModel.get(0).getDetails()));
            }else {
                if(LanguageConfirmationActivity.isLocalizationEnabled()){
                    // Details of later screens are not localized, so the key uses the raw details
                    // text; for example, details "X" looks up "X_title" and keeps the model's
                    // title if no string is found.
                    screensModel.get(i).setTitle(Sydalio.getString(screensModel.get(i).getDetails()+"_title",screensModel.get(i).getTitle()));
                }
                fragments.add(StudyOverviewFragment.newInstance(screensModel.get(i).getTitle(), screensModel.get(i).getDetails()));
            }
        }


        return fragments;
    }


    /**
     * Saves the study name and version to StudyManager before MainActivity starts. NEW_TASK
     * together with CLEAR_TASK empties the back stack, so Back cannot return to onboarding.
     */
    private void openMainActivity() {
        StudyManager.getInstance().saveStudyName(MainApp.storageManager.getBridge().getStudyName());
        StudyManager.getInstance().setStudyVersion(MainApp.storageManager.getBridge().getStudyVersion());
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private void startIrbSignIn() {
        startActivity(new Intent(this, SignInForIRBDocumentActivity.class));
    }

    /**
     * Adds one dot per adapter page with 8-pixel side margins. It then highlights dot 0 to match
     * the setCurrentItem(0) in onCreate. On API 21 and later, drawables are loaded with the theme.
     */
    private void setupPageIndicator() {
        pageCount = pagerAdapter.getCount();
        dots = new ImageView[pageCount];

        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(this);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot, getTheme()));
            }else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            params.setMargins(8, 0, 8, 0);

            mPagerIndicator.addView(dots[i], params);
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot, getTheme()));
        }else {
            dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    /**
     * finish() only schedules the close, so the rest of this method still runs. It records the
     * user as signed in, marks onboarding completed and not skipped, and then opens MainActivity.
     */
    private void completeOnboarding() {
        finish();
        PreferenceStore.put(PrefKeys.IS_SIGNED_IN, Boolean.TRUE);
        PreferenceStore.put(PrefKeys.IS_ON_BOARDING_SKIPPED, Boolean.FALSE);
        PreferenceStore.put(PrefKeys.IS_ON_BOARDING_COMPLETED, Boolean.TRUE);
        openMainActivity();
    }

    /**
     * With totalPages 3, a counter of 1 shows page 1, and a counter of 2 shows the last page and
     * schedules sign-in 1000 ms later. A counter of 4 wraps to 0. With one page, sign-in opens
     * straight away; with no pages, nothing happens.
     */
    private void advancePage() {
        if(pageCounter > totalPages) {
            pageCounter = 0 ;
        }
        if(totalPages > 1) {
            viewPager.setCurrentItem(pageCounter);

            if(pageCounter == totalPages - 1) {
                Timer t = new Timer();
                // The TimerTask runs on the Timer's background thread, so the launch is posted
                // back to the UI thread.
                t.schedule(new TimerTask() {
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SignInTask task = new SignInTask(OnboardingActivity.this);
                                startActivityForResult(SignUpTaskActivity.newIntent(OnboardingActivity.this, task), 31473);
                            }
                        });} }, 1000);
            }
        }else if(totalPages == 1) {
            SignInTask task = new SignInTask(OnboardingActivity.this);
            startActivityForResult(SignUpTaskActivity.newIntent(OnboardingActivity.this, task), 31473);
        }    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Resets every dot to unselected and then highlights the one at the new position, so exactly
     * one dot is selected.
     */
    @Override
    public void onPageSelected(int position) {

        for (int i = 0; i < pageCount; i++) {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot, getTheme()));
            }else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot, getTheme()));
        }else {
            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_dot));
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Only an intent that carries a non-null "flag" extra advances the pager. It increments
     * pageCounter before advancePage reads it. onPause and onStop both unregister this receiver.
     */
    private BroadcastReceiver pageAdvanceReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            if(intent.getStringExtra("flag")!=null)
            {
                if(!isAutoAdvancing) {
                    pageCounter = pageCounter+1;
                    advancePage();
                }
            }
        }
    };

    // A three-finger touch opens the IRB document sign-in.
    void handleTouch(MotionEvent m) {
        int pointerCount = m.getPointerCount();

        // With exactly three pointers, an action index of 0 starts IRB sign-in and an index of 1
        // only clears touchFlag. Any other pointer count clears both touch fields.
        if (pointerCount == 3) {
            int actionIndex = m.getActionIndex();
            switch (actionIndex) {
                case 0:
                    touchX = (int)m.getX(1);
                    startIrbSignIn();
                    break;
                case 1:
                    touchFlag = 0;
                    break;
            }
        } else {
            touchX = 0;
            touchFlag = 0;

        }
    }

    /**
     * Shows the dialog only if it already exists and is not already visible.
     */
    public void showProgress() {
        if(progressDialog != null && !progressDialog.isShowing())progressDialog.show();
    }

    /**
     * ViewBinding calls this when iv_close is clicked; that view is visible only when the screen
     * was opened from the profile. It clears MainApp.isReady before closing.
     */
    @OnClick
    public void close(View view){
        MainApp.isReady = false;
        finish();
    }

    /**
     * All three request codes complete onboarding on RESULT_OK. Any other result, including a
     * cancelled sign-in, goes to super and closes the screen when it was opened from the profile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 31473 && resultCode == RESULT_OK) {
            completeOnboarding();
        } else if (requestCode == 21473 && resultCode == RESULT_OK) {
            completeOnboarding();
        }else if (requestCode == 41473 && resultCode == RESULT_OK) {
            completeOnboarding();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
            if(isFromProfile) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside instance-app mode, leaving onboarding with Back clears the app's stored data.
        if(!MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            MainApp.appComponents.clearData();
        }
        super.onBackPressed();
    }

    /**
     * In instance-app mode, tasks are created directly. Otherwise the localizer looks them up by
     * id string and they are cast, so the localizer must return a SignUpTask or SignInTask for
     * those ids. Only the localized sign-in task is told whether it was launched from the profile.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btJoinStudy:
                if(MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                    SignUpTask signUpTask = new SignUpTask();
                    startActivityForResult(SignUpTaskActivity.newIntent(OnboardingActivity.this, signUpTask), 21473);
                } else {
                    SignUpTask signUpTask = (SignUpTask) MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_SIGN_UP");
                    startActivityForResult(SignUpTaskActivity.newIntent(OnboardingActivity.this, signUpTask), 21473);
                }
                break;
            case R.id.tvSignIn:
                if(MainApp.storageManager.getBridge().isInstanceAppEnable()) {
                    SignInTask task = new SignInTask(OnboardingActivity.this);
                    startActivityForResult(SignUpTaskActivity.newIntent(OnboardingActivity.this, task), 31473);
                } else {
                    SignInTask task = (SignInTask) MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_SIGN_IN");
                    task.setLaunchFromProfile(isFromProfile);
                    startActivityForResult(SignUpTaskActivity.newIntent(OnboardingActivity.this, task), 31473);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // This runs after super.onCreate but before setContentView, so while the files load the
        // activity shows no layout.
        if (!StudyFilesLoader.isReady()) {
            // First launch: the pages come from the study's files, which are fetched first; the
            // screen then opens again on them.
            waitForStudyFiles();
            return;
        }
        setContentView(R.layout.activity_onboarding);

        viewPager = (ViewPager) findViewById(R.id.view_pager);

        showProgress();
        // Must follow setContentView so the @BindView fields can find their views. The listeners
        // and visibility settings below use those fields.
        ButterKnife.bind(this);
        if(!MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            Util.setLocalizationDateTime(getApplicationContext());
            UpdateDialogHelper.getInstance().resetApp();
        }

        // When the extra is missing, the flag stays false, which keeps the close button hidden.
        if(getIntent().getExtras() != null) {
            isFromProfile = getIntent().getExtras().getBoolean("is_from_profile",false);
        }
        progressDialog = new ProgressDialog(this);

        mBtJoinStudy.setOnClickListener(this);
        mTvSignIn.setOnClickListener(this);
        mIvClose.setVisibility(isFromProfile ? View.VISIBLE : View.GONE);

        fragments= createScreenFragments();
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());

        viewPager = (ViewPager) findViewById(R.id.view_pager);
        fragments= createScreenFragments();
        pagerAdapter = new OnboardingPagerAdapter(getSupportFragmentManager());
        // The adapter reads the fragments field, so createScreenFragments must have run before the
        // adapter is set.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);

        viewPager.addOnPageChangeListener(this);
        setupPageIndicator();

        viewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                handleTouch(event);
                // Returning false lets the ViewPager still handle swipes after the touch check.
                return false;
            }
        });
        FirebaseApp.initializeApp(this);
        // Read after the adapter is set, so advancePage sees the real page count.
        totalPages = pagerAdapter.getCount();
    }

    /**
     * Serves prebuilt fragments from the fragments list. POSITION_NONE tells the ViewPager to
     * treat every page as changed whenever the data set changes, so all pages are rebuilt.
     */
    private class OnboardingPagerAdapter extends FragmentStatePagerAdapter {

        OnboardingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * With a PIN code stored, this defers to PinCodeGateActivity's gate; without one, it goes
     * straight to onDataReady.
     */
    @Override
    public void onDataAuth() {
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageAdvanceReceiver);
    }

    /**
     * Shows a non-cancelable dialog while StudyFilesLoader works. On success, it finishes and
     * restarts with the same intent so that onCreate runs again with the files ready. On failure,
     * it only dismisses the dialog and shows a toast.
     */
    private void waitForStudyFiles() {
        ProgressDialog loading = new ProgressDialog(this);
        loading.setMessage(Sydalio.getStringForView(getResources(), R.string.loading));
        loading.setCancelable(false);
        loading.show();
        StudyFilesLoader.load(this, new StudyFilesLoader.Listener() {
            @Override
            public void onStudyFilesReady() {
                loading.dismiss();
                Intent again = getIntent();
                finish();
                startActivity(again);
            }

            @Override
            public void onStudyFilesFailed() {
                loading.dismiss();
                Toast.makeText(OnboardingActivity.this, Sydalio.getStringForView(getResources(), R.string.no_internet), Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Until the study files are ready, the update check and the status sync are skipped.
        if (!StudyFilesLoader.isReady()) {
            return;
        }
        if(!MainApp.storageManager.getBridge().isInstanceAppEnable()) {
            UpdateDialogHelper.getInstance().checkForUpdate(this);
            MainApp.apiServices.getSyncService().fetchStatusAndUpdate();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(pageAdvanceReceiver);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context with Sydalio applies its localized strings to this activity.
        super.attachBaseContext(Sydalio.wrap(newBase));
    }
}
