package com.solbevio.btcontrol.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.solbevio.btcontrol.HttpsBusiness;
import com.solbevio.btcontrol.R;
import com.solbevio.btcontrol.activity.CommonWhiteActivity;
import com.solbevio.btcontrol.activity.MainActivity;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.code.listener.ApiImplListener;
import com.solbevio.code.util.ActivityUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.AccountInfo;
import com.solbevio.mode.RemindeWeightTimeInfo;
import com.solbevio.mode.RoleInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * Log in or register with e-mail and password, or go on as a visitor. Login and register answer
 * alike: the account, token, roles (the first is the main role) and reminders are stored and the
 * app opens. A refused request shows the server's message and stays.
 */
public class LoginOrRegisterActivity extends CommonWhiteActivity implements ApiImplListener {

    private EditText emailEt, passwordEt;
    private View loginBto, registerBto, visitorBto;
    private HttpsBusiness mApi;
    private DataEngine dataEngine;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentSubView(R.layout.activity_login_or_register, getString(R.string.login));
        emailEt = findViewById(R.id.login_email_et);
        passwordEt = findViewById(R.id.login_password_et);
        loginBto = findViewById(R.id.login_login_tv);
        registerBto = findViewById(R.id.login_register_tv);
        visitorBto = findViewById(R.id.login_visitor_tv);
        loginBto.setOnClickListener(this);
        registerBto.setOnClickListener(this);
        visitorBto.setOnClickListener(this);
        dataEngine = DataEngine.getInstance(this);
        mApi = new HttpsBusiness(this);
        mApi.setApiImplListener(this);
    }

    @Override
    protected void onOtherClick(View v) {
        if (v == visitorBto) {
            dataEngine.creatVisitorAccount();
            dataEngine.setVisitor(MainActivity.CUR_IS_VISTOR, "visitor");
            enterMain();
            return;
        }
        String email = emailEt.getText().toString().trim();
        password = passwordEt.getText().toString();
        if (v == loginBto) {
            mApi.login(email, null, null, null, StandardUtil.md5(password), "");
        } else if (v == registerBto) {
            mApi.register(email, StandardUtil.md5(password));
        }
    }

    @Override
    public void onSuccess(Object result, Type t) {
        JsonObject data = (JsonObject) result;
        Gson gson = new Gson();
        // The server never sends the password; its MD5, which the server takes, is kept for the
        // token refresh login.
        AccountInfo account = dataEngine.getAccount();
        account.setPassword(StandardUtil.md5(password));
        dataEngine.setAccount(account);
        ArrayList<RoleInfo> roles = gson.fromJson(data.get("roles"), new TypeToken<ArrayList<RoleInfo>>() {
        }.getType());
        ArrayList<RemindeWeightTimeInfo> reminds = gson.fromJson(data.get("reminds"), new TypeToken<ArrayList<RemindeWeightTimeInfo>>() {
        }.getType());
        dataEngine.updateRoles(roles);
        if (roles != null && roles.size() > 0) {
            dataEngine.setMainRole(roles.get(0));
            dataEngine.setRole(roles.get(0));
        }
        dataEngine.storeRemindWeightTime(reminds, account.getId());
        dataEngine.setAppLogined();
        dataEngine.setVisitor(MainActivity.CUR_IS_VISTOR, "");
        enterMain();
    }

    @Override
    public void onFailure(String errTip, int status) {
        showToast(errTip);
    }

    /**
     * Screens left from an earlier session are closed, so only the new MainActivity remains.
     */
    private void enterMain() {
        startActivity(new Intent(this, MainActivity.class));
        ActivityUtil.getInstance().finishAllActivity();
        finish();
    }
}
