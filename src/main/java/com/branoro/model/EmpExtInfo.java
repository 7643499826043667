package com.branoro.model;

/**
 * The extended card info of a person (emp/getExtInfoV2): the signature and the head photo URL.
 */
public class EmpExtInfo {

    private String sign;
    private String headPhoto;

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getHeadPhoto() {
        return headPhoto;
    }

    public void setHeadPhoto(String headPhoto) {
        this.headPhoto = headPhoto;
    }
}
