/*
 * Shows the house facilities handed in by the caller and returns them when the navigation button
 * is pressed. The list arrives and leaves as a Parcelable ArrayList extra under the key "list".
 * The returned object is facilityList, the same list passed to FacilityAdapter for display.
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
import com.melreren.bean.ConfigHouseObj;
import com.melreren.ui.activity.explore.adapter.FacilityAdapter;
import com.melreren.ui.base.BaseActivity;

import java.util.ArrayList;

/**
 * Lists the filter screen's house facilities, handed in by launcher, in a vertical list.
 */
public class FilterFacilityActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView filterRecyclerView;

    private FacilityAdapter filterAdapter;
    /**
     * Read from the intent in onCreate and given to the adapter. The navigation listener returns
     * this object as it stands when the button is pressed.
     */
    private ArrayList<ConfigHouseObj.HouseFacilityBean> facilityList;

    /**
     * The caller's list travels as a Parcelable extra under "list", the same key the result uses.
     */
    public static void launcher(Activity activity, int requestCode, ArrayList<? extends Parcelable> list) {
        Intent intent = new Intent(activity, FilterFacilityActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_facility_filter);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filterRecyclerView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hands back every facility with its check flag
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", facilityList));
                // Leaving with the system back key skips this listener, so the caller gets
                // RESULT_CANCELED with no list.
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

        // A missing extra leaves facilityList null. The navigation listener reads the field only
        // when clicked, so the value set here is the one it returns.
        facilityList = getIntent().getParcelableArrayListExtra("list");
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(FilterFacilityActivity.this));
        // The item count is read from the adapter's dataList, taken from the handed-in facility
        // list.
        filterAdapter = new FacilityAdapter(FilterFacilityActivity.this, facilityList) {
            @Override
            public int getContentItemCount() {
                return dataList.size();
            }
        };
        filterRecyclerView.setAdapter(filterAdapter);


    }
}
