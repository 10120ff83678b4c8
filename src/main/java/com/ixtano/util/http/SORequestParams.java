/*
 * Holds a url and a parameter map and renders them either as a full GET url or as a form-encoded
 * POST body. Both are built by appending the parameters to a Uri.Builder in the map's iteration
 * order.
 */
package com.ixtano.util.http;

import android.net.Uri;

import java.util.Map;

/**
 * A request: the address and its parameters, sent as the query of a GET or the form body of a POST.
 */
public class SORequestParams {

    private final String mUrl;
    private final Map<String, String> mParams;

    public SORequestParams(String url, Map<String, String> params) {
        mUrl = url;
        mParams = params;
    }

    /**
     * The address with the parameters as its query.
     */
    public String getUrl() {
        return withParams(Uri.parse(getAddress()).buildUpon()).build().toString();
    }

    /**
     * The address alone; the system property "sdk.base.url", when set, takes the place of the SDK
     * server's base address.
     */
    public String getAddress() {
        String base = System.getProperty("sdk.base.url");
        // When the property is set, every occurrence of the fixed SDK base prefix in the url is
        // replaced by it and the path after it is kept; without the property the url is returned
        // as given.
        return base == null ? mUrl : mUrl.replace("https://api.sdk.example", base);
    }

    /**
     * The parameters, form-encoded, for a POST's body.
     */
    public String getBody() {
        String body = withParams(new Uri.Builder()).build().getEncodedQuery();
        // getEncodedQuery is null when nothing was appended, as for a null or empty map, so the
        // body is then the empty string.
        return body == null ? "" : body;
    }

    private Uri.Builder withParams(Uri.Builder builder) {
        if (mParams != null) {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                // A null value is sent as an empty one, such as "key=", rather than being skipped.
                builder.appendQueryParameter(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        return builder;
    }
}
