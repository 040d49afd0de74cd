/*
 * Drives an iHealth device measurement task built on the shared task activity. On creation it
 * disconnects old devices, initialises the device SDK, authenticates it with a licence file from
 * app storage, keeps the screen on, and asks for location permission and high-accuracy location
 * settings. Step views call back through IhealthCallback to build a five-page tutorial pager with
 * matching indicator dots, register EventBus subscribers, post work on the shared Handler or
 * cancel the task. showStep hides the up arrow for the listed iHealth steps before delegating.
 * onDestroy disconnects devices, clears pending handler work and unregisters subscribers.
 */
package com.thread.TURBO.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sydalio.android.Sydalio;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.ellelor.communication.manager.iHealthDevicesManager;
import com.thread.TURBO.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.talberia.backbone.result.StepResult;
import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;
import org.talberia.backbone.ui.callbacks.IhealthCallback;

import ihealthpages.FifthPageFragment;
import ihealthpages.FirstPageFragment;
import ihealthpages.FourthPageFragment;
import ihealthpages.SecondPageFragment;
import ihealthpages.ThirdPageFragment;

public class iHealthActivity extends ViewTaskActivity implements IhealthCallback, ViewPager.OnPageChangeListener {
    /**
     * One indicator image per pager page, created in setUiPageViewController and restyled in
     * onPageSelected, so setUiPageViewController must run before the first page change.
     */
    private ImageView[] dots;
    /**
     * Fixed at 5 in setUiPageViewController to match the five fragments added in viewpagerEvent;
     * the two must change together.
     */
    private int pageCount;
    /**
     * Objects this activity registered on the default EventBus, kept so onDestroy can unregister
     * them together.
     */
    private List<Object> registeredEvents;
    /**
     * Created in onCreate on the main thread, handed to step views through getHandler, and cleared
     * of all callbacks and messages in onDestroy.
     */
    private Handler handler;

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, iHealthActivity.class);
        intent.putExtra(ViewTaskActivity.EXTRA_TASK, task);
        return intent;
    }

    /**
     * Resets every dot to the unselected drawable, then marks the one at position; selecting page
     * 2 of 5, for example, leaves dots 0, 1, 3 and 4 unselected. Position must be below pageCount.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < pageCount; i++) {
            // The theme-aware getDrawable overload exists from API 21 (Lollipop); older devices
            // use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot, getTheme()));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_colordot, getTheme()));
        } else {
            dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_colordot));
        }
    }

    /**
     * Cancelling discards the collected results instead of saving them, then finishes the
     * activity.
     */
    @Override
    public void canceltask() {
        discardResultsAndFinish();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageScrollStateChanged(int state) {}

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void setUiPageViewController(LinearLayout pagerIndicatorNewContainer) {
        // Builds five dots and adds each to the container with 8-pixel left and right margins
        // (setMargins takes pixels, not dp); dot 0 is set to the selected drawable to match the
        // pager starting at item 0.
        pageCount = 5;
        dots = new ImageView[pageCount];
        for (int i = 0; i < pageCount; i++) {
            dots[i] = new ImageView(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot, getTheme()));
            } else {
                dots[i].setImageDrawable(getResources().getDrawable(R.drawable.nonselecteditem_dot));
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_colordot, getTheme()));
            } else {
                dots[0].setImageDrawable(getResources().getDrawable(R.drawable.selecteditem_colordot));
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(8, 0, 8, 0);
            pagerIndicatorNewContainer.addView(dots[i], layoutParams);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registeredEvents = new ArrayList<>();
        handler = new Handler();
        // Disconnects any devices still connected from an earlier use before the SDK is
        // initialised again below.
        iHealthDevicesManager.getInstance().disconnectAllDevices(true);
        /*************** Ihealth Start : SDK Initialization & SDK AUTH  *******************/

        iHealthDevicesManager.getInstance().init((Application) getApplicationContext(), 2, 5);
        // Reads Pem/licence.pem under the app's files directory into memory and passes the bytes
        // to sdkAuthWithLicense; a missing file or read error is caught and printed, and
        // sdkAuthWithLicense is then not called.
        try {

            File file = new File(getFilesDir().toString() + "/Pem/licence.pem");
            InputStream in = new FileInputStream(file);
            byte[] b = new byte[in.available()];
            in.read(b);
            in.close();
            iHealthDevicesManager.getInstance().sdkAuthWithLicense(b);

        } catch (NullPointerException | IOException e) {
            e.printStackTrace();
        }
        /******************** Ihealth End : SDK Initialization & SDK AUTH *****************/
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        /******************* Start : location permissions and location settings *******************/
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // -1 is PackageManager.PERMISSION_DENIED, so != -1 means granted; all three location
            // permissions must be granted here, and when any is missing only coarse and fine are
            // requested, with request code 5000.
            if ((ContextCompat.checkSelfPermission(iHealthActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) != -1)
                    && (ContextCompat.checkSelfPermission(iHealthActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != -1)
                    && (ContextCompat.checkSelfPermission(iHealthActivity.this, Manifest.permission.ACCESS_BACKGROUND_LOCATION) != -1)) {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//Call this method to get status of GPS
            } else {
                ContextCompat.checkSelfPermission(iHealthActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, 5000);
            }
        } else {
            // lower version of android
            if (ContextCompat.checkSelfPermission(iHealthActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == -1) {
                // Below Android Q only coarse location is checked and requested.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 5000);
            } else {
                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                boolean isLocationEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);//Call this method to get status of GPS
            }
        }
        // Called whatever the permission state, because requestPermissions returns before the user
        // answers.
        requestLocationSettings();
        /******************* End : location permissions and location settings *******************/
    }

    /**
     * Asks Play services whether device settings can satisfy a high-accuracy request every 10 000
     * ms (fastest 5 000 ms); success needs no action, and a resolvable failure opens the system
     * dialog with request code 5.
     */
    private  void  requestLocationSettings (){
        LocationRequest locationRequest = LocationRequest.create();

        locationRequest.setInterval(10000);
        locationRequest.setFastestInterval(10000/2);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        LocationSettingsRequest.Builder builder =
                new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        com.google.android.gms.tasks.Task<LocationSettingsResponse> result =
                LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());

        result.addOnSuccessListener(this, new com.google.android.gms.tasks.OnSuccessListener<LocationSettingsResponse>() {
            @Override
            public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
            }
        });

        result.addOnFailureListener(this, new com.google.android.gms.tasks.OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only resolvable failures show a dialog; other failures, and a failure to send
                // the resolution intent, are ignored.
                if (e instanceof ResolvableApiException) {
                    try {
                        ((ResolvableApiException) e).startResolutionForResult(iHealthActivity.this, 5);
                    } catch (IntentSender.SendIntentException sendEx) {
                    }
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        // Tears down in order: devices are disconnected, pending handler work is dropped so posted
        // tasks do not run after destroy, subscribers are unregistered, then the base class
        // finishes its cleanup.
        iHealthDevicesManager.getInstance().disconnectAllDevices(true);
        handler.removeCallbacksAndMessages(null);
        unRegisterAllEvents();
        super.onDestroy();
    }

    /**
     * Exceptions thrown while the base class saves the step are caught and printed, so they do not
     * propagate back into the step view that called this.
     */
    @Override
    public void onSaveStep(int action, Step step, StepResult result) {
        try {
            super.onSaveStep(action, step, result);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void showStep(Step step) {
        // Records the step in the base class's currentStep field before any toolbar change.
        this.currentStep = step;
        ActionBar supportActionBar = getSupportActionBar();

        if (supportActionBar != null) {
            // Every listed identifier falls through to the one case that hides the up arrow; any
            // other identifier leaves the arrow unchanged.
            switch (step.getIdentifier()) {
                case "InitialStepiHealth":
                case "UploaddataStep":
                case "DevicenotdetectedStep":
                case "ContinuewithoutconnectStep":
                case "BluetoothSucessStep":
                case "ConnectionsucessfullStep":
                case "yesnoStep":
                case "CloudClickStep":
                case "BluetoothoffStep":
                case "TakereadingStep":
                case "ResultStep":
                case "FinalStep":

                case "MeasurementpreparationStep":
                case "AfterarmselectionStep":
                case "SelectArmStep":

                case "ConnectPhoneToBluetoothStep":
                    supportActionBar.setDisplayHomeAsUpEnabled(false);
                    break;
            }
        }

        if (step != null) {
            super.showStep(step);
        }
    }

    /* EVENT REGISTRATION */

    @Override
    public void registerEvent(Object activity) {
        // An object already on the bus is skipped, so it is neither registered twice nor listed
        // twice in registeredEvents.
        if (!EventBus.getDefault().isRegistered(activity)) {
            registeredEvents.add(activity);
            EventBus.getDefault().register(activity);
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Sydalio.wrap(base));
    }

    @Override
    public void unRegisterEvent(Object activity) {
        EventBus.getDefault().unregister(activity);
    }

    @Override
    public void unRegisterAllEvents() {
        // unRegisterEvent does not modify registeredEvents, so iterating it here raises no
        // concurrent modification.
        for (Object activity : registeredEvents) {
            unRegisterEvent(activity);
        }
    }

    /**
     * Builds the five tutorial pages in fixed order and starts on the first; the activity listens
     * for page changes to move the indicator dots.
     */
    @Override
    public void viewpagerEvent(ViewPager viewPager) {
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new FirstPageFragment());
        fragments.add(new SecondPageFragment());
        fragments.add(new ThirdPageFragment());
        fragments.add(new FourthPageFragment());
        fragments.add(new FifthPageFragment());

        viewPager.setAdapter(new FragmentListPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.addOnPageChangeListener(this);

    }

    /**
     * Serves fragments from the given list by position, with a page count equal to the list's
     * size.
     */
    class FragmentListPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> fragments;

        public FragmentListPagerAdapter
                (FragmentManager fragmentManager, List<Fragment> fragments) {
            super(fragmentManager);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

}
