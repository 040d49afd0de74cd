/*
 * Opens the phone dialer with the given number filled in, without placing the call.
 */
package com.thread.TURBO.utils

import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.LogTags
import logging.Logger

class PhoneUtils {
    companion object {
        @JvmStatic
        fun openDialer(context: Context, phoneNumber: String) {
            val dialIntent = Intent(Intent.ACTION_DIAL)
            dialIntent.data = Uri.parse("tel:$phoneNumber")
            // If no activity can handle ACTION_DIAL, startActivity throws; the error is only
            // logged, so the method returns with nothing shown.
            try {
                context.startActivity(dialIntent)
            } catch (e: java.lang.Exception) {
                Logger.d(
                    LogTags.DIALER, "Launch Dialer: %s",
                    e.localizedMessage
                )
            }
        }
    }
}
