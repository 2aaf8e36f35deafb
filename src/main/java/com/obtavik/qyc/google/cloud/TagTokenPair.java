/*
 * Bundles one tag string with one token string in two public, mutable fields.
 */
package com.obtavik.qyc.google.cloud;

public class TagTokenPair {
    public String tag;
    public String token;

    public TagTokenPair(String tag, String token) {
        this.tag = tag;
        this.token = token;
    }
}
