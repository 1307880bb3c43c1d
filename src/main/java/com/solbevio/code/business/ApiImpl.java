package com.solbevio.code.business;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.solbevio.code.R;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.HeadInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.mode.json.JsonSyncInfo;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Client of the app's web server (R.string.server_url). Each request is a POST of a JSON body to
 * server_url + path with the stored token in the "token" header, sent on a background thread. The
 * answer is {"code":..., "msg":..., "data":...}: code 0 is success, 105 a missing or expired token
 * (after which the token is not sent again until a login succeeds).
 * It reaches the listener held when it arrives, on the main thread.
 */
public class ApiImpl {
    public static final int CODE_TOKEN_OVER = 105;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private ApiImplListener listener;

    public ApiImpl(Context context) {
        this.context = context;
    }

    public void setApiImplListener(ApiImplListener listener) {
        this.listener = listener;
    }

    /**
     * On success stores the account (keeping the stored password MD5, which the server never sends)
     * and the token with its expiry. data: {account, token, token_expirytime, roles, reminds}.
     */
    public void login(String email, String phone, String qq, String sinaBlog, String password, String deviceId) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("phone", phone);
        body.addProperty("qq", qq);
        body.addProperty("sina_blog", sinaBlog);
        body.addProperty("password", password);
        body.addProperty("device_id", deviceId);
        post("user/login", body, JsonObject.class, true);
    }

    /** Creates the account; the answer and what is stored are as for login. */
    public void register(String email, String password) {
        JsonObject body = new JsonObject();
        body.addProperty("email", email);
        body.addProperty("password", password);
        post("user/register", body, JsonObject.class, true);
    }

    public void getSyncState(int accountId) {
        JsonObject body = new JsonObject();
        body.addProperty("account_id", accountId);
        post("sync/get", body, JsonSyncInfo.class, false);
    }

    public void setSyncState(int state) {
        JsonObject body = new JsonObject();
        body.addProperty("incsync", state);
        post("sync/set", body, JsonElement.class, false);
    }

    public void updateRemind(List<RemindeWeightTimeInfo> reminds) {
        JsonObject body = new JsonObject();
        body.add("reminds", gson.toJsonTree(reminds));
        post("remind/update", body, JsonElement.class, false);
    }

    /** Uploads weighings; data is the list of records as the server stored them. */
    public void uploadRoleDatas(List<WeightEntity> weights) {
        JsonObject body = new JsonObject();
        body.add("weights", gson.toJsonTree(weights));
        post("weight/upload", body, new TypeToken<List<WeightEntity>>() {
        }.getType(), false);
    }

    /** A sign-in token of an outside service ("googlefit" or "fitbit"); data: {access_token, refresh_token}. */
    public void getSignInToken(String service) {
        JsonObject body = new JsonObject();
        body.addProperty("service", service);
        post("signin/token", body, JsonObject.class, false);
    }

    /** Called on the main thread when the server answers code 105. */
    protected void onTokenOver() {
        PrefsUtil.getInstance(context).setTokenOver(true);
    }

    private void post(final String path, final JsonObject body, final Type type, final boolean isLogin) {
        final String url = context.getString(R.string.server_url) + path;
        PrefsUtil prefs = PrefsUtil.getInstance(context);
        final String token = prefs.isTokenOver() ? "" : prefs.getHeadInfo().getToken();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JsonObject answer = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    conn.setRequestProperty("token", token);
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
                    answer = JsonParser.parseReader(new InputStreamReader(in, "UTF-8")).getAsJsonObject();
                    in.close();
                    conn.disconnect();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final JsonObject result = answer;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnswer(result, type, isLogin);
                    }
                });
            }
        }).start();
    }

    private void onAnswer(JsonObject answer, Type type, boolean isLogin) {
        if (answer == null || !answer.has("code")) {
            if (listener != null) {
                listener.onFailure(context.getString(R.string.network_error), -1);
            }
            return;
        }
        int code = answer.get("code").getAsInt();
        String msg = answer.has("msg") && !answer.get("msg").isJsonNull() ? answer.get("msg").getAsString() : "";
        JsonElement data = answer.has("data") && !answer.get("data").isJsonNull() ? answer.get("data") : null;
        if (code == CODE_TOKEN_OVER) {
            onTokenOver();
        } else if (code == 0 && isLogin) {
            storeLogin(data.getAsJsonObject());
        }
        if (listener == null) {
            return;
        }
        if (code == 0) {
            listener.onSuccess(data, type);
        } else {
            listener.onFailure(msg, code);
        }
    }

    private void storeLogin(JsonObject data) {
        PrefsUtil prefs = PrefsUtil.getInstance(context);
        AccountInfo account = gson.fromJson(data.get("account"), AccountInfo.class);
        account.setPassword(prefs.getAccountInfo().getPassword());
        prefs.setAccountInfo(account);
        HeadInfo head = prefs.getHeadInfo();
        head.setToken(data.get("token").getAsString());
        head.setToken_expirytime(data.get("token_expirytime").getAsString());
        prefs.setHeadInfo(head);
        prefs.setTokenOver(false);
    }
}
