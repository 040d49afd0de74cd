package dialogs

import android.app.AlertDialog
import android.text.InputType
import android.widget.EditText
import callbacks.TaskCallback
import com.sydalio.android.DeviceInfo
import com.thread.TURBO.R
import org.talberia.backbone.StorageAccess

/**
 * Dialogs shown over whatever screen is in front.
 */
class DialogHelper {
    companion object {
        /**
         * Asks for the participant's passcode; the listener hears whether it unlocked the app's storage
         * (false when it was wrong or the dialog was cancelled).
         */
        fun showPinDialog(listener: TaskCallback<Boolean>) {
            // The dialog and its EditText need the activity in front as context.
            val activity = DeviceInfo.getCurrentActivity()
            val pin = EditText(activity)
            // Numeric keypad, with the digits masked as typed.
            pin.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            // Not cancelable, so the listener hears only through OK or Cancel.
            AlertDialog.Builder(activity)
                .setTitle(R.string.label_passcode)
                .setView(pin)
                .setPositiveButton(R.string.label_ok) { _, _ ->
                    val unlocked = try {
                        // Any exception, a wrong passcode included, counts as not unlocked and is
                        // dropped.
                        StorageAccess.getInstance().authenticate(activity, pin.text.toString())
                        true
                    } catch (e: Exception) {
                        false
                    }
                    listener.onResult(unlocked)
                }
                .setNegativeButton(R.string.label_cancel) { _, _ -> listener.onResult(false) }
                .setCancelable(false)
                .show()
        }
    }
}
