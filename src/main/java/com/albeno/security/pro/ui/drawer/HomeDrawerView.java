/*
 * Hosts the home screen's side drawer: it inflates a layout holding a recycler view and plugs in a
 * callback that both decides which entries appear and builds a holder for each. loadItems fills
 * the list with DrawerItem and LineItem objects, and their view type numbers then pick, in
 * createViewHolder, both a row layout and a holder class. Every DrawerItem shares one click
 * listener. A tap on any row runs that holder's own action, and through a 250 ms debounce on a
 * Handler it also calls the RefreshListener set with setCallback.
 */
package com.albeno.security.pro.ui.drawer;

import android.app.Activity;
import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.android.commonlib.recycler.CommonRecyclerViewForActivity;
import com.android.commonlib.recycler.RecyclerCallback;
import com.android.commonlib.recycler.RecyclerItem;
import com.android.commonlib.recycler.holder.BaseViewHolder;
import com.config.props.lib.CommonProperties;
import com.albeno.global.utils.PackageUtils;
import com.albeno.security.pro.R;
import com.albeno.security.pro.ui.AppCloneHelper;
import com.albeno.security.pro.ui.drawer.holder.AppCloneHolder;
import com.albeno.security.pro.ui.drawer.holder.AppLockHolder;
import com.albeno.security.pro.ui.drawer.holder.BaseDrawerItemHolder.ItemClickListener;
import com.albeno.security.pro.ui.drawer.holder.BoosterHolder;
import com.albeno.security.pro.ui.drawer.holder.CpuTempHolder;
import com.albeno.security.pro.ui.drawer.holder.DesktopShortcutHolder;
import com.albeno.security.pro.ui.drawer.holder.FacebookCleanHolder;
import com.albeno.security.pro.ui.drawer.holder.FeedbackHolder;
import com.albeno.security.pro.ui.drawer.holder.FullScanHolder;
import com.albeno.security.pro.ui.drawer.holder.HomeGuardHolder;
import com.albeno.security.pro.ui.drawer.holder.LikeUsHolder;
import com.albeno.security.pro.ui.drawer.holder.LineHolder;
import com.albeno.security.pro.ui.drawer.holder.NotificationCleanHolder;
import com.albeno.security.pro.ui.drawer.holder.NotificationSecurityHolder;
import com.albeno.security.pro.ui.drawer.holder.RateHolder;
import com.albeno.security.pro.ui.drawer.holder.SafeBrowsingHolder;
import com.albeno.security.pro.ui.drawer.holder.SettingHolder;
import com.albeno.security.pro.ui.drawer.holder.TwitterHolder;
import com.albeno.security.pro.ui.drawer.holder.UpdateHolder;
import com.albeno.security.pro.ui.drawer.holder.WhatsAppCleanHolder;
import com.albeno.security.pro.ui.drawer.item.DrawerItem;
import com.albeno.security.pro.ui.drawer.item.LineItem;

import java.util.List;

public class HomeDrawerView extends FrameLayout {
    /**
     * Must be set by the owner before the recycler loads items, since loadItems reads it for
     * property lookups, package checks and the app clone check; createViewHolder uses its own
     * activity parameter instead.
     */
    public Activity activity;

    public CommonRecyclerViewForActivity recyclerView;

    public HomeDrawerView(Context context) {
        super(context);
        initView(context);
    }

    public HomeDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeDrawerView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * All three constructors end here, so the recycler and its callback are wired no matter how
     * the view is created; the cast assumes the layout's view with that id is a
     * CommonRecyclerViewForActivity.
     */
    private void initView(Context context) {
        View view = inflate(context, R.layout.layout_home_drawer, this);
        recyclerView = (CommonRecyclerViewForActivity) view.findViewById(R.id.home_drawer_recyclerView);
        recyclerView.setCallback(recyclerCallback);
    }

    public boolean initialized;

