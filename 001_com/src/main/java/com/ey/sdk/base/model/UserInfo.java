/*
 * Signed-in user returned from guest sign-in. Only the uid can change after construction; the
 * name, picture URI and token are fixed.
 */
package com.ey.sdk.base.model;

/**
 * The signed-in user.
 */
public class UserInfo {
    private String uid;
    private final String name;
    private final String profilePictureUri;
    private final String token;

    public UserInfo(String uid, String name, String profilePictureUri, String token) {
        this.uid = uid;
        this.name = name;
        this.profilePictureUri = profilePictureUri;
        this.token = token;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public String getProfilePictureUri() {
        return profilePictureUri;
    }

    public String getToken() {
        return token;
    }
}
