/*
 * Pricing step of the release flow: the user enters rent and deposit, which are stored on
 * HouseSourceObj as whole cents before FaBu_FB_Activity opens. When an "editData" extra is
 * present, loadData fills both fields from the saved amounts divided by 100. The screen registers
 * with EventBus in initVariables, unregisters in onDestroy, and closes when a HouseReleaseEvent
 * arrives.
 */
package com.melreren.ui.activity.release;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.ToastUtils;
import com.melreren.view.CashierInputFilter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBu_JG_Activity extends BasicActivity {
    private RelativeLayout fabu_jg_backRela;
    private TextView fabu_jg_nextbtn;
    private EditText house_release_price_et;
    private EditText house_release_yj_price_et;
    private HouseSourceObj houseSourceObj;

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_jg;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);

    }

    @Override
    public void initViews() {

        fabu_jg_backRela = (RelativeLayout) findViewById(R.id.fabu_jg_backRela);
        fabu_jg_nextbtn = (TextView) findViewById(R.id.fabu_jg_nextbtn);

        house_release_price_et = (EditText) findViewById(R.id.house_release_price_et);
        house_release_yj_price_et = (EditText) findViewById(R.id.house_release_yj_price_et);
        InputFilter[] inputFilters = {new CashierInputFilter()};
        // Both fields share one filter array instance.
        house_release_price_et.setFilters(inputFilters);
        house_release_yj_price_et.setFilters(inputFilters);
    }

    @Override
    protected void loadData() {
        HouseSourceDetailObj houseSourceDetailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (houseSourceDetailObj != null) {
            // Saved amounts are in cents. "1050" shows as "10.5" and "100000" as "1000.0", because
            // float-to-string keeps at least one decimal.
            String price = "" + (Float.parseFloat(houseSourceDetailObj.getPrice()) / 100);
            String yj_price = "" + ((Float.parseFloat(houseSourceDetailObj.getPledge())) / 100);
            house_release_price_et.setText(price);
            house_release_yj_price_et.setText(yj_price);
        }
    }

    @Override
    protected void initEvents() {
        fabu_jg_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fabu_jg_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    /**
     * 发布成功关闭页面
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        finish();
    }

    //保存定价信息
    private void nextStep() {
//        "price":"房租","pledge":"押金",
//       后台单价单位为分 押金需要大于等于1元

        String price = house_release_price_et.getText().toString();
        String yjPrice = house_release_yj_price_et.getText().toString();

        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(yjPrice)) {
            ToastUtils.showShortToast(getApplicationContext(), "请输入完整信息");
            return;
        }

        // Rounds to whole cents. An int caps the amount at about 21.4 million whole units.
        int priceInt = (int) Math.round(Double.parseDouble(price) * 100);
        int yjPriceInt = (int) Math.round(Double.parseDouble(yjPrice) * 100);


        // A deposit below 100 cents, that is under 1 yuan, is refused. Rent has no lower bound
        // here, so 0 passes.
        if (yjPriceInt < 100) {
            showToast("押金不能小于1元");
            return;
        }
        houseSourceObj.setPrice("" + priceInt);
        houseSourceObj.setPledge("" + yjPriceInt);
        Log.e("house", "price=" + houseSourceObj.getPrice());
        Log.e("house", "yjPrice=" + houseSourceObj.getPledge());
        // A fresh Bundle, unlike the service step, so only "data" reaches FaBu_FB_Activity.
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_FB_Activity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register in initVariables.
        EventBus.getDefault().unregister(this);
    }


}
