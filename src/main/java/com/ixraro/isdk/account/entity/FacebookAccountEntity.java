package com.ixraro.isdk.account.entity;

import com.ixraro.isdk.core.entity.BaseEntity;

/**
 * The signed-in Facebook account as the login listener hands it on in JSON. email, gender and
 * agerange hold "-1" when the Graph reply lacked them and "-2" when it could not be parsed.
 */
public class FacebookAccountEntity extends BaseEntity {
    private String id;
    private String name;
    private String token;
    private String email;
    private String gender;
    /** "min-max", "min--1" without a max. */
    private String agerange;
    /**
     * linkUri and profilePictureUri have no getters, so they reach the caller only in the JSON
     * form.
     */
    private String linkUri;
    private String profilePictureUri;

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

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getAgerange() {
        return agerange;
    }

    public void setAgerange(String agerange) {
        this.agerange = agerange;
    }

    public void setLinkUri(String linkUri) {
        this.linkUri = linkUri;
    }

    public void setProfilePictureUri(String profilePictureUri) {
        this.profilePictureUri = profilePictureUri;
    }
}
