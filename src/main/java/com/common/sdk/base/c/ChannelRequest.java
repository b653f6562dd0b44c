/*
 * The body of the channel post: the client fields from clientParams plus the referrer string,
 * without the version and launch figures the base request adds.
 */
package com.common.sdk.base.c;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/**
 * Posts the install referrer with this client's id and channel.
 */
public class ChannelRequest extends BaseStatsRequest {
    private final String referrer;

    public ChannelRequest(Context context, String referrer, int method, String url,
                          Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(context, method, url, listener, errorListener);
        this.referrer = referrer;
    }

    @Override
    protected Map<String, String> getParams() {
        // Starts from clientParams rather than super.getParams, so the base figures stay out of
        // this post.
        Map<String, String> params = clientParams();
        params.put("referrer", referrer);
        return params;
    }
}
