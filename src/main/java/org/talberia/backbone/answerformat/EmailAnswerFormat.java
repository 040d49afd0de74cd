/*
 * Builds a text question from MAX_EMAIL_LENGTH of 255 with the email-address input type. An answer
 * passes only if the text rules accept it first and the email check then does.
 */
package org.talberia.backbone.answerformat;

import android.text.InputType;

import org.talberia.backbone.utils.TextUtils;

public class EmailAnswerFormat extends TextAnswerFormat {

    private static final int MAX_EMAIL_LENGTH = 255;

    public EmailAnswerFormat() {
        super(MAX_EMAIL_LENGTH);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    public boolean isAnswerValid(String answer) {
        return super.isAnswerValid(answer) && TextUtils.isValidEmail(answer);
    }
}
