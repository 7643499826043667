package com.branoro.rest.result;

/** The area of a mobile number (getPhoneInfoByNumbers, VCardExtInfo.getPhoneArea). */
public class PhoneInfo {
    private String city;
    private String province;

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }
}
