package com.ixtano.util.http;

import android.net.Uri;

import java.util.Map;

/**
 * A GET request: the address and its query parameters.
 */
public class SORequestParams {

    private final String mUrl;
    private final Map<String, String> mParams;

    public SORequestParams(String url, Map<String, String> params) {
        mUrl = url;
        mParams = params;
    }

    /**
     * The address with the parameters as its query; the system property "sdk.base.url", when
     * set, takes the place of the SDK server's base address.
     */
    public String getUrl() {
        String base = System.getProperty("sdk.base.url");
        String url = base == null ? mUrl : mUrl.replace("https://api.sdk.example", base);
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder.build().toString();
    }
}
