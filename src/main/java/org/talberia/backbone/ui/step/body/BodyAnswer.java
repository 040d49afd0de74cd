/*
 * Carries the validity of a step body's answer, a string resource id for the reason, and format
 * arguments. getString turns these into display text through Sydalio. Optional id and messageType
 * fields tag the answer and can be changed through setters.
 */
package org.talberia.backbone.ui.step.body;

import android.content.Context;

import com.sydalio.android.Sydalio;

import org.talberia.backbone.R;

public class BodyAnswer
{
    public static final String HARDMESSAGE ="HARD";
    public static final String SOFTMESSAGE ="SOFT";
    public static final String NORMAL ="NORMAL";
    public String id;
    public String messageType;
    private boolean isValid;
    private int    reason;

    private String[] params;
    /**
     * These shared instances are used by every caller, so calling setId or setMessageType on one
     * changes it everywhere. VALID has reason 0 and no params.
     */
    public static final BodyAnswer VALID   = new BodyAnswer(true, 0);
    public static final BodyAnswer INVALID = new BodyAnswer(false, R.string.rsb_invalid_answer_default);

    /**
     * When no trailing arguments are passed, params is an empty array. id and messageType stay
     * null unless a longer constructor sets them.
     */
    public BodyAnswer(boolean isValid, int reason, String... params)
    {
        this.isValid = isValid;
        this.reason = reason;
        this.params = params;
    }
    public BodyAnswer(String messageType, boolean isValid, int reason, String... params)
    {
        this.messageType = messageType;
        this.isValid = isValid;
        this.reason = reason;
        this.params = params;
    }
    public BodyAnswer(String id, String messageType, boolean isValid, int reason, String... params)
    {
        this.id = id;
        this.messageType = messageType;
        this.isValid = isValid;
        this.reason = reason;
        this.params = params;
    }

    public String getId() {
        return id;
    }

    public String getMessageType() {
        return messageType;
    }

    public String[] getParams(){
        return this.params;
    }

    public int getReason() {
        return reason;
    }

    public String getString(Context context) {

        // For example, new BodyAnswer(false, res) has zero params, so the string is only looked
        // up. Passing "3" as a param formats the string with "3".
        if (this.getParams().length == 0) {
            return Sydalio.getStringForView(context, getReason());
        }
        return Sydalio.getFormattedString(context, getReason(), this.getParams());
    }

    public boolean isValid() {
        return isValid;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }
}
