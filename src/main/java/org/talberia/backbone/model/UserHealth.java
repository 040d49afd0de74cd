package org.talberia.backbone.model;

import android.content.Context;

import org.talberia.backbone.R;

/**
 * The participant's health attributes.
 */
public class UserHealth {

    public enum Gender {
        MALE(R.string.male),
        FEMALE(R.string.female),
        OTHER(R.string.other);

        private final int titleResId;

        Gender(int titleResId) {
            this.titleResId = titleResId;
        }

        /**
         * The title is looked up on each call, so it follows the given context's current language.
         */
        public String localizedTitle(Context context) {
            return context.getString(titleResId);
        }
    }
}
