/*
 * Lists the stored ignore entries and removes the checked ones. items is shared with the adapter,
 * so refresh rebuilds it from AvScanner.getIgnoreList, notifies the adapter and toggles the empty
 * view. The remove button calls AvScanner.removeIgnored for each checked entry and then refreshes.
 */
package com.albeno.av.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.android.commonlib.recycler.RecyclerItem;
import com.albeno.av.R;
import com.albeno.av.lib.AvScanner;
import com.albeno.av.lib.bean.AvInfo;
import com.albeno.av.ui.adapter.ItemListAdapter;
import com.albeno.av.ui.holder.ItemViewHolder;
import com.albeno.av.ui.item.AvInfoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 忽略列表: 勾选后移出列表
 */
public class AvIgnoreListActivity extends AvBaseActivity implements View.OnClickListener {
    private final List<RecyclerItem> items = new ArrayList<>();
    private ItemListAdapter adapter;
    private View emptyView;

    public static void start(Context context) {
        Intent intent = new Intent(context, AvIgnoreListActivity.class);
        // NEW_TASK is set for every caller, whether or not the context is an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_av_ignore_list);
        setStatusBarColor(getResources().getColor(R.color.color_av_base_blue));

        RecyclerView list = findViewById(R.id.av_ignore_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new ItemListAdapter(this, items);
        list.setAdapter(adapter);
        emptyView = findViewById(R.id.av_ignore_list_empty);
        findViewById(R.id.av_ignore_list_back_btn).setOnClickListener(this);
        findViewById(R.id.av_ignore_list_remove_btn).setOnClickListener(this);
        refresh();
    }

    private void refresh() {
        items.clear();
        for (AvInfo info : AvScanner.getIgnoreList(this)) {
            AvInfoItem item = new AvInfoItem();
            item.info = info;
            // riskLevel 1 is shown as danger; any other value, including 0 for an entry without a
            // level, is shown as risk.
            item.virusGroup = info.riskLevel == 1 ? ItemViewHolder.VirusGroup.DANGER : ItemViewHolder.VirusGroup.RISK;
            items.add(item);
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.av_ignore_list_back_btn) {
            finish();
        } else {
            // Any click other than back is handled as remove, since only the two buttons have this
            // listener.
            for (RecyclerItem item : items) {
                if (((AvInfoItem) item).checked) {
                    // Each call rereads and rewrites the whole stored list and removes one entry
                    // with that key.
                    AvScanner.removeIgnored(this, ((AvInfoItem) item).info);
                }
            }
            // refresh builds new AvInfoItem objects, so every check mark is cleared after a
            // removal.
            refresh();
        }
    }
}
