/*
 * Withdrawal request body that carries only the participant's local time under
 * "participantLocalTime".
 */
package com.thread.TURBO.bridge.body;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.thread.TURBO.MainApp;

public class WithdrawStudyBody {
    @SerializedName("participantLocalTime")
    @Expose
    private String participantLocalTime = MainApp.appComponents.getResourceBridge().getFormattedDate();

}
