package com.albeno.security.pro.ui;

import android.app.Activity;
import android.os.Bundle;

import com.albeno.global.utils.SharedPref;
import com.albeno.security.pro.ui.drawer.HomeDrawerView;
import com.notification.nc.CleanGuideDialog;
import com.notification.nc.CleanGuideHelper;

/**
 * 主界面：显示侧边栏列表
 */
public class HomeActivity extends Activity implements HomeDrawerView.RefreshListener {
    private HomeDrawerView drawerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        drawerView = new HomeDrawerView(this);
        drawerView.activity = this;
        drawerView.setCallback(this);
        setContentView(drawerView);
        onRefresh();

        // CleanGuideHelper.shouldShowGuide compares this count with the prop enter_home_count.
        SharedPref.setInt(this, "sp_key_enter_home_count", SharedPref.getInt(this, "sp_key_enter_home_count", 0) + 1);
        if (!CleanGuideHelper.isGuideBlocked(this) && CleanGuideHelper.shouldShowGuide(this)) {
            CleanGuideDialog.show(this);
        }
    }

    @Override
    public void onRefresh() {
        drawerView.recyclerView.reloadData();
    }
}
