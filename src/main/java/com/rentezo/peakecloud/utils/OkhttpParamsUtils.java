package com.rentezo.peakecloud.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;

import java.util.Map;

/**
 * Builds the value of the single "params" form field that every request sends: the map as JSON
 * text. Null values stay in as explicit nulls; any CharSequence (e.g. an EditText's Editable) is
 * written as its string.
 */
public class OkhttpParamsUtils {

    private static final Gson GSON = new GsonBuilder()
            .serializeNulls()
            .registerTypeHierarchyAdapter(CharSequence.class,
                    (JsonSerializer<CharSequence>) (src, type, context) -> new JsonPrimitive(src.toString()))
            .create();

    public static String getRequestData(Map<String, ?> params) {
        return GSON.toJson(params);
    }
}
