/*
 * Lets the user choose a listing's facilities from the app-wide house config. The chosen ids are
 * stored as one comma-separated string on the HouseSourceObj from the "data" extra, which is then
 * forwarded to FaBu_QY_Activity. loadData takes the first facility marked as required out of the
 * list and shows it as fixed text, and that facility is sent without a switch. The remaining
 * facilities fill mDatas, each with a switch that toggles the bean's check flag, and nextStep
 * reads those flags. With an "editData" extra, facilities already on the listing start switched
 * on, and a posted HouseReleaseEvent closes the screen.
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

public class FaBu_SS_Activity extends BasicActivity {
    private RelativeLayout fabu_ss_backRela;
    private TextView fabu_ss_nextbtn;
    private TextView house_release_device_must_tv;
    private RecyclerView house_release_device_rlv;

    private HouseSourceObj houseSourceObj;

    private CommonAdapter<ConfigHouseObj.HouseFacilityBean> commonAdapter;
    private LinearLayoutManager layoutManager;
    private List<ConfigHouseObj.HouseFacilityBean> mDatas = new ArrayList<>();
    /**
     * First facility with isMust equal to 1, or null if none is flagged. It is never added to
     * mDatas, so it has no switch and is always sent by nextStep when non-null.
     */
    private ConfigHouseObj.HouseFacilityBean mustBean;

    private Handler handler = new Handler();

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_ss;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        fabu_ss_backRela = (RelativeLayout) findViewById(R.id.fabu_ss_backRela);
        fabu_ss_nextbtn = (TextView) findViewById(R.id.fabu_ss_nextbtn);
        house_release_device_must_tv = (TextView) findViewById(R.id.house_release_device_must_tv);
        house_release_device_rlv = (RecyclerView) findViewById(R.id.house_release_device_rlv);
        layoutManager = new LinearLayoutManager(this);
        house_release_device_rlv.setLayoutManager(layoutManager);
        house_release_device_rlv.setNestedScrollingEnabled(false);
        // Rows are bound from mDatas itself, so the list is edited in place and then followed by a
        // notify call.
        commonAdapter = new CommonAdapter<ConfigHouseObj.HouseFacilityBean>(this, R.layout.item_release_house_device,
                mDatas) {
            @Override
            protected void convert(ViewHolder holder, final ConfigHouseObj.HouseFacilityBean obj, final int position) {
                holder.setText(R.id.release_house_device_tv, obj.getName());
                SwitchButton switchButton = holder.getView(R.id.release_house_device_sw);
                switchButton.setChecked(obj.isCheck());
                switchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The toggle changes the bean's own flag. set() puts the same object back
                        // at the position captured at bind time, and notifyItemChanged redraws
                        // that row's switch from the new flag.
                        obj.setCheck(!obj.isCheck());
                        mDatas.set(position, obj);
                        commonAdapter.notifyItemChanged(position);
                    }
                });
            }
        };
        house_release_device_rlv.setAdapter(commonAdapter);
        initEvents();
    }

    @Override
    protected void initEvents() {
        fabu_ss_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fabu_ss_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    @Override
    protected void loadData() {
        mDatas.clear();
        List<ConfigHouseObj.HouseFacilityBean> listBean = MyApplication.getInstance().getHouseConfigObj()
                .getHouseFacility();
        for (ConfigHouseObj.HouseFacilityBean bean : listBean) {
            // A later facility with isMust 1 is not special: once mustBean is set, it becomes an
            // ordinary row in mDatas. Config order X (required), Y (required) gives mustBean X and
            // mDatas [Y].
            if (1 == bean.getIsMust() && null == mustBean) {
                mustBean = bean;
            } else {
                mDatas.add(bean);
            }
        }
        commonAdapter.notifyDataSetChanged();
        if (null != mustBean) {
            house_release_device_must_tv.setText(mustBean.getName());
        }

        HouseSourceDetailObj detailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (null != detailObj) {
            for (int i = 0; i < detailObj.getFacility().size(); i++) {
                for (int j = 0; j < mDatas.size(); j++) {
                    // A saved facility id string is matched against each config id turned into
                    // text, so "12" matches id 12. Unmatched saved ids are skipped, and the
                    // required facility is not in mDatas to be matched.
                    if (detailObj.getFacility().get(i).getId().equals(mDatas.get(j).getId() + "")) {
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
        // Collects mustBean's id, then each checked row's id in list order, with a comma after
        // every id.
        String facilitys = "";
        if (null != mustBean) {
            facilitys += mustBean.getId() + ",";
        }
        for (ConfigHouseObj.HouseFacilityBean obj : mDatas) {
            if (obj.isCheck()) {
                facilitys += obj.getId() + ",";
            }
        }
        // Cuts the last comma. Required id 2 with rows 4 and 9 checked gives "2,4,9"; an empty
        // result stays "" and is still stored.
        if (facilitys.length() > 0) {
            facilitys = facilitys.substring(0, facilitys.length() - 1);
        }
        Bundle bundle;
        Log.e("house", "facilitys=" + facilitys);
        houseSourceObj.setFacilitySplit(facilitys);
        // Reusing the incoming extras passes "editData" along to the zone screen, so it can
        // prefill; "data" is replaced below.
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_QY_Activity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
