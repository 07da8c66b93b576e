package com.velviza.token;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A recipient token of the mail fields. It is also the JSON object the compose screen reads:
 * "objectRefName" holds the name and "objectRefEmailId" the address.
 */
public class Email extends JSONObject {
    private final String email;

    /**
     * @param name         display name, may be null
     * @param email        address
     * @param profileImage picture of the token; the token layout (contact_token) draws its own
     */
    public Email(String name, String email, int profileImage) {
        this.email = email;
        try {
            putOpt("objectRefName", name);
            putOpt("objectRefEmailId", email);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getEmail() {
        return email;
    }
}
