package com.solbevio.code.listener;

import java.lang.reflect.Type;

/**
 * Answer of an ApiImpl request, delivered on the main thread. result is the answer's data (a Gson
 * JsonElement, null when absent) and t the type it decodes to with Gson.
 */
public interface ApiImplListener {
    void onSuccess(Object result, Type t);

    void onFailure(String errTip, int status);
}
