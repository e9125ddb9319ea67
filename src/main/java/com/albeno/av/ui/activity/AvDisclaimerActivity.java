package com.albeno.av.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.albeno.av.R;
import com.albeno.av.lib.pref.PrefUtil;

/**
 * 免责声明: accepting it once is what AvScanner.needsDisclaimer reads; the fast scan starts then.
 */
public class AvDisclaimerActivity extends AvBaseActivity implements View.OnClickListener {

    public static void start(Context context) {
        Intent intent = new Intent(context, AvDisclaimerActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_disclaimer);
        setStatusBarColor(getResources().getColor(R.color.color_av_base_blue));
        findViewById(R.id.av_disclaimer_accept).setOnClickListener(this);
        findViewById(R.id.av_disclaimer_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_disclaimer_accept) {
            PrefUtil.putInt(getApplicationContext(), "PREF_KEY_DISCLAIMER_ACCEPTED", 1);
            AvFastScanActivity.start(this);
        }
        finish();
    }
}
