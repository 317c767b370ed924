/*
 * A screen with only a back view that closes it. initViews finds the view and initListeners
 * attaches the click handler, while initData loads nothing.
 */
package com.melreren.ui.activity.explore;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreren.R;
import com.melreren.ui.base.BaseActivity;

public class FilterFWSZActivity extends BaseActivity implements View.OnClickListener{


    RelativeLayout filterFWSZ_back;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the back view can be found while the base
        // onCreate runs.
        setContentView(R.layout.activity_filterfwsz);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        filterFWSZ_back = (RelativeLayout) findViewById(R.id.filterFWSZ_back);
    }

    @Override
    public void initListeners() {
        filterFWSZ_back.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.filterFWSZ_back:
                finish();
                break;
        }
    }
}
