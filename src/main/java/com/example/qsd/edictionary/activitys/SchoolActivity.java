/*
 * Shows a longitude and a latitude passed in as String extras, each after its own label, with a
 * back arrow that closes the screen.
 */
package com.example.qsd.edictionary.activitys;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.qsd.edictionary.R;

/**
 * Shows the location FindsFragment found, passed as the String extras "longitude" and "latitude".
 */
public class SchoolActivity extends AppCompatActivity {

    private ImageView left;
    private TextView longitudeText;
    private TextView latitudeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);
        left = findViewById(R.id.left_re);
        longitudeText = findViewById(R.id.school_longitude);
        latitudeText = findViewById(R.id.school_latitude);
        // getStringExtra gives null when the extra is missing or is not a String, and the
        // concatenation then shows "null" after the label.
        longitudeText.setText("经度：" + getIntent().getStringExtra("longitude"));
        latitudeText.setText("纬度：" + getIntent().getStringExtra("latitude"));
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
