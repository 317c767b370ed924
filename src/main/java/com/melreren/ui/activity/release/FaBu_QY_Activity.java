/*
 * Lets the user choose a listing's zones from the app-wide house config. The chosen ids are stored
 * as one comma-separated string on the HouseSourceObj from the "data" extra, which is then passed
 * on to FaBu_FW_Activity. loadData splits the config zones: the first zone flagged as required is
 * shown as fixed text and is sent unconditionally, and the rest fill mDatas, each with a switch.
 * Each switch flips the check flag on its bean, and nextStep reads those flags. With an "editData"
 * extra, zones already on the listing start switched on, and a posted HouseReleaseEvent finishes
 * the screen.
 */
package com.melreren.ui.activity.release;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.CommonAdapter;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.app.MyApplication;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.ui.base.BasicActivity;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBu_QY_Activity extends BasicActivity {
    private RelativeLayout fabu_qy_backRela;
    private TextView fabu_qy_nextbtn;
    private TextView house_release_area_base_tv;
    private RecyclerView house_release_area_rlv;

    private HouseSourceObj houseSourceObj;

    private CommonAdapter<ConfigHouseObj.HouseZoneBean> commonAdapter;
    private LinearLayoutManager layoutManager;
    private List<ConfigHouseObj.HouseZoneBean> mDatas = new ArrayList<>();
    /**
     * First zone whose isMust equals 1, or null when the config has none. It is kept out of
     * mDatas, so the user cannot switch it off.
     */
    private ConfigHouseObj.HouseZoneBean mustBean;

    private Handler handler = new Handler();

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_qy;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        fabu_qy_backRela = (RelativeLayout) findViewById(R.id.fabu_qy_backRela);
        fabu_qy_nextbtn = (TextView) findViewById(R.id.fabu_qy_nextbtn);
        house_release_area_base_tv = (TextView) findViewById(R.id.house_release_area_base_tv);
        house_release_area_rlv = (RecyclerView) findViewById(R.id.house_release_area_rlv);
        layoutManager = new LinearLayoutManager(this);
        house_release_area_rlv.setLayoutManager(layoutManager);
        house_release_area_rlv.setNestedScrollingEnabled(false);
        // The adapter binds rows from mDatas itself, so any change to that list needs a notify
        // call before the RecyclerView shows it.
        commonAdapter = new CommonAdapter<ConfigHouseObj.HouseZoneBean>(this, R.layout.item_release_house_device,
                mDatas) {
            @Override
            protected void convert(ViewHolder holder, final ConfigHouseObj.HouseZoneBean obj, final int position) {
                holder.setText(R.id.release_house_device_tv, obj.getName());
                SwitchButton switchButton = holder.getView(R.id.release_house_device_sw);
                switchButton.setChecked(obj.isCheck());
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag lives on the bean itself. set() stores the same object back at
                        // the position captured at bind time, and notifyItemChanged rebinds the
                        // row so the switch matches the new flag.
                        obj.setCheck(!obj.isCheck());
                        mDatas.set(position, obj);
                        commonAdapter.notifyItemChanged(position);
                    }
                });
            }
        };
        house_release_area_rlv.setAdapter(commonAdapter);
        initEvents();
    }

    @Override
    protected void initEvents() {
        fabu_qy_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fabu_qy_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    @Override
    protected void loadData() {
        mDatas.clear();
        List<ConfigHouseObj.HouseZoneBean> listBean = MyApplication.getInstance().getHouseConfigObj().getHouseZone();
        for (ConfigHouseObj.HouseZoneBean bean : listBean) {
            // Only the first required zone becomes mustBean, and any later zone with isMust 1
            // lands in mDatas as an ordinary switchable row. For config order A (required), B, C
            // (required), mustBean is A and mDatas holds B and C.
            if (1 == bean.getIsMust() && null == mustBean) {
                mustBean = bean;
            } else {
                mDatas.add(bean);
            }
        }
        commonAdapter.notifyDataSetChanged();
        if (null != mustBean) {
            house_release_area_base_tv.setText(mustBean.getName());
        }

        HouseSourceDetailObj detailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (null != detailObj) {
            for (int i = 0; i < detailObj.getZone().size(); i++) {
                for (int j = 0; j < mDatas.size(); j++) {
                    // The ids are compared as strings, with the config bean's id turned into text
                    // by + "". A saved zone id "7" therefore matches a config bean with id 7.
                    // Saved zones without a match are ignored, and mustBean is never checked here
                    // because it is not in mDatas.
                    if (detailObj.getZone().get(i).getId().equals(mDatas.get(j).getId() + "")) {
                        mDatas.get(j).setCheck(true);
                        mDatas.set(j, mDatas.get(j));
                    }
                }
            }
            commonAdapter.notifyDataSetChanged();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        finish();
    }

    private void nextStep() {
        // The id list starts with mustBean, followed by the checked rows in list order, each id
        // followed by a comma.
        String zones = "";
        if (null != mustBean) {
            zones += mustBean.getId() + ",";
        }
        for (ConfigHouseObj.HouseZoneBean obj : mDatas) {
            if (obj.isCheck()) {
                zones += obj.getId() + ",";
            }
        }
        // Drops the trailing comma. With mustBean id 3 and rows 5 and 8 checked the result is
        // "3,5,8"; with no required zone and nothing checked it stays "".
        if (zones.length() > 0) {
            zones = zones.substring(0, zones.length() - 1);
        }
        Bundle bundle;
        Log.e("house", "zones=" + zones);
        houseSourceObj.setZoneSplit(zones);
        // Reusing the incoming extras carries "editData" and any other entries on to the next
        // screen; only "data" is overwritten below.
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_FW_Activity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
