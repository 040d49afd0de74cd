package com.thread.TURBO.utils

import android.content.Context
import com.thread.TURBO.MainApp

class DocUtils {
    companion object {
        private const val docDirName = "ParticipantDocument"

        /* Checks whether the participant document exists in the study's document dir */
        @JvmStatic
        fun checkParticipantDocumentFileExits(context: Context, fileName: String): Boolean {
            // This builds filesDir/<studyId>/ParticipantDocument/<fileName>, for example
            // .../files/42/ParticipantDocument/a.pdf. studyId is read on each call, so it follows
            // the current study.
            val docPath = "/" + MainApp.storageManager.getBridge().studyId + "/" + docDirName + "/" + fileName
            val filePath = context.filesDir.absolutePath + docPath
            return Util.isFilePathExits(context, filePath)
        }

        /* Returns the study's document dir */
        @JvmStatic
        fun getParticipantDocumentDir(context: Context)  : String{
            // This resolves the directory through Util.getDataDir instead of concatenating onto
            // filesDir as the other two methods do.
            return Util.getDataDir(context, MainApp.storageManager.getBridge().studyId + "/" + docDirName).absolutePath
        }

        /* Returns the full path of a participant document */
        @JvmStatic
        fun getParticipantDocumentPath(context: Context, fileName: String): String? {
            // This must stay identical to the path built in checkParticipantDocumentFileExits. It
            // never returns null despite the nullable type.
            val docPath = "/" + MainApp.storageManager.getBridge().studyId + "/" + docDirName + "/" + fileName
            return context.filesDir.absolutePath + docPath
        }
    }
}
