/*
 * Shows the filter screen's house zones, handed in by launcher, in a vertical list. The
 * screen is opened for a result through launcher. The toolbar's navigation button closes it, handing
 * back the zones with their check flags, and toolbar menu clicks are left unhandled.
 */
package com.melreren.ui.activity.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.melreren.R;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.ui.activity.explore.adapter.ZoneAdapter;

import java.util.ArrayList;

public class FilterZoneActivity extends AppCompatActivity
{

    private Toolbar toolbar;
    private RecyclerView filterRecyclerView;
    private ZoneAdapter zoneAdapter;
    private ArrayList<ConfigHouseObj.HouseZoneBean> zoneList;

    /**
     * Starts this screen with startActivityForResult, so the calling activity receives the outcome
     * under requestCode in its onActivityResult.
     */
    public static void launcher(Activity activity, int requestCode, ArrayList<? extends Parcelable> list)
    {
        Intent intent = new Intent(activity,FilterZoneActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        activity.startActivityForResult(intent,requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_zone);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filterRecyclerView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", zoneList));
                finish();
            }
        });

        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item)
            {
                // Returning false reports the menu click as not consumed, so no toolbar menu item
                // does anything here.
                return false;
            }
        });

        zoneList = getIntent().getParcelableArrayListExtra("list");
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The anonymous subclass sizes the list by the adapter's dataList, which holds the zones
        // passed in, giving one row per zone; an empty zone list gives an empty screen.
        zoneAdapter = new ZoneAdapter(this,zoneList)
        {
            @Override
            public int getContentItemCount()
            {
                return dataList.size();
            }
        };
        filterRecyclerView.setAdapter(zoneAdapter);
    }
}
