/*
 * Turns a JSON response string into one object or a list of objects, using a new Gson instance on
 * each call. A null or empty string gives null from both methods.
 */
package com.dravevel.snzh_chezai_system.gson;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class JsonUtils {
    public JsonUtils() {
    }

    public static <T> T jsonParse2Enity(String response, Class<T> clazz) {
        if (TextUtils.isEmpty(response)) {
            return null;
        } else {
            T result = null;

            try {
                // A parse failure is printed and null is returned, so callers must handle a null
                // result for bad JSON as well as for empty input.
                result = new Gson().fromJson(response, clazz);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }
    }

    public static <T> ArrayList<T> jsonParse2Array(String response, Class<T> clazz) {
        // The type token describes List<clazz>, so Gson knows the element type when it builds the
        // list. A parse failure here is not caught and reaches the caller.
        Type type = TypeToken.getParameterized(List.class, clazz).getType();
        return TextUtils.isEmpty(response) ? null : new Gson().fromJson(response, type);
    }
}
