package com.ixraro.isdk.account.entity;

import com.ixraro.isdk.core.entity.BaseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A sent game request: its request id and the ids of the friends it went to. toJson gives
 * {"requestId":..., "friends":[...]}.
 */
public class FacebookInviteEntity extends BaseEntity {
    private String requestId;
    private List<String> friends;

    /**
     * A null recipient list is kept as an empty one, so callers can count it.
     */
    public FacebookInviteEntity(String requestId, List<String> friends) {
        this.requestId = requestId;
        this.friends = friends != null ? friends : new ArrayList<String>();
    }

    public String getRequestId() {
        return requestId;
    }

    /**
     * The held list itself is returned, never null. Changes made by the caller show in the entity.
     */
    public List<String> getFriendsIdList() {
        return friends;
    }
}
