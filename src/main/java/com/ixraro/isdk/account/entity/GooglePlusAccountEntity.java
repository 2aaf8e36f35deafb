package com.ixraro.isdk.account.entity;

import com.ixraro.isdk.core.entity.BaseEntity;

/**
 * The signed-in Google account as the login listener hands it on in JSON. profile and token both
 * hold the ID token.
 */
public class GooglePlusAccountEntity extends BaseEntity {
    private String id;
    private String name;
    /**
     * photo, profile and email have only setters, so they leave only through the JSON form.
     */
    private String photo;
    private String profile;
    private String email;
    private String token;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setProfile(String profile) {
        this.profile = profile;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
