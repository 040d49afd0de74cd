/*
 * Presets a text answer for passwords: the constructor sets inherited length bounds of 4 and 16, a
 * single-line masked text input type, and a regex that matches only all-ASCII text.
 */
package org.talberia.backbone.answerformat;

import android.text.InputType;

public class PasswordAnswerFormat extends TextAnswerFormat {

    /**
     * Anchored at both ends with a star, so it matches an empty string and fails any text
     * containing a non-ASCII character.
     */
    static final String PASSWORD_VALIDATION_REGEX = "^\\p{ASCII}*$";
    static final int DEFAULT_PASSWORD_MAX_LENGTH = 16;
    static final int DEFAULT_PASSWORD_MIN_LENGTH = 4;

    public PasswordAnswerFormat() {
        setMinumumLength(DEFAULT_PASSWORD_MIN_LENGTH);
        setMaximumLength(DEFAULT_PASSWORD_MAX_LENGTH);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setIsMultipleLines(false);
        setValidationRegex(PASSWORD_VALIDATION_REGEX);
    }
}
