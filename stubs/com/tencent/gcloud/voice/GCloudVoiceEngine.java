// Stand-in for Tencent GCloud voice chat's GCloudVoiceEngine: the voice service is not served
// here; init keeps the contexts it is given.
package com.tencent.gcloud.voice;

import android.app.Activity;
import android.content.Context;

public class GCloudVoiceEngine {
    private static GCloudVoiceEngine instance;
    private Context context;
    private Activity activity;

    public static synchronized GCloudVoiceEngine getInstance() {
        if (instance == null) {
            instance = new GCloudVoiceEngine();
        }
        return instance;
    }

    public void init(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }
}
