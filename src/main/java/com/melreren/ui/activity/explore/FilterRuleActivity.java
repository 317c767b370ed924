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

import java.util.ArrayList;

/**
 * Lists house rules from the shared config; unlike the other filter screens it extends
 * AppCompatActivity directly.
 */
public class FilterRuleActivity extends AppCompatActivity {

    private Toolbar toolbar;
    private RecyclerView filterRecyclerView;

    private RuleAdapter ruleAdapter;
    private ConfigHouseObj configHouseObj;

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
                // hands back every rule with its check flag
                setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("list", new ArrayList<>(configHouseObj.getHouseRule())));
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

        configHouseObj = ConfigHouseObj.getConfigHouseObj();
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
