/*
 * Parses the server's JSON envelope, returning its message and data text when code is 0 and
 * throwing SOServertReturnErrorException with that message otherwise.
 */
package com.ixtano.util.http;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's envelope {"code": 0, "msg": "...", "data": {...}}.
 */
public class SOJsonMapper {

    /**
     * @return {message, data as JSON text}, or an empty array for an empty answer
     * @throws SOServertReturnErrorException with the server's message when code is not 0
     */
    public static String[] fromJson(String result) throws JSONException, SOServertReturnErrorException {
        if (TextUtils.isEmpty(result)) {
            return new String[0];
        }
        // Text that is not JSON throws JSONException. A missing code reads as -1, so an envelope
        // without one counts as an error, and a missing msg gives an empty message.
        JSONObject object = new JSONObject(result);
        String message = object.optString("msg");
        if (object.optInt("code", -1) != 0) {
            throw new SOServertReturnErrorException(message);
        }
        // A missing data gives "{}"; for example {"code":0,"msg":"ok"} returns {"ok", "{}"}.
        return new String[]{message, object.optString("data", "{}")};
    }
}
