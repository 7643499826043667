package com.drarezo.mail;

/** The mail identity the setup works for: the address the user logs in to mail with. */
public class Config {
    private final String email;

    public Config(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
