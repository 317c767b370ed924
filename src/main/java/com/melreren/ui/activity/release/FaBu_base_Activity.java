/*
 * Handles the basic-information step of publishing a listing: house type, source style, room,
 * dweller and toilet counts, and area. Every choice except area comes from an option picker, which
 * puts the text on the view and the chosen index in the view's tag. In edit mode, handleEdit fills
 * the fields from "editData". nextStep checks that all six fields are set, converts the indexes
 * back into stored values on a new HouseSourceObj, and passes it to FaBu_WZ_Activity under "data".
 * A HouseReleaseEvent closes the screen.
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
import com.melreren.app.MyApplication;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.model.HouseSourceModel;
import com.melreren.ui.base.BasicActivityV2;
import com.melreren.util.HouseReleaseConfigUtil;
import com.melreren.util.PickerUtils;
import com.melreren.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 发布房源--基本信息
 */

public class FaBu_base_Activity extends BasicActivityV2 {
    private RelativeLayout fabu_base_backRela;
    private TextView fabu_base_nextbtn;
    /**
     * These are TextViews filled by the picker, so their text is the chosen number itself.
     */
    private TextView house_release_count_et, house_release_peoplenum_et, house_release_toiletnum_et;
    private TextView house_release_type_tv;
    private TextView house_release_sourcetype_tv;
    private RelativeLayout house_release_type_rl;
    private RelativeLayout house_release_sourcetype_rl;
    /**
     * Present only when editing an existing listing, read from the "editData" extra.
     */
    private HouseSourceDetailObj houseSourceDetailObj;
    private HouseSourceModel houseSourceModel = new HouseSourceModel();
    private ConfigHouseObj houseConfigObj;
    private EditText house_release_acreage_et;
    /**
     * Built up in this step and passed to the next activity; in edit mode it also carries the
     * existing id.
     */
    private HouseSourceObj houseSourceObj = new HouseSourceObj();

    @Override
    protected int getTitleLayoutResource() {
        return 0;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_fabu_base;
    }

    @Override
    protected int getLoadingLayoutResource() {
        return R.layout.dialog_custom_loading;
    }

    @Override
    protected int getErrorLayoutResource() {
        return R.layout.activity_default_error_layout;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {
        houseSourceDetailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViewsV2() {
        fabu_base_backRela = (RelativeLayout) findViewById(R.id.fabu_base_backRela);
        fabu_base_nextbtn = (TextView) findViewById(R.id.fabu_base_nextbtn);
        house_release_type_rl = (RelativeLayout) findViewById(R.id.house_release_type_rl);
        house_release_type_tv = (TextView) findViewById(R.id.house_release_type_tv);
        house_release_count_et = (TextView) findViewById(R.id.house_release_count_et);
        house_release_peoplenum_et = (TextView) findViewById(R.id.house_release_peoplenum_et);
        house_release_toiletnum_et = (TextView) findViewById(R.id.house_release_toiletnum_et);
        house_release_sourcetype_tv = (TextView) findViewById(R.id.house_release_sourcetype_tv);
        house_release_sourcetype_rl = (RelativeLayout) findViewById(R.id.house_release_sourcetype_rl);
        house_release_acreage_et = (EditText) findViewById(R.id.house_release_acreage_et);
    }

    @Override
    protected void initEventsV2() {
        fabu_base_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        fabu_base_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextStep();
            }
        });

