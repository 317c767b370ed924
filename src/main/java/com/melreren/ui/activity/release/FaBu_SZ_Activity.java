/*
 * Lets the user tick house rules for a listing being released and add custom ones, then stores the
 * ticked rules as JSON on the listing and moves on to the next step. The rule list mDatas is
 * shared by the adapter, the edit-mode preload in loadData, the add-rule dialog and nextStep; each
 * changes beans in place and then refreshes the adapter. The listing arrives under the "data"
 * extra and is passed on under the same key, together with the other incoming extras. The screen
 * registers on the EventBus when created and unregisters in onDestroy, so a HouseReleaseEvent can
 * close it.
 */
package com.melreren.ui.activity.release;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.CommonAdapter;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.app.MyApplication;
import com.melreren.bean.ConfigHouseObj.HouseRuleBean;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBu_SZ_Activity extends BasicActivity {

    private RelativeLayout fabu_sz_backRela;
    private TextView fabu_sz_nextbtn;
    private TextView house_release_shouze_add_tv;
    private RecyclerView house_release_shouze_rlv;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<HouseRuleBean> commonAdapter;
    /**
     * Backs the adapter directly, so every add or change here needs a notifyDataSetChanged call
     * before it shows; each bean's check flag is the only record of whether a rule is selected.
     */
    private List<HouseRuleBean> mDatas = new ArrayList<HouseRuleBean>();
    /**
     * Built on the first showAddRuleDialog call and kept for reuse, so its click handlers are
     * attached once.
     */
    private Dialog dialog;

    /**
     * Listing under construction; nextStep sets its rules JSON before passing it on.
     */
    private HouseSourceObj houseSourceObj;

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_sz;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        // Paired with the unregister in onDestroy; it lets onMessageEvent close this screen when a
        // HouseReleaseEvent is posted.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        fabu_sz_backRela = (RelativeLayout) findViewById(R.id.fabu_sz_backRela);
        fabu_sz_nextbtn = (TextView) findViewById(R.id.fabu_sz_nextbtn);
        house_release_shouze_add_tv = (TextView) findViewById(R.id.house_release_shouze_add_tv);
        house_release_shouze_rlv = (RecyclerView) findViewById(R.id.house_release_shouze_rlv);

        layoutManager = new LinearLayoutManager(this);
        house_release_shouze_rlv.setLayoutManager(layoutManager);
        house_release_shouze_rlv.setNestedScrollingEnabled(false);
        // Each row shows a rule's name and a check box bound to that bean's check flag.
        commonAdapter = new CommonAdapter<HouseRuleBean>(this, R.layout.item_release_house_sz, mDatas) {
            @Override
            protected void convert(ViewHolder holder, final HouseRuleBean obj, final int position) {
                TextView shouzetv = (TextView) holder.getView(R.id.item_house_release_shouze_tv);
                CheckBox shouzecb = (CheckBox) holder.getView(R.id.item_house_release_shouze_cb);
                shouzetv.setText(obj.getName());
                // The previous binding's listener goes before the checked state is set, so a
                // recycled row writes nothing into the bean it showed before.
                shouzecb.setOnCheckedChangeListener(null);
                shouzecb.setChecked(obj.isCheck());
                shouzecb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The tick is written into the bean itself, which is what nextStep later
                        // filters on; the set at the same position and the refresh keep list and
                        // rows in step.
                        obj.setCheck(isChecked);
                        mDatas.set(position, obj);
                        commonAdapter.notifyDataSetChanged();
                    }
                });

            }
        };
        house_release_shouze_rlv.setAdapter(commonAdapter);

        initEvents();
    }


    @Override
    protected void loadData() {
        // Needs commonAdapter from initViews. The configured bean objects themselves are added, so
        // their check flags start as the config holds them and ticks here change those same beans.
        mDatas.addAll(MyApplication.getInstance().getHouseConfigObj().getHouseRule());
        commonAdapter.notifyDataSetChanged();
        //如果是编辑
        HouseSourceDetailObj editObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (editObj != null) {
            // Each saved rule is either a custom one with id "0", rebuilt as a new ticked bean, or
            // a configured one looked up by id.
            for (int i = 0; i < editObj.getRule().size(); i++) {
                if ("0".equals(editObj.getRule().get(i).getId())) {
                    HouseRuleBean houseRuleBean = new HouseRuleBean();
                    houseRuleBean.setId(0);
                    houseRuleBean.setName(editObj.getRule().get(i).getName());
                    houseRuleBean.setCheck(true);
                    // An edited custom rule (id "0") is inserted just before the last element
                    // rather than appended, so the last entry of the configured list stays last; into
                    // an empty list it goes first.
                    mDatas.add(Math.max(mDatas.size() - 1, 0), houseRuleBean);
                } else {
                    for (int j = 0; j < mDatas.size(); j++) {
                        // Saved ids are strings, so the bean id is turned into text for the match;
                        // for example bean id 3 becomes "3" and matches a saved id "3". A saved id
                        // with no match ticks nothing.
                        if (editObj.getRule().get(i).getId().equals(mDatas.get(j).getId() + "")) {
                            mDatas.get(j).setCheck(true);
                            mDatas.set(j, mDatas.get(j));
                        }
                    }
                }
            }
            commonAdapter.notifyDataSetChanged();
        }
    }


    @Override
    public void initEvents() {
        fabu_sz_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fabu_sz_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });

        house_release_shouze_add_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddRuleDialog();
            }
        });
    }


    /**
     * Any posted HouseReleaseEvent closes this step, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent hre) {
        finish();
    }


    public void showAddRuleDialog() {
        // A built dialog that is hidden is shown again; one that is already showing is left alone.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        } else if (null == dialog) {

            // First call only: the dialog is built, wired and shown.
            dialog = new Dialog(this, R.style.custom_dialog_style);
            LayoutInflater mInflater = LayoutInflater.from(getApplicationContext());
            View mView = mInflater.inflate(R.layout.dialog_house_add_rule, null);

            final EditText editText = (EditText) mView.findViewById(R.id.dialog_house_rule_txt_et);
            TextView cancel = (TextView) mView.findViewById(R.id.dialog_house_rule_cancel_tv);
            TextView commit = (TextView) mView.findViewById(R.id.dialog_house_rule_commit_tv);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != dialog)
                        dialog.dismiss();
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = editText.getText().toString();
                    // An empty name keeps the dialog open and only shows a toast.
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showShortToast(getApplicationContext(), "房屋守则不能为空");
                    } else {
                        if (null != dialog)
                            dialog.dismiss();
                        // The field is cleared so the reused dialog opens empty next time.
                        editText.setText("");
                        // A custom rule gets id 0 and starts ticked, the same shape edit mode
                        // gives saved custom rules, and it is appended at the end of the list.
                        HouseRuleBean houseRuleBean = new HouseRuleBean();
                        houseRuleBean.setId(0);
                        houseRuleBean.setName(name);
                        houseRuleBean.setCheck(true);
                        mDatas.add(houseRuleBean);
                        commonAdapter.notifyDataSetChanged();
                    }
                }
            });

            /*将布局设置给Dialog */
            dialog.setContentView(mView);
            dialog.setCancelable(true);/*用户可以点击后退键关闭对话框*/
            dialog.setCanceledOnTouchOutside(true);/*用户可以点击窗口以外的区域关闭对话框*/
            dialog.show();
        }
    }


    private void nextStep() {
        // Only ticked beans go into the JSON, custom ones with id 0 included; with nothing ticked
        // the result is an empty JSON array.
        List<HouseRuleBean> houseRuleBeanList = new ArrayList<>();
        for (HouseRuleBean bean : mDatas) {
            if (bean.isCheck()) {
                houseRuleBeanList.add(bean);
            }
        }

        Gson mGson = new Gson();
        String ruleJson = mGson.toJson(houseRuleBeanList);
        Log.e("house", "ruleJson=" + ruleJson);

        houseSourceObj.setRuleJson(ruleJson);

        Bundle bundle;
        // Building on the incoming extras carries keys such as "editData" on to the next step,
        // with "data" replaced by the updated listing.
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_SJ_Activity.class, bundle);
    }




    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
