/*
 * Shows the app name from resources and the installed versionName, looked up through the package
 * manager. The back arrow finishes the screen.
 */
package com.example.qsd.edictionary.activitys;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qsd.edictionary.R;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends AppCompatActivity {

    private ImageView left;
    private TextView name, version;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        left = findViewById(R.id.left_re);
        name = findViewById(R.id.about_name);
        version = findViewById(R.id.about_version);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        String versionName = null;
        try {
            // If the lookup throws NameNotFoundException, versionName stays null and the label
            // below reads 版本号：null.
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The name comes from the app_name string resource, not from the package info.
        name.setText(R.string.app_name);
        version.setText("版本号：" + versionName);
    }
}
