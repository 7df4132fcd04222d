// Stand-in for the drone SDK's MessageParser: JSON text to objects and back through Gson.
package com.ixteto.util.okhttp.utils;

import com.google.gson.Gson;

public class MessageParser {
    public final Gson gsonParser = new Gson();

    public <T> T getObject(String json, Class<T> type) {
        return gsonParser.fromJson(json, type);
    }
}
