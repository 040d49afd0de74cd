/*
 * Shows a non-cancelable update dialog when stored study app metadata asks for a forced update and
 * its version is higher than the literal 1.0.41. checkForUpdate runs the check through
 * isForceUpdate and isNewerVersion, then calls showUpdateDialog. The dialog's button reads the
 * same metadata again and opens its download link in a viewer. The only instance field holds the
 * current dialog, so a new one replaces any that is still on screen.
 */
package app.settings;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.sydalio.android.Sydalio;
import com.thread.TURBO.MainApp;
import com.thread.TURBO.R;
import com.thread.TURBO.model.StudyAppMetaData;

import app.prefs.PrefKeys;
import app.prefs.PreferenceStore;
import app.prefs.ResourceUtils;

public class UpdateDialogHelper {
    private AlertDialog dialog;

    private UpdateDialogHelper() {
    }

    public static UpdateDialogHelper getInstance() {
        return UpdateDialogHelperHolder.INSTANCE;
    }

    private boolean isForceUpdate(Context context) {
        // Missing metadata or a false forceUpdate flag gives false without any version comparison.
        StudyAppMetaData appMetaData = PreferenceStore.getOrDefault(PrefKeys.STUDY_APP_META_DATA, null);
        if (appMetaData != null && appMetaData.forceUpdate) {
            String newVersion = appMetaData.appVersion;
            String oldVersion = "1.0.41";

            if (!TextUtils.isEmpty(newVersion) && !TextUtils.isEmpty(oldVersion)) {
                return isNewerVersion(context, oldVersion, newVersion);
            }
        }
        return false;
    }

    // Compares the versions segment by segment; true when newVersion is higher than oldVersion.
    private boolean isNewerVersion(Context context, String oldVersion, String newVersion) {
        // Each segment of newVersion is compared, left to right, with the segment in the same
        // position of oldVersion, using 0 where oldVersion is shorter. For example, 1.1.0 against
        // 1.0.41 gives 1 = 1, then 1 > 0, so true. 1.0 against 1.0.41 ends with all segments equal
        // and gives false.
        String[] oldNumbers = newVersion.split("\\.");
        String[] newNumbers = oldVersion.split("\\.");

        for (int i = 0; i < oldNumbers.length; i++) {
            // A non-numeric segment shows a toast and ends the loop, so the method returns false.
            if (!oldNumbers[i].trim().matches("\\d+(?:\\.\\d+)?")) {
                Toast.makeText(context, ResourceUtils.getString(R.string.invalid_version_number), Toast.LENGTH_SHORT).show();
                break;
            } else {
                int installedNumber = i < newNumbers.length ? Integer.parseInt(newNumbers[i]) : 0;
                if (Integer.parseInt(oldNumbers[i].trim()) > installedNumber) {
                    return true;
                } else if (Integer.parseInt(oldNumbers[i].trim()) < installedNumber) {
                    return false;
                }
            }
        }
        return false;
    }

    private void onUpdateClicked(Context context, DialogInterface dialogInterface, int i) {
        openDownloadLink(context);
    }

    public void checkForUpdate(Context context) {
        if (isForceUpdate(context)) {
            showUpdateDialog(context);
        }
    }

    private void showUpdateDialog(Context context) {
        AlertDialog.Builder updateBuilder = new AlertDialog.Builder(context);
        Sydalio.setDialogMessage(updateBuilder, ResourceUtils.getString(R.string.app_update_message));
        Sydalio.setPositiveButton(updateBuilder, ResourceUtils.getString(R.string.update), (dialog, which) -> {
            onUpdateClicked(context, dialog, which);
        });
        updateBuilder.setCancelable(false);
        // Dismissing any dialog that is still showing keeps at most one dialog from this helper on
        // screen.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = updateBuilder.create();
        this.dialog.show();
    }


    private void openDownloadLink(Context context) {
        StudyAppMetaData studyAppMetaData = PreferenceStore.getOrDefault(PrefKeys.STUDY_APP_META_DATA, null);
        // Nothing happens when the metadata or its link is missing.
        if (studyAppMetaData != null) {
            String downloadLink = studyAppMetaData.appDownloadLink;
            if (!TextUtils.isEmpty(downloadLink)) {
                Uri uri = Uri.parse(downloadLink);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Clears only the disabled-items preference and leaves other keys untouched.
     */
    public void resetApp() {
        PreferenceStore.remove(PrefKeys.DISABLE_ITEMS);
    }

    private static class UpdateDialogHelperHolder {
        private static final UpdateDialogHelper INSTANCE = new UpdateDialogHelper();
    }
}
