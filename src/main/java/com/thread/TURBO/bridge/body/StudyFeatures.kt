/*
 * StudyFeatures is itself an ArrayList of FeatureItem, so a JSON array of feature objects maps
 * directly onto it.
 */
package com.thread.TURBO.bridge.body

import com.google.gson.annotations.SerializedName

/**
 * Data representation of the features enabled by a study.
 */
class StudyFeatures : ArrayList<StudyFeatures.FeatureItem>() {
    data class FeatureItem (
        @SerializedName("description")
        val description: String,
        @SerializedName("enabled")
        val enabled: Boolean,
        @SerializedName("featureKey")
        val featureKey: String,
        @SerializedName("featureName")
        val featureName: String
    )
}
