package com.thread.TURBO.utils

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class RTLSupport {
    companion object
    {
        @JvmStatic
        fun setUIChangesForRTLLanguages (context: Context, view: View, resourceId : Int, uiViewType: ViewType?) {
            // This holds the layout direction, not a language code; only RTL leads to any change,
            // so left-to-right layouts keep their views untouched.
            val currentLanguage = context.resources.configuration.layoutDirection
            if (currentLanguage == View.LAYOUT_DIRECTION_RTL) {
                when (uiViewType) {
                    ViewType.BACKGROUND -> {
                        view.background = context.getDrawable(resourceId)
                    }
                    // The resource goes in the left slot with the other three slots cleared; a
                    // view that is not a TextView makes the cast throw ClassCastException.
                    ViewType.RIGHT_DRAWABLE -> {
                        if (view is AppCompatTextView) {
                            view.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
                        }else {
                            (view as TextView).setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
                        }
                    }
                    ViewType.LEFT_DRAWABLE -> {
                        if (view is AppCompatTextView) {
                            view.setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
                        }else {
                            (view as TextView).setCompoundDrawablesWithIntrinsicBounds(resourceId, 0, 0, 0)
                        }
                    }
                    // The view must be an ImageView or the cast throws; a null type falls to the
                    // empty else branch.
                    ViewType.IMAGE_SOURCE -> {
                        (view as ImageView).setImageResource(resourceId)
                    }
                    else -> {}
                }
            }
        }
    }

    /**
     * Selects which part of the view setUIChangesForRTLLanguages replaces with the resource:
     * background, compound drawable or image source.
     */
    enum class ViewType {
        BACKGROUND,
        LEFT_DRAWABLE,
        RIGHT_DRAWABLE,
        IMAGE_SOURCE,
    }
}
