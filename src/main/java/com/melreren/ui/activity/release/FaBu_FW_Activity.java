/*
 * Step of the release flow where the user chooses steward services. The first service in the app's
 * house config marked as must is shown as fixed, the other config services are on/off switches,
 * and custom services with a name and price can be added through a dialog. The adapters' listeners
 * write straight into mDatas and baseDatas as the user types or toggles. loadData fills the lists
 * and, when an "editData" extra is present, restores the earlier choices. nextStep turns the
 * chosen services into JSON on HouseSourceObj and opens FaBu_ZP_Activity, and a HouseReleaseEvent
 * closes the screen.
 */
package com.melreren.ui.activity.release;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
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
import com.melreren.util.DialogUtils;
import com.melreren.util.ToastUtils;
import com.melreren.util.Utils;
import com.melreren.view.CashierInputFilter;
import com.google.gson.Gson;
import com.kyleduo.switchbutton.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBu_FW_Activity extends BasicActivity {
    private RelativeLayout fabu_fw_backRela;
    private TextView fabu_fw_nextbtn;


    private TextView house_release_baseserver_tv;
    private RecyclerView house_release_mangerserver_rlv, house_release_fw_base_rlv;
    private LinearLayoutManager layoutManager, baseLayoutManager;
    private CommonAdapter<ConfigHouseObj.StewardServiceBean> commonAdapter, baseCommonAdapter;
    /**
     * Custom services, each with id 0; only checked entries are sent.
     */
    private List<ConfigHouseObj.StewardServiceBean> mDatas = new ArrayList<>();
    /**
     * Holds the bean objects taken from the application's config list itself, so the check flags
     * and prices set here stay on that list.
     */
    private List<ConfigHouseObj.StewardServiceBean> baseDatas = new ArrayList<>();

    /**
     * Set in loadData to the first config service whose isMust is 1, and added to every result
     * without a switch.
     */
    private ConfigHouseObj.StewardServiceBean mustBean;//服务中的必选服务

    private TextView house_release_gexinfw_add;

    private HouseSourceObj houseSourceObj;
    /**
     * Built on first use and then reused, so text typed but not committed stays there between
     * openings.
     */
    private Dialog dialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_fw;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        fabu_fw_backRela = (RelativeLayout) findViewById(R.id.fabu_fw_backRela);
        fabu_fw_nextbtn = (TextView) findViewById(R.id.fabu_fw_nextbtn);
        //服务配置
        house_release_baseserver_tv = (TextView) findViewById(R.id.house_release_baseserver_tv);
        house_release_mangerserver_rlv = (RecyclerView) findViewById(R.id.house_release_mangerserver_rlv);
        layoutManager = new LinearLayoutManager(this);
        house_release_mangerserver_rlv.setLayoutManager(layoutManager);
        // Nested scrolling is turned off so the list moves with the page instead of scrolling on
        // its own.
        house_release_mangerserver_rlv.setNestedScrollingEnabled(false);
        // Lists the custom services. Prices are kept in cents and shown in yuan.
        commonAdapter = new CommonAdapter<ConfigHouseObj.StewardServiceBean>(this, R.layout.item_release_house_gexinfw, mDatas) {
            @Override
            protected void convert(ViewHolder holder, ConfigHouseObj.StewardServiceBean obj, int position) {
                EditText name = holder.getView(R.id.house_release_gexinfw_name_et);
                EditText price = holder.getView(R.id.house_release_gexinfw_price_et);
                // The watchers of the row's previous binding (kept in the tags) go before the
                // texts are set, so they write nothing into that binding's object.
                name.removeTextChangedListener((TextWatcher) name.getTag());
                price.removeTextChangedListener((TextWatcher) price.getTag());
                name.setText(obj.getName());
                // "1050" is displayed as 10.50; a price cleared in the field shows empty.
                String priceStr = TextUtils.isEmpty(obj.getPrice()) ? "" : Utils.minuteToYuan(Long.parseLong(obj.getPrice()));
                price.setText(priceStr);
                InputFilter[] inputFilters = {new CashierInputFilter()};
                price.setFilters(inputFilters);
                // The watcher is kept in the view's tag so the next binding of this recycled row
                // can find it and remove it.
                name.setTag(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Writes each keystroke into this row's object; mDatas.set puts the same
                        // object back at the same position.
                        obj.setName(name.getText().toString());
                        mDatas.set(position, obj);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                name.addTextChangedListener((TextWatcher) name.getTag());
                price.setTag(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String str = price.getText().toString();
                        String priceStr = "";
                        if (!TextUtils.isEmpty(str)) {
                            // Converts the typed amount to cents, for example "12.5" becomes 1250.
                            // An empty field stores an empty price, and nextStep rejects it.
                            priceStr = "" + Math.round(Double.parseDouble(str) * 100);
                        }
                        obj.setPrice(priceStr);
                        mDatas.set(position, obj);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                price.addTextChangedListener((TextWatcher) price.getTag());
            }
        };
        house_release_mangerserver_rlv.setAdapter(commonAdapter);
        house_release_gexinfw_add = (TextView) findViewById(R.id.house_release_gexinfw_add);


        house_release_fw_base_rlv = (RecyclerView) findViewById(R.id.house_release_fw_base_rlv);
        baseLayoutManager = new LinearLayoutManager(this);
        house_release_fw_base_rlv.setLayoutManager(baseLayoutManager);
        house_release_fw_base_rlv.setNestedScrollingEnabled(false);
        baseCommonAdapter = new CommonAdapter<ConfigHouseObj.StewardServiceBean>(this, R.layout.item_release_house_device, baseDatas) {
            @Override
            protected void convert(ViewHolder holder, final ConfigHouseObj.StewardServiceBean obj, final int position) {
                holder.setText(R.id.release_house_device_tv, obj.getName());
                SwitchButton switchButton = (SwitchButton) holder.getView(R.id.release_house_device_sw);
                // The previous binding's listener goes first, so setting the state changes no
                // other service.
                switchButton.setOnCheckedChangeListener(null);
                switchButton.setChecked(obj.isCheck());
                switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        obj.setCheck(isChecked);
                        baseDatas.set(position, obj);
                        // Rebinds every row after a toggle; each rebind detaches the switch
                        // listener before restoring the state, so this causes no further
                        // callbacks.
                        baseCommonAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        house_release_fw_base_rlv.setAdapter(baseCommonAdapter);
    }

    @Override
    public void initEvents() {
        fabu_fw_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fabu_fw_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
        //添加自定义服务
        house_release_gexinfw_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddServiceDialog();
            }
        });
    }

    @Override
    protected void loadData() {
        //服务配置
        baseDatas.clear();
        List<ConfigHouseObj.StewardServiceBean> listBean = MyApplication.getInstance().getHouseConfigObj().getStewardService();
        for (ConfigHouseObj.StewardServiceBean bean : listBean) {
            // Only the first must service is kept apart. Any later one with isMust 1 falls to the
            // else branch and becomes a switch like the rest.
            if (1 == bean.getIsMust() && mustBean == null) {
                mustBean = bean;
            } else {
                baseDatas.add(bean);
            }
        }
        commonAdapter.notifyDataSetChanged();
        if (mustBean != null) {
            house_release_baseserver_tv.setText(mustBean.getName());
        }
        // Present when an existing listing is being edited.
        HouseSourceDetailObj houseSourceDetailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (houseSourceDetailObj != null) {
            for (int i = 0; i < houseSourceDetailObj.getService().size(); i++) {
                // Saved services with id "0" are custom ones and come back as checked rows in
                // mDatas. Any other id checks the config switch whose numeric id matches as text,
                // so id 5 matches "5".
                if ("0".equals(houseSourceDetailObj.getService().get(i).getId())) {
                    ConfigHouseObj.StewardServiceBean bean = new ConfigHouseObj.StewardServiceBean();
                    bean.setId(0);
                    bean.setName(houseSourceDetailObj.getService().get(i).getName());
                    bean.setPrice(houseSourceDetailObj.getService().get(i).getPrice());
                    bean.setCheck(true);
                    mDatas.add(bean);
                } else {
                    for (int j = 0; j < baseDatas.size(); j++) {
                        if (houseSourceDetailObj.getService().get(i).getId().equals("" + baseDatas.get(j).getId())) {
                            baseDatas.get(j).setCheck(true);
                            baseDatas.set(j, baseDatas.get(j));
                        }
                    }
                }
            }
            commonAdapter.notifyDataSetChanged();
        }
    }

    //管家服务配置
    private void nextStep() {
        // Result order: the must service first, then the checked config services, then the checked
        // custom ones.
        List<ConfigHouseObj.StewardServiceBean> results = new ArrayList<>();
        if (mustBean != null)
            results.add(mustBean);
        //只添加选中的服务
        for (ConfigHouseObj.StewardServiceBean bean : baseDatas) {
            if (bean.isCheck()) {
                // Config services are sent with price 0, written onto the same bean held in
                // baseDatas.
                bean.setPrice("0");//没有价格默认为0   无需进行配置
                results.add(bean);
            }
        }
        //额外服务
        for (ConfigHouseObj.StewardServiceBean bean : mDatas) {
            //只添加选中的服务
            if (!bean.isCheck()) {
                continue;
            }
            // One incomplete checked custom row stops the whole step, and nothing is stored on
            // houseSourceObj.
            if (TextUtils.isEmpty(bean.getName()) || TextUtils.isEmpty(bean.getPrice())) {
                showToast("请填写完整信息");
                return;//如果有空直接return
            } else {
                results.add(bean);
            }
        }
        Gson gson = new Gson();
        // Gson's default naming makes the field names of StewardServiceBean the JSON keys.
        String serviceJson = gson.toJson(results);
        Log.e("house", "serviceJson=" + serviceJson);
        houseSourceObj.setServiceJson(serviceJson);

        Bundle bundle;


        // Reusing the incoming extras carries "editData" and any other extras on to the next
        // screen, with "data" replaced by the updated object.
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_ZP_Activity.class, bundle);
    }

    /**
     * 发布成功关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        // Runs on the main thread when FaBu_FB_Activity reports a successful create, so this step
        // closes along with the rest of the flow.
        finish();
    }

    //添加管家额外服务
    public void showAddServiceDialog() {

        // Three cases: a hidden existing dialog is shown again with its listeners intact; when
        // none exists, a new one is built and wired once; a dialog already showing is left as it
        // is.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        } else if (dialog == null) {
            dialog = DialogUtils.getCentertDialog(this, R.layout.dialog_house_add_service);
            final EditText editTextName = (EditText) dialog.findViewById(R.id.dialog_house_service_txt_et);
            final EditText editTextPrice = (EditText) dialog.findViewById(R.id.dialog_house_service_price_et);
            TextView cancel = (TextView) dialog.findViewById(R.id.dialog_house_rule_cancel_tv);
            TextView commit = (TextView) dialog.findViewById(R.id.dialog_house_rule_commit_tv);
            InputFilter[] inputFilters = {new CashierInputFilter()};
            editTextPrice.setFilters(inputFilters);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = editTextName.getText().toString();
                    String price = editTextPrice.getText().toString();
                    if (TextUtils.isEmpty(name)) {
                        ToastUtils.showShortToast(getApplicationContext(), "服务名不能为空");
                    } else if (TextUtils.isEmpty(price)) {
                        ToastUtils.showShortToast(getApplicationContext(), "价格不能为空");
                    } else {
                        // The fields are cleared only after a valid commit, so a cancelled entry
                        // is still there the next time the dialog opens.
                        editTextName.setText("");
                        editTextPrice.setText("");
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        ConfigHouseObj.StewardServiceBean obj = new ConfigHouseObj.StewardServiceBean();
                        obj.setId(0);
                        obj.setName(name);
                        // Stored in cents, rounded the same way as the row price watcher, for
                        // example "8.8" becomes 880.
                        obj.setPrice("" + Math.round(Double.parseDouble(price) * 100));
                        obj.setCheck(true);
                        // New custom services start checked, so nextStep includes them unless they
                        // are left incomplete.
                        mDatas.add(obj);
                        commonAdapter.notifyDataSetChanged();
                    }
                }
            });
            dialog.show();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initVariables so the finished screen gets no more events.
        EventBus.getDefault().unregister(this);
    }
}
