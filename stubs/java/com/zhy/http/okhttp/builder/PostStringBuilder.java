package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/** Small replacement for okhttputils' PostStringBuilder: a POST of a text body. */
public class PostStringBuilder {
    private static final MediaType TEXT = MediaType.parse("text/plain;charset=utf-8");
    private String url;
    private Object tag;
    private String content;

    public PostStringBuilder url(String url) {
        this.url = url;
        return this;
    }

    public PostStringBuilder tag(Object tag) {
        this.tag = tag;
        return this;
    }

    public PostStringBuilder content(String content) {
        this.content = content;
        return this;
    }

    public RequestCall build() {
        // A null content is sent as empty text, where okhttputils rejects it with an exception.
        return new RequestCall(new Request.Builder().url(url).tag(tag)
                .post(RequestBody.create(TEXT, content == null ? "" : content)).build());
    }
}
