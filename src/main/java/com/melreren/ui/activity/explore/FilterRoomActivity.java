/*
 * Shows the room-type list the caller passes in and hands that same list back as the result when
 * the toolbar's navigation button is pressed. launcher and the result use the same "list" extra
 * key, so the caller reads the edited list in its onActivityResult under that key, matched by the
 * request code it chose.
 */
package com.melreren.ui.activity.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.melreren.R;
import com.melreren.bean.HouseTypeBean;
import com.melreren.ui.activity.explore.adapter.RoomAdapter;
import com.melreren.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the room types (整套房源 / 独立房间) as a single-choice list.
 */
public class FilterRoomActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView filterRecyclerView;

    private RoomAdapter roomAdapter;
    private ArrayList<HouseTypeBean> roomList;

    /**
     * Caller-side entry: the list goes in under "list" and the answer comes back to the caller's
     * onActivityResult with requestCode.
     */
    public static void launcher(Activity activity, int requestCode, ArrayList<? extends Parcelable> list) {
        Intent intent = new Intent(activity, FilterRoomActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs BaseActivity's empty hooks before any layout exists, so all view
        // setup here follows setContentView instead.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_room_filter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filterRecyclerView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hands back both room types with their check flags
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", roomList));
                // setResult comes before finish so the result reaches the caller.
                finish();
            }
        });

        // Menu clicks are reported as unhandled.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

        // The room types of the filter screen, as it has them checked.
        roomList = getIntent().getParcelableArrayListExtra("list");

        // A plain vertical list of the room types.
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(FilterRoomActivity.this));
        // Every room type is listed, not only the first three.
        roomAdapter = new RoomAdapter(FilterRoomActivity.this, roomList) {
            // Count override on RoomAdapter, used in place of its own item count.
            @Override
            public int getContentItemCount() {
                return dataList.size();
            }
        };
        filterRecyclerView.setAdapter(roomAdapter);
    }
}
