/*
 * Shows a site team visit task through ViewTaskActivity. Pin authentication happens only when a
 * pin is set. A helper opens a map link for a location string, and back presses go to the clear
 * menu item. For the address, phone and location update steps, the up arrow is turned off before
 * the base class shows the step.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;

public class SiteTeamVisitActivity extends ViewTaskActivity {

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, SiteTeamVisitActivity.class);
        intent.putExtra("ViewTaskActivity.ExtraTask", task);
        return intent;
    }

    public void openGoogleMap(String locationLatLong){
        // The URL is the resource prefix with the location text appended unchanged and unencoded.
        // For example, "12.3,45.6" is added straight after the prefix.
        String googleURI = Sydalio.getStringForView(this.getResources(), R.string.url_map_google);
        String googleUrl = googleURI+locationLatLong;
        // The view intent goes to whichever app handles the parsed link.
        Intent I = new Intent(Intent.ACTION_VIEW,Uri.parse(googleUrl));
        startActivity(I);
    }

    @Override
    public void onBackPressed() {
        View clearButton = findViewById(R.id.rsb_clear_menu_item);
        // Back never reaches the base handling. It only clicks the clear item.
        clearButton.performClick();
    }

    /**
     * Only asks for the pin code when one has been set.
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
    protected void showStep(Step step) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            String id = step.getIdentifier();
            // Other steps leave the up-arrow setting as the previous step left it.
            switch (id) {
                case "SiteTeamAddressUpdateStep":
                case "SiteTeamPhoneUpdateStep":
                case "SiteTeamViewLocationStep":
                    actionBar.setDisplayHomeAsUpEnabled(false);
                    break;
                default:
                    break;
            }

        }
        super.showStep(step);
    }

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is wrapped by Sydalio.wrap before the framework attaches it.
        super.attachBaseContext(Sydalio.wrap(base));
    }


}
