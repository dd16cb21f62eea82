package com.example.qsd.edictionary.activitys;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.bean.UserinfoBean;
import com.example.qsd.edictionary.urlAPI.UrlString;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.SearchDB;

import java.util.Map;

/**
 * Binds a phone and password to the QQ, WeChat or Weibo account held in the "useInfo" store: the
 * login screen sending to login.sjbinding. On success the user is stored as login stores it, and
 * a fresh home screen replaces the screens opened as a guest.
 */
public class BindingActivity extends LoginActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent builds the login form; only the title and button text change here.
        super.onCreate(savedInstanceState);
        ((TextView) findViewById(R.id.login_title)).setText(R.string.ui_binding_title);
        ((Button) findViewById(R.id.login_btn)).setText(R.string.ui_bind);
    }

    @Override
    protected String path() {
        return UrlString.login.sjbinding;
    }

    @Override
    protected void putParams(Map<String, Object> map) {
        // All three stored account ids are sent, whichever one the user signed in with.
        map.put("associatedWx", SearchDB.getassociatedWx(this, "wx"));
        map.put("associatedQq", SearchDB.getassociatedQq(this, "qq"));
        map.put("associatedWb", SearchDB.getassociatedWb(this, "wb"));
    }

    @Override
    protected void loggedIn(SharedPreferences.Editor edit, UserinfoBean.UserBean user) {
        // Runs before the parent's handling, so only the screens opened before binding are closed,
        // not the home screen opened afterwards.
        APPManager.finishAllActivity();
        super.loggedIn(edit, user);
    }
}