        house_release_type_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type picker uses getHouseTypeList, and the index it stores becomes the
                // 1-based type value in nextStep.
                showSelectType(HouseReleaseConfigUtil.getHouseTypeList(), house_release_type_tv);
            }
        });
        house_release_sourcetype_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The source picker shows display texts, but nextStep turns the index into an
                // entry of the key array, so the two arrays must match index for index.
                showSelectType(HouseReleaseConfigUtil.getHouseTypeDisplayArray(), house_release_sourcetype_tv);
            }
        });
        house_release_count_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rooms range from 1 to 10, dwellers from 1 to 15 and toilets from 0 to 10; the
                // picked text is stored as is.
                showSelectType(HouseReleaseConfigUtil.getNumberArray(1, 10), house_release_count_et);
            }
        });
        house_release_peoplenum_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectType(HouseReleaseConfigUtil.getNumberArray(1, 15), house_release_peoplenum_et);
            }
        });
        house_release_toiletnum_et.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectType(HouseReleaseConfigUtil.getNumberArray(0, 10), house_release_toiletnum_et);
            }
        });
    }

    @Override
    protected void loadDataV2() {
        houseConfigObj = MyApplication.getInstance().getHouseConfigObj();
        // Runs after the views are bound, since handleEdit writes into them.
        handleEdit();
    }

    /**
     * 处理编辑时数据
     */
    private void handleEdit() {
        if (houseSourceDetailObj != null) {
            houseSourceObj.setId(houseSourceDetailObj.getId());
            // The stored type is 1-based and the tag 0-based: type "2" gives tag 1 and list entry
            // 1. Integer.parseInt throws if the type is not numeric.
            house_release_type_tv.setTag(Integer.parseInt(houseSourceDetailObj.getType()) - 1);
            house_release_type_tv.setText(HouseReleaseConfigUtil.getHouseTypeList().get(Integer.parseInt(houseSourceDetailObj.getType())-1));
            house_release_count_et.setText(houseSourceDetailObj.getRoom());
            house_release_peoplenum_et.setText(houseSourceDetailObj.getDwell());
            house_release_toiletnum_et.setText(houseSourceDetailObj.getToilet());
            //style为键值，用其在HouseReleaseConfigUtil.getHouseTypeKeyArray()中的下标回填显示文本
            house_release_sourcetype_tv.setTag(HouseReleaseConfigUtil.getHouseTypeKeyArray().indexOf(houseSourceDetailObj.getStyle()));
            // The tag holds an Integer, so toString and parseInt give back the same index used for
            // the display text.
            String styleText=HouseReleaseConfigUtil.getHouseTypeDisplayArray().get(Integer.parseInt(house_release_sourcetype_tv.getTag().toString()));
            house_release_sourcetype_tv.setText(styleText);

            house_release_acreage_et.setText(houseSourceDetailObj.getAcreage());
        }
    }

    private void nextStep() {
        //参数判断
        String type = house_release_type_tv.getTag() == null ? "" : house_release_type_tv.getTag().toString();
        String roomCount = house_release_count_et.getText().toString();
        String peoplenum = house_release_peoplenum_et.getText().toString();
        String toiletnum = house_release_toiletnum_et.getText().toString();
        String sourcetype = house_release_sourcetype_tv.getTag() == null ? "" : house_release_sourcetype_tv.getTag().toString();
        String acreage = house_release_acreage_et.getText().toString();

        // All six fields are required; the area is checked only for being non-empty.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(roomCount) || TextUtils.isEmpty(peoplenum)
                || TextUtils.isEmpty(toiletnum) || TextUtils.isEmpty(sourcetype) || TextUtils.isEmpty(acreage)) {
            ToastUtils.showShortToast(this, "请填写完整房源信息");
            return;
        }
        houseSourceObj.setRoom(roomCount);
        houseSourceObj.setDwell(peoplenum);
        houseSourceObj.setToilet(toiletnum);

        // The source index becomes its key, and the type index is raised by one: tag 0 gives 1,
        // which concatenation turns into "1".
        String key = HouseReleaseConfigUtil.getHouseTypeKeyArray().get(Integer.parseInt(sourcetype));
        houseSourceObj.setStyle(key);
        houseSourceObj.setType(Integer.parseInt(type) + 1 + "");
        houseSourceObj.setAcreage(acreage);

        Log.d("house", "type: " + houseSourceObj.getType());
        Log.d("house", "roomCount: " + houseSourceObj.getRoom());
        Log.d("house", "peoplenum: " + houseSourceObj.getDwell());
        Log.d("house", "toiletnum: " + houseSourceObj.getToilet());
        Log.d("house", "sourcetype: " + houseSourceObj.getStyle());
        Log.d("house", "acreage: " + houseSourceObj.getAcreage());

        Bundle bundle;

        // Reusing the incoming extras keeps "editData" available to later steps.
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }

        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_WZ_Activity.class, bundle);
    }


    // This method will be called when a MessageEvent is posted
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        // Delivered on the main thread, so the step closes once the release flow is done.
        finish();
    }

    /**
     * Used by all five pickers; the tag is an Integer, so nextStep reads it back as a decimal
     * index string.
     */
    public void showSelectType(List<String> list, final TextView view) {
        PickerUtils.showOptionPicker(this, list, new PickerUtils.OnOptionPickerListener() {
            @Override
            public void onOptionPicked(final int position, final String option) {
                view.setText(option);
                view.setTag(position);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Matches the registration in initVariablesV2 so that later events are no longer delivered
        // to this activity.
        super.onDestroy();
        // Unregister
        EventBus.getDefault().unregister(this);
    }
}
