/*
 * A Volley string request whose form body Volley builds from getParams at send time, so every
 * AppStats figure is read when the request goes out, not when it is made. clientParams is the
 * common core. Subclasses override getParams and start from clientParams, which sends their own
 * fields in place of the base figures.
 */
package com.common.sdk.base.c;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.sdk.base.a.AppStats;
import com.common.sdk.base.d.DeviceInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts this client's base data: who it is, its channel, and the figures AppStats keeps.
 */
public class BaseStatsRequest extends StringRequest {
    /**
     * Read only in getParams, to get the package version.
     */
    protected final Context context;

    public BaseStatsRequest(Context context, int method, String url,
                            Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.context = context;
    }

    /**
     * Client id, channel and sub-channel, which every tracker post carries.
     */
    protected Map<String, String> clientParams() {
        // A new map is built on each call, so a caller can add fields without touching another
        // request's body.
        Map<String, String> params = new HashMap<>();
        params.put("client_id", String.valueOf(AppStats.getClientID()));
        params.put("ch", AppStats.getCh());
        params.put("sub_ch", AppStats.getSubCh());
        return params;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = clientParams();
        // pkgVersion gives 0 when the package lookup fails, and the server then receives "0".
        params.put("version", String.valueOf(DeviceInfo.pkgVersion(context)));
        params.put("first_install_version", String.valueOf(AppStats.getFirstInstallVersion()));
        params.put("first_launch_time", String.valueOf(AppStats.getFirstLaunchTime()));
        params.put("launch_number", String.valueOf(AppStats.getLaunchNumber()));
        params.put("first_server_time", String.valueOf(AppStats.getFirstServerTime()));
        params.put("last_server_time", String.valueOf(AppStats.getLastServerTime()));
        return params;
    }
}
