/*
 * A small menu screen with three tappable views, each of which closes it. The top area only
 * finishes it. The other two first open the release form or the list of released houses, then
 * finish.
 */
package com.melreren.ui.activity.release;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.ui.base.BaseActivity;

public class MainCenterAddActivity extends BaseActivity implements View.OnClickListener {

    RelativeLayout main_centeradd_toplay;
    TextView main_centeradd_fabu;
    TextView main_centeradd_yifabu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views already exist if BaseActivity's
        // onCreate goes on to look them up.
        setContentView(R.layout.activity_main_center);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        main_centeradd_toplay=(RelativeLayout)findViewById(R.id.main_centeradd_toplay);
        main_centeradd_fabu=(TextView)findViewById(R.id.main_centeradd_fabu);
        main_centeradd_yifabu=(TextView)findViewById(R.id.main_centeradd_yifabu);
    }

    @Override
    public void initListeners() {
        main_centeradd_toplay.setOnClickListener(this);
        main_centeradd_fabu.setOnClickListener(this);
        main_centeradd_yifabu.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View view) {
        // Each branch that opens another screen finishes this one, so pressing back there does not
        // return to this menu.
        switch (view.getId()) {
            case R.id.main_centeradd_toplay:
                finish();
                break;
            case R.id.main_centeradd_fabu:
                startActivity(FaBu_base_Activity.class);
                finish();
                break;
            case R.id.main_centeradd_yifabu:
                startActivity(YiFaBuActivity.class);
                finish();
                break;
            default:
                break;
        }
    }
}
