/*
 * Screen that asks for the app lock password twice and saves it once both entries agree. A failed
 * check only shows an error and keeps the screen open. Success stores the password through
 * AppLockStatus and closes the screen.
 */
package com.doit.aar.applock.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.albeno.security.pro.R;
import com.doit.aar.applock.utils.AppLockStatus;

/**
 * 设置应用锁密码: a PIN of at least 4 digits, typed twice.
 */
public class AppLockPasswordActivity extends Activity implements View.OnClickListener {

    private EditText passwordView;
    private EditText confirmView;
    private TextView errorView;

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, AppLockPasswordActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applock_password_layout);
        passwordView = (EditText) findViewById(R.id.applock_password);
        confirmView = (EditText) findViewById(R.id.applock_password_confirm);
        errorView = (TextView) findViewById(R.id.applock_password_error);
        findViewById(R.id.applock_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String password = passwordView.getText().toString();
        // Length is checked before the match, so a short entry shows the too-short error even when
        // the two fields differ.
        if (password.length() < 4) {
            errorView.setText(R.string.applock_password_too_short);
        } else if (!password.equals(confirmView.getText().toString())) {
            errorView.setText(R.string.applock_password_mismatch);
        } else {
            // apply updates the in-memory preferences at once, so isPasswordSet is true as soon as
            // this returns.
            AppLockStatus.setPassword(this, password);
            finish();
        }
    }
}
