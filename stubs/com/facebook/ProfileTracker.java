/*
 * Stand-in for the Facebook SDK's com.facebook.ProfileTracker: while tracking (from construction
 * until stopTracking) it is told each change of the current Profile.
 */
package com.facebook;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ProfileTracker {
    static final List<ProfileTracker> ACTIVE = new CopyOnWriteArrayList<>();

    public ProfileTracker() {
        startTracking();
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    public void startTracking() {
        if (!isTracking()) {
            ACTIVE.add(this);
        }
    }

    public void stopTracking() {
        ACTIVE.remove(this);
    }

    public boolean isTracking() {
        return ACTIVE.contains(this);
    }
}
