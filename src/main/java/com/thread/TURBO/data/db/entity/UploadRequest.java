/*
 * Upload metadata for one task: participant, content MD5 and content type. The empty constructor
 * leaves every String null and id at 0; the four-argument one sets everything except id.
 */
package com.thread.TURBO.data.db.entity;

public class UploadRequest {

    public int id;
    public String taskId;

    /**
     * participantId
     */
    public String pId;

    public String contentMd5;
    public String contentType;

    public UploadRequest() {
    }

    public UploadRequest(String taskId, String pId, String contentMd5, String contentType) {
        this.taskId = taskId;
        this.pId = pId;
        this.contentMd5 = contentMd5;
        this.contentType = contentType;
    }
}
