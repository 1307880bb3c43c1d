package com.solbevio.mode.json;

import com.google.gson.Gson;

/**
 * The server's sync state of an account: incsync 1 means sync is on.
 */
public class JsonSyncInfo {
    private int incsync;

    /** Reads the API's answer, a JSON text or an already parsed tree. */
    public static JsonSyncInfo gson(Object result) {
        Gson gson = new Gson();
        if (result instanceof String) {
            return gson.fromJson((String) result, JsonSyncInfo.class);
        }
        return gson.fromJson(gson.toJsonTree(result), JsonSyncInfo.class);
    }

    public int getIncsync() {
        return incsync;
    }
}