    /**
     * Shared by every DrawerItem created in loadItems. Removing any pending message 1 before
     * posting a new one debounces taps: three taps 100 ms apart leave only the last message, so
     * onRefresh runs once, 250 ms after the third tap.
     */
    ItemClickListener itemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick() {
            messageHandler.removeMessages(1);
            messageHandler.sendEmptyMessageDelayed(1, 250);
        }
    };

    private RefreshListener refreshListener;

    /**
     * Replaces any earlier listener; passing null turns the refresh off, since handleMessage
     * checks for null.
     */
    public void setCallback(RefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface RefreshListener {
        void onRefresh();
    }

    /**
     * Built with no Looper argument, so it binds to the Looper of the thread that constructs the
     * view, normally the UI thread, and onRefresh runs there.
     */
    private android.os.Handler messageHandler = new android.os.Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                    break;
            }
        }
    };

    /**
     * The recycler asks this callback for the entry list and for a holder per view type; the type
     * numbers here must match the ones given to DrawerItem and LineItem.
     */
    private RecyclerCallback recyclerCallback = new RecyclerCallback() {
        @Override
        public RecyclerView.ViewHolder createViewHolder(Activity activity, ViewGroup parent,
                                      int viewType) {

            View itemView = null;
            BaseViewHolder holder = null;
            // The first switch picks the row layout: 0 gets the divider layout, 1 the CPU layout
            // that CpuTempHolder reads its temperature view from, and 2 to 18 the shared row
            // layout. A type not listed leaves both itemView and holder null, so a new type must
            // be added to both switches.
            switch (viewType) {
                case 0:
                    itemView = LayoutInflater.from(activity).inflate(R.layout.layout_drawer_item_line, parent, false);
                    break;
                case 1:// cpu温度
                    itemView = LayoutInflater.from(activity).inflate(R.layout.layout_drawer_item_cpu, parent, false);
                    break;
                case 2:
                case 3://facebook
                case 4://病毒扫描
                case 5://home guard
                case 6:
                case 7: //反馈
                case 8: // 桌面快捷方式
                case 9:// 设置
                case 10:// safe browsing
                case 11:// applock
                case 12:// appclone
                case 13:// rate
                case 14:// Booster
                case 15:// like us
                case 16:// twitter
                case 17:// notification clean
                case 18:// notification security
                    itemView = LayoutInflater.from(activity).inflate(R.layout.layout_drawer_item, parent, false);
                    break;
            }

            // The second switch pairs each type with its holder; every holder except LineHolder
            // gets the activity it uses for launching screens and reading strings.
            switch (viewType) {
                case 0:
                    holder = new LineHolder(itemView);
                    break;
                case 1:// cpu温度
                    holder = new CpuTempHolder(activity, itemView);
                    break;
                case 2:
                    holder = new WhatsAppCleanHolder(activity, itemView);
                    break;
                case 3://facebook
                    holder = new FacebookCleanHolder(activity, itemView);
                    break;
                case 4://病毒扫描
                    holder = new FullScanHolder(activity, itemView);
                    break;
                case 5://home guard
                    holder = new HomeGuardHolder(activity, itemView);
                    break;
                case 6:
                    holder = new UpdateHolder(activity, itemView);
                    break;
                case 7: //反馈
                    holder = new FeedbackHolder(activity, itemView);
                    break;
                case 8: // 桌面快捷方式
                    holder = new DesktopShortcutHolder(activity, itemView);
                    break;
                case 9:// 设置
                    holder = new SettingHolder(activity, itemView);
                    break;
                case 10:// 安全浏览器
                    holder = new SafeBrowsingHolder(activity, itemView);
                    break;
                case 11:// applock
                    holder = new AppLockHolder(activity, itemView);
                    break;
                case 12:// 应用分身
                    holder = new AppCloneHolder(activity, itemView);
                    break;
                case 13:// rate
                    holder = new RateHolder(activity, itemView);
                    break;
                case 14:// Booster
                    holder = new BoosterHolder(activity, itemView);
                    break;
                case 15:// like us
                    holder = new LikeUsHolder(activity, itemView);
                    break;
                case 16:// twitter
                    holder = new TwitterHolder(activity, itemView);
                    break;
                case 17:// notification clean
                    holder = new NotificationCleanHolder(activity, itemView);
                    break;
                case 18:// notification security
                    holder = new NotificationSecurityHolder(activity, itemView);
                    break;
            }
            return holder;
        }

        // The order of adds is the order shown in the drawer: feature rows, a divider, then
        // settings, update, desktop shortcuts and feedback. For example, if both notification
        // checks and both package checks fail, the scan property reads 1 and app clone is
        // unavailable, the list is types 1, 4, 5, the divider, 9, 6, 8 and 7.
        @Override
        public void loadItems(List<RecyclerItem> list) {
            // cpu cooler
            list.add(new DrawerItem(1,
                    itemClickListener));

            // The notification clean row needs both device support and the property read as
            // exactly 1; any other value hides it.
            boolean showNc = com.android.commonlib.utils.DeviceUtils.supportsNotificationFeatures() && (CommonProperties.getFromCommonProperties(activity, "notification_clean.prop", "show_notification_clean", 0) == 1);
            if (showNc) {
                list.add(new DrawerItem(17,
                        itemClickListener));
            }
            // Same rule as above for the notification security row, using its own property file
            // and key.
            boolean showNS = com.android.commonlib.utils.DeviceUtils.supportsNotificationFeatures() && (CommonProperties.getFromCommonProperties(activity, "notification_security.prop", "show_notification_security", 0) == 1);
            if (showNS) {
                list.add(new DrawerItem(18,
                        itemClickListener));
            }

            // The WhatsApp and Facebook cleaner rows appear only when that package is installed,
            // since their holders act on that package.
            if (com.albeno.global.utils.PackageUtils.isAppInstalled(activity, "com.whatsapp")) {
                list.add(new DrawerItem(2,
                        itemClickListener));
            }
            if (PackageUtils.isAppInstalled(activity, "com.facebook.katana")) {
                list.add(new DrawerItem(3,
                        itemClickListener));
            }
            // Full scan is hidden only when this property reads something other than 1.
            if (CommonProperties.getFromCommonProperties(activity, "common_prop.prop", "anti_virus_module_in_use", 1) == 1) {
                list.add(new DrawerItem(4,
                        itemClickListener));
            }
            // Home guard is always listed.
            list.add(new DrawerItem(5,
                    itemClickListener));
            if (AppCloneHelper.isAvailable(activity.getApplicationContext())) {
                list.add(new DrawerItem(12, itemClickListener));
            }

            // The divider row, view type 0, separates the conditional feature rows above from the
            // rows below, which are always added.
            list.add(new LineItem());

            // setting
            list.add(new DrawerItem(9,
                    itemClickListener));

            // update
            list.add(new DrawerItem(
                    6, itemClickListener));

            // desktop shortcuts
            list.add(new DrawerItem(8,
                    itemClickListener));

            // feedback
            list.add(new DrawerItem(7,
                    itemClickListener));
        }
    };

}
