/*
 * Request body that Gson writes under the annotated keys. The type and userType fields get fixed
 * defaults, and studyId defaults to the bridge's stored value.
 */
package com.thread.TURBO.bridge.body

import com.google.gson.annotations.SerializedName
import com.thread.TURBO.MainApp

/**
 * The studyId default is read from MainApp.storageManager whenever the body is built without an
 * explicit studyId, so that storage must be ready first.
 */
data class ESignAuthBody(
    @SerializedName("type")
    var type: String? = "task",
    @SerializedName("docId")
    var docId: String? = null,
    @SerializedName("userType")
    var userType: String? = "participant",
    @SerializedName("orderTaskId")
    var orderTaskId: String? = null,
    @SerializedName("studyId")
    var studyId: String? = MainApp.storageManager.getBridge().studyId
)
