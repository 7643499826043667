/*
 * Plain result bean holding a uid and a url; each setter stores its argument without checks.
 */
package com.branoro.rest.result;

public class FacePhotoResult {

    private String uid;
    private String url;

    public String getUid() {
        return uid;
    }

    public void setUid(String code) {
        uid = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String value) {
        url = value;
    }
}
