/*
 * Runs the documents task through ViewTaskActivity and decides where back and discard lead from
 * the step on screen and from whether the screen came from a document notification. showStep
 * records the step id and the notification flag each time a step appears, and
 * discardResultsAndFinish and onBackPressed read those fields, so both act on the last shown step.
 * PIN authentication is skipped when no PIN is set.
 */
package com.thread.TURBO.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;

import org.talberia.backbone.step.Step;
import org.talberia.backbone.task.Task;
import org.talberia.backbone.ui.ViewTaskActivity;

/**
 * Activity for Documents
 */
public class DocumentsActivity extends ViewTaskActivity {

    public boolean exitRequested = false;
    /**
     * Set by showStep; while it is still null, discardResultsAndFinish does nothing at all.
     */
    private String stepIdentifier;
    private boolean fromNotification;

    public static Intent newIntent(Context context, Task task) {
        Intent intent = new Intent(context, DocumentsActivity.class);
        intent.putExtra("ViewTaskActivity.ExtraTask", task);
        return intent;
    }

    @Override
    protected void discardResultsAndFinish() {
        if (stepIdentifier != null) {
            // When opened from a notification go to the main screen.
            // Otherwise exit from the list screens or go back to the document list.
            if (fromNotification) {
                // A notification launch has no list screen behind it, so discard goes to the main
                // screen.
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else if (stepIdentifier.equals("Id_Document_List")
                    || stepIdentifier.equals("Id_Search_Document")
                    || stepIdentifier.equals("Id_No_Document")) {
                // On list, search and empty-list steps the default discard finishes the task.
                super.discardResultsAndFinish();
            } else {
                // On any other step the documents task is restarted at its list and this instance
                // is finished, so discard returns to the list.
                startActivity(DocumentsActivity.newIntent(
                        this, MainApp.appComponents.getLocalizer().getTask("TaskProvider.TASK_ID_DOCUMENTS")));
                finish();
            }
        }
    }

    public boolean isOpenedFromNotification() {
        // True only when the extra equals "Document" ignoring case; a missing extra gives false.
        return getIntent() != null &&
                getIntent().getStringExtra("DOCUMENT_NOTIFICATION") != null &&
                getIntent().getStringExtra("DOCUMENT_NOTIFICATION")
                        .equalsIgnoreCase("Document");
    }

    @Override
    public void onBackPressed() {
            if (fromNotification) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                // Outside a notification launch, back reuses the click handling of the toolbar
                // clear item.
                findViewById(R.id.rsb_clear_menu_item).performClick();
            }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tvTitle.setSingleLine(true);
    }

    @Override
    public void onDataAuth() {
        // Skip the auth if the user has never set a PIN code
        if (MainApp.storageManager.getStorageAccess().hasPinCode(this)) {
            super.onDataAuth();
        } else {
            onDataReady();
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void showStep(Step step) {
        // Refreshed on every step so the back and discard paths always see the current intent and
        // step.
        fromNotification = isOpenedFromNotification();
        stepIdentifier = step.getIdentifier();
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            switch (step.getIdentifier()) {
                case "Id_Document":
                    toolbar.setDisplayHomeAsUpEnabled(true);
                    break;
                case "Id_Document_Sent":
                    // The clear item is hidden on the sent step and made visible again in the
                    // default case, because its visibility persists from one step to the next.
                    if (findViewById(R.id.rsb_clear_menu_item) != null) {
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.GONE);
                    }
                    toolbar.setDisplayHomeAsUpEnabled(false);
                    break;
                // The signature step hides the up arrow but leaves the clear item as the previous
                // step set it.
                case "id_e_signature_document":
                    toolbar.setDisplayHomeAsUpEnabled(false);
                    break;
                default:
                    if (findViewById(R.id.rsb_clear_menu_item) != null) {
                        findViewById(R.id.rsb_clear_menu_item).setVisibility(View.VISIBLE);
                    }
                    toolbar.setDisplayHomeAsUpEnabled(true);
                    break;
            }
        }

        super.showStep(step);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(Sydalio.wrap(base));
    }
}
