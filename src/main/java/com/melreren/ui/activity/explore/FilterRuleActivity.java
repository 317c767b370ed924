/*
 * Shows the house rules handed in by the caller and returns them when the navigation button is
 * pressed. The list comes in and goes back as a Parcelable ArrayList extra under the key "list".
 * The returned object is ruleList, the same list given to RuleAdapter for display.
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
import com.melreren.ui.activity.explore.adapter.RuleAdapter;

import java.util.ArrayList;

/**
 * Lists the filter screen's house rules, handed in by launcher; unlike the other filter screens
 * it extends AppCompatActivity directly.
 */
public class FilterRuleActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView filterRecyclerView;

    private RuleAdapter ruleAdapter;
    /**
     * Read from the intent in onCreate and passed to the adapter. The navigation listener returns
     * this object as it stands when the button is pressed.
     */
    private ArrayList<ConfigHouseObj.HouseRuleBean> ruleList;

    /**
     * The caller's list travels as a Parcelable extra under "list", the same key the result uses.
     */
    public static void launcher(Activity activity, int requestCode, ArrayList<? extends Parcelable> list) {
        Intent intent = new Intent(activity, FilterRuleActivity.class);
        intent.putParcelableArrayListExtra("list", list);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filter_rule);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filterRecyclerView);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hands back every rule with its check flag
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", ruleList));
                // Leaving with the system back key skips this listener, so the caller receives
                // RESULT_CANCELED without the list.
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

        // A missing extra leaves ruleList null. The navigation listener reads the field only when
        // clicked, so it returns whatever is stored here.
        ruleList = getIntent().getParcelableArrayListExtra("list");
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(FilterRuleActivity.this));
        // The item count is read from the adapter's dataList, taken from the handed-in rule list.
        ruleAdapter = new RuleAdapter(FilterRuleActivity.this, ruleList) {
            @Override
            public int getContentItemCount() {
                return dataList.size();
            }
        };
        filterRecyclerView.setAdapter(ruleAdapter);


    }
}
