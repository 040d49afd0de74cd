/*
 * Mutable body whose fields all default to null. It holds ids, file names and a string-to-string
 * map of pre-signed URLs.
 */
package com.thread.TURBO.bridge.body

data class PreSignedUrlBody(
    var surveyId: String? = null,
    var studyId: String? = null,
    var participantId: String? = null,
    var activityId: String? = null,
    var questionType: String? = null,
    var fileNames: List<String>? = null,
    var preSignedUrls: HashMap<String, String>? = null
)
