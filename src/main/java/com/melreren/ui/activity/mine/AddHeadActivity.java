/*
 * Screen with a back control that closes it and a next button that opens RentRulesActivity; it
 * loads no data.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.ui.activity.explore.RentRulesActivity;
import com.melreren.ui.base.BaseActivity;

public class AddHeadActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout addhead_back;
    TextView addhead_nextbtn;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_addhead);

        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        addhead_back=(RelativeLayout)findViewById(R.id.addhead_back);
        addhead_nextbtn=(TextView)findViewById(R.id.addhead_nextbtn);
    }

    @Override
    public void initListeners() {
        addhead_back.setOnClickListener(this);
        addhead_nextbtn.setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen only routes two clicks.
     */
    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Both controls share this handler and are told apart by view id; any other id does
        // nothing.
        switch (view.getId()){
            case R.id.addhead_back:
                finish();
                break;
            case R.id.addhead_nextbtn:
                // startActivity with a class argument is an inherited helper, not the framework's
                // Intent form.
                startActivity(RentRulesActivity.class);
                break;
        }
    }
}
