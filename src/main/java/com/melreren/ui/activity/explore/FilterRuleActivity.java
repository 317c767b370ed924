package com.melreren.ui.activity.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.melreren.R;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.ui.activity.explore.adapter.RuleAdapter;

/**
 * Lists house rules from the shared config; unlike the other filter screens it extends
 * AppCompatActivity directly.
 */
public class FilterRuleActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView filterRecyclerView;

    private RuleAdapter ruleAdapter;

    public static void launcher(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, FilterRuleActivity.class);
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
                finish();
            }
        });

        // Menu clicks are reported as unhandled; nothing is returned to the caller.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                return false;
            }
        });

        ConfigHouseObj configHouseObj = ConfigHouseObj.getConfigHouseObj();
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(FilterRuleActivity.this));
        // The item count is read from the adapter's dataList, taken from the config's rule list.
        ruleAdapter = new RuleAdapter(FilterRuleActivity.this, configHouseObj.getHouseRule()) {
            @Override
            public int getContentItemCount() {
                return dataList.size();
            }
        };
        filterRecyclerView.setAdapter(ruleAdapter);


    }
}
