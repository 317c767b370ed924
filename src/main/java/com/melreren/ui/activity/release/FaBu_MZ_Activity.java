/*
 * Collects a listing's title and description, writes them into the HouseSourceObj handed over in
 * the "data" extra, and forwards that object to FaBu_SZ_Activity. When an "editData" extra is
 * present, both fields start from the existing listing's values. The screen registers with the
 * default EventBus during setup and unregisters in onDestroy. While registered, a posted
 * HouseReleaseEvent closes it together with the other release screens that subscribe to that
 * event.
 */
package com.melreren.ui.activity.release;

import android.os.Bundle;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBu_MZ_Activity extends BasicActivity {
    private RelativeLayout fabu_mz_backRela;
    private TextView fabu_mz_nextbtn;
    private EditText house_release_title_et;
    private EditText house_release_description_et;

    /**
     * Form object shared along the release steps, read from the "data" extra. nextStep writes into
     * it, so the extra must be present before the next button is pressed.
     */
    private HouseSourceObj houseSourceObj;

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_mz;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        fabu_mz_backRela = (RelativeLayout) findViewById(R.id.fabu_mz_backRela);
        fabu_mz_nextbtn = (TextView) findViewById(R.id.fabu_mz_nextbtn);
        house_release_title_et = (EditText) findViewById(R.id.house_release_title_et);
        house_release_description_et = (EditText) findViewById(R.id.house_release_description_et);
        // Listeners are attached only after the lookups above, because both handlers go through
        // these fields.
        initEvents();
    }

    @Override
    protected void initEvents() {
        fabu_mz_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fabu_mz_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    @Override
    protected void loadData() {
        HouseSourceDetailObj detailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (null != detailObj) {
            house_release_title_et.setText(detailObj.getTitle());
            house_release_description_et.setText(detailObj.getDescription());
        }
    }

    /**
     * Finishing on this event lets a single post close this screen along with the other steps
     * still on the back stack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        finish();
    }

    private void nextStep() {
        String title = house_release_title_et.getText().toString();
        String description = house_release_description_et.getText().toString();
        // TextUtils.isEmpty rejects only null or zero-length text, so a field holding just spaces
        // passes this check.
        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
            houseSourceObj.setTitle(title);
            houseSourceObj.setDescription(description);
            Bundle bundle;
            Log.e("house", "title=" + title);
            Log.e("house", "description=" + description);
            // Reusing the incoming extras keeps entries such as "editData" for the next screen, so
            // it can prefill as well; only "data" is replaced below.
            if (getIntent().getExtras() == null) {
                bundle = new Bundle();
            } else {
                bundle = getIntent().getExtras();
            }
            bundle.putSerializable("data", houseSourceObj);
            startActivity(FaBu_SZ_Activity.class, bundle);
        } else {
            // If either field is empty, nothing is written to houseSourceObj and the screen stays
            // open.
            ToastUtils.showShortToast(getApplicationContext(), "请输入完整描述");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
