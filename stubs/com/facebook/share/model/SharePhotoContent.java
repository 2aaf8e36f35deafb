/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.SharePhotoContent: a photo share; the
 * dialog's intent carries "photos", the photos' sizes ("WxH", comma list). A photo without a
 * bitmap (bytes that did not decode) cannot be shared.
 */
package com.facebook.share.model;

import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.List;

public final class SharePhotoContent extends ShareContent {
    private final List<SharePhoto> photos;

    private SharePhotoContent(List<SharePhoto> photos) {
        this.photos = photos;
    }

    @Override
    public void describe(Intent intent) {
        StringBuilder sizes = new StringBuilder();
        // No photo count limit, unlike the SDK, which rejects more than six photos.
        for (SharePhoto photo : photos) {
            Bitmap bitmap = photo.getBitmap();
            if (bitmap == null) {
                throw new FacebookException("SharePhoto does not have a Bitmap specified");
            }
            sizes.append(sizes.length() > 0 ? "," : "").append(bitmap.getWidth()).append('x').append(bitmap.getHeight());
        }
        intent.putExtra("photos", sizes.toString());
    }

    public static final class Builder {
        private final List<SharePhoto> photos = new ArrayList<>();

        public Builder addPhoto(SharePhoto photo) {
            photos.add(photo);
            return this;
        }

        public SharePhotoContent build() {
            return new SharePhotoContent(new ArrayList<>(photos));
        }
    }
}
