/*
 * Settings screen whose logout button clears the "useInfo" store, finishes all activities through
 * APPManager and opens login; the back arrow only closes this screen.
 */
package com.example.qsd.edictionary.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.example.qsd.edictionary.R;
import com.example.qsd.edictionary.utils.APPManager;
import com.example.qsd.edictionary.utils.SearchDB;

/**
 * Settings: logging out clears the "useInfo" store, closes every activity and opens login.
 */
public class SettingActivity extends AppCompatActivity {

    private ImageView left;
    private Button logout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        left = findViewById(R.id.left_re);
        logout = findViewById(R.id.setting_logout);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cleared before any screen is finished, so the login screen starts with no stored
                // phone or token.
                SearchDB.clearDb(getSharedPreferences("useInfo", MODE_PRIVATE));
                APPManager.finishAllActivity();//销毁所有的活动
                // Started from this activity's context after finishAllActivity; unlike
                // LoginActivity.expired, no toast is shown.
                Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }
}
