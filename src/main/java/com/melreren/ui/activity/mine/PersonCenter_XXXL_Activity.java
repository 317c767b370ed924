/*
 * Screen for editing a school name and an education level. The school name fills an edit box from
 * the "data1" extra. The level is a 1-based index into the education string array; it comes from
 * "data2" and can be changed with an option picker. The confirm button passes both values to
 * XxxlPersenter for an empty check and then a submit, with the level sent as a decimal string.
 * Presenter callbacks are funnelled as Messages into handler, which on success returns the
 * server's school and education values to the caller and finishes.
 */
package com.melreren.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.XxxlObj;
import com.melreren.biz.persenter.XxxlPersenter;
import com.melreren.model.mvpinterf.XxxlMvpInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.PickerUtils;

public class PersonCenter_XXXL_Activity extends BaseActivity implements XxxlMvpInterf, View.OnClickListener {

    RelativeLayout xxxl_back;
    EditText xxxl_xxEdit;
    TextView xxxl_confirmBtn;
    XxxlPersenter xxxlPersenter;
    TextView xxxl_xl;
    /**
     * This field holds the selected education level as a 1-based index into R.array.education; -1
     * means no level has been chosen yet. It is set from the incoming extra or from the picker,
     * and it is sent on submit. For example, picking the third item stores 3 and submits "3".
     */
    private int XL_TAG = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_personcenter_xxxl);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xxxl_back:
                this.finish();
                break;
            case R.id.xxxl_xl:
                showXlDialog();
                break;
            case R.id.xxxl_confirmBtn:
                String xx = xxxl_xxEdit.getText().toString();
                //检测空
                boolean isStrEmpty = xxxlPersenter.xxxlIsEmpty(xx,XL_TAG);
                // The level is passed to the empty check alongside the school text. The submit
                // runs only when xxxlIsEmpty returns false, and it sends the level as text, so -1
                // would go out as "-1".
                if (!isStrEmpty) xxxlPersenter.toSubmitXxxl(xx,String.valueOf(XL_TAG));
                break;
        }
    }

    private void showXlDialog() {
        // The array is read each time the picker opens. It is final so the listener can index it
        // with the picked position.
        final String[] items = getResources().getStringArray(R.array.education);
        PickerUtils.showOptionPicker(this, items, new PickerUtils.OnOptionPickerListener() {

            @Override
            public void onOptionPicked(int position, String option) {
                xxxl_xl.setText(items[position]);
                // Picker positions start at 0 and levels start at 1, so position 0 stores 1 and
                // position 2 stores 3.
                XL_TAG = position + 1;
            }
        });
    }

    @Override
    public void initViews() {
        xxxl_back = (RelativeLayout) findViewById(R.id.xxxl_back);
        xxxl_xxEdit = (EditText) findViewById(R.id.xxxl_xxEdit);
        xxxl_confirmBtn = (TextView) findViewById(R.id.xxxl_confirmBtn);
        xxxl_xl = (TextView) findViewById(R.id.xxxl_xl);
        //获取传值
        String schoolName = getIntent().getStringExtra("data1");
        // A missing "data2" extra gives -1. Zero or any negative value leaves XL_TAG at -1 and the
        // label untouched. A positive tag must not exceed the array length, or items[xlTag - 1]
        // goes out of range.
        int xlTag = getIntent().getIntExtra("data2",-1);
        xxxl_xxEdit.setText(schoolName);
        if(xlTag > 0 ){
            XL_TAG = xlTag;
            String[] items = getResources().getStringArray(R.array.education);
            // This is the picker's mapping in reverse: tag 2 shows items[1].
            xxxl_xl.setText(items[xlTag - 1]);
        }
    }

    @Override
    public void initListeners() {
        xxxl_back.setOnClickListener(this);
        xxxl_confirmBtn.setOnClickListener(this);
        // All three listeners, including the level label that opens the picker, are routed to
        // onClick.
        xxxl_xl.setOnClickListener(this);//弹出学历Dialog
    }

    @Override
    public void initData() {
        xxxlPersenter = new XxxlPersenter(this);
        xxxlPersenter.attachView(this);
    }

    @Override
    public void onError(String code, String errorMsg) {
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;
        // Success with witchMethod 55 attaches the XxxlObj and sets arg1 to 55. A non-12 code
        // expects mObj to be a ServerErrorObj, and its code travels in arg2 for case 13.
        if (code == 12) {
            msg = getMessage(12);
            if (witchMethod == 55) {
                XxxlObj xxxlObj = (XxxlObj) mObj;
                msg.arg1 = 55;
                msg.obj = xxxlObj;
            }
        } else {
            msg = getMessage(13);
            ServerErrorObj serverErrorObj = (ServerErrorObj) mObj;
            msg.arg2 = serverErrorObj.getCode();
            msg.obj = serverErrorObj;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void showLoading() {
        Message msg = getMessage(8);
        handler.sendMessage(msg);
    }

    @Override
    public void hideLoading() {
        Message msg = getMessage(9);
        handler.sendMessage(msg);
    }

    @Override
    public void noNetWork() {
        Message msg = getMessage(27);
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 12:
                    // Unlike the other profile screens, the success toast is inside the arg1
                    // check, so a success for another method shows nothing.
                    if (55 == msg.arg1) {
                        XxxlObj xxxlObj = (XxxlObj) msg.obj;

                        showToast(getString(R.string.SUBMIT_SUCCESS));
                        final Intent intent = new Intent();
                        intent.putExtra("School", xxxlObj.getSchool());
                        // Both extras come from the server's XxxlObj, not from the widgets on this
                        // screen.
                        intent.putExtra("Education", xxxlObj.getEducation());
                        // Result code JUMP_XXXL returns both "School" and "Education" to the
                        // caller.
                        setResult(PersonCenterActivity.JUMP_XXXL, intent);
                        finish();
                    }
                    break;
                case 13:
                    int errorCode = msg.arg2;
                    String errorMsg = analyzeErrorCode(errorCode);
                    showToast(errorMsg);
                    break;
                case 8:
                    showProgressDialog();
                    break;
                case 9:
                    hideProgressDialog();
                    break;
                case 27:
                    showToast(getString(R.string.NO_NETWORK));
                    break;
            }
        }
    };
}
