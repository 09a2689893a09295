/*
 * Exit screen with two buttons that both close it. The back button first relaunches StartActivity,
 * so leaving by that button returns to the launch screen.
 */
package com.velravik.hdvideopalyer.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velravik.hdvideopalyer.R;

/**
 * Exit screen opened by the launch screen's back press: exit the app, or go back to it.
 */
public class BackActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_back);
        findViewById(R.id.btn_exit).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any other click, that is btn_exit, skips the relaunch; finish() below runs for both
        // buttons.
        if (view.getId() == R.id.btn_back) {
            startActivity(new Intent(this, StartActivity.class));
        }
        finish();
    }
}
