package com.branoro.rest.result;

/** The answer of uploadPersonalPhoto: the URL of the uploaded head photo. */
public class AttachmentInfo {
    private String attachment;

    public String getAttachment() {
        return attachment;
    }
}
