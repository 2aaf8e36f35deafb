/*
 * Stand-in for the Facebook SDK's com.facebook.share.Sharer: Result is what a share or Messenger
 * dialog answers (the post id, from the result's "postId" extra; null when it gave none).
 */
package com.facebook.share;

public interface Sharer {
    class Result {
        private final String postId;

        public Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
