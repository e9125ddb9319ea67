package com.albeno.security.pro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;

import com.albeno.security.pro.R;
import com.apus.taskmanager.processclear.ProcessClearHelper;

/**
 * 使用情况访问权限引导: opens the system setting; once the access is granted, the auto boost is
 * turned on and the guide closes.
 */
public class BoostMainPermissionGuideActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_permission_guide_layout);
        findViewById(R.id.boost_permission_guide_btn).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (ProcessClearHelper.hasPermission(this)) {
            ResultHelper.activatePersistentBoost(this);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
    }
}
