/*
 * Holds the study id, email, language and a locked flag. All are fixed at construction with no
 * accessors and are meant to be serialized as a request body.
 */
package com.thread.TURBO.bridge.body;

public class EmailForgotBody {

    private String studyId;
    private String email;
    private String language;
    private boolean isLocked;

    public EmailForgotBody(String studyId,String email,String language,boolean isLocked)
    {
        this.studyId=studyId;
        this.email=email;
        this.language=language;
        this.isLocked=isLocked;
    }
}
