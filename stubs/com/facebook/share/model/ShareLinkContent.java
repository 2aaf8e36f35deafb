/*
 * Stand-in for the Facebook SDK's com.facebook.share.model.ShareLinkContent: a link share; the
 * dialog's intent carries "content_url", "image_url", "title", "description".
 */
package com.facebook.share.model;

import android.content.Intent;
import android.net.Uri;

/**
 * Keeps a link share's URL, image, title and description from its Builder; describe, which the SDK
 * class lacks, writes them as string extras of the dialog's intent, with an unset field as a null
 * extra.
 */
public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;
    private final Uri imageUrl;
    private final String contentTitle;
    private final String contentDescription;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        imageUrl = builder.imageUrl;
        contentTitle = builder.contentTitle;
        contentDescription = builder.contentDescription;
    }

    @Override
    public void describe(Intent intent) {
        intent.putExtra("content_url", contentUrl == null ? null : contentUrl.toString())
                .putExtra("image_url", imageUrl == null ? null : imageUrl.toString())
                .putExtra("title", contentTitle)
                .putExtra("description", contentDescription);
    }

    public static final class Builder {
        private Uri contentUrl;
        private Uri imageUrl;
        private String contentTitle;
        private String contentDescription;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setImageUrl(Uri imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder setContentTitle(String contentTitle) {
            this.contentTitle = contentTitle;
            return this;
        }

        public Builder setContentDescription(String contentDescription) {
            this.contentDescription = contentDescription;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
