/*
 * Edits the user's age and submits it through AgePersenter, starting from an age passed in the
 * launching intent. The presenter reports back through the AgeMvpInterf callbacks. Each callback
 * only posts a coded Message to the handler, so all toasts, dialogs and result handling happen
 * there, on the main thread. A successful save returns the new age to the caller with result code
 * JUMP_AGE and closes the screen.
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
import com.melreren.bean.AgeObj;
import com.melreren.bean.BaseObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.AgePersenter;
import com.melreren.model.mvpinterf.AgeMvpInterf;
import com.melreren.ui.base.BaseActivity;

public class PersonCenter_AGE_Activity extends BaseActivity implements AgeMvpInterf, View.OnClickListener {
    RelativeLayout age_back;
    EditText age_edit;
    TextView age_confirmBtn;
    AgePersenter agePersenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate. Any view lookup made during that call
        // therefore finds this layout's views.
        setContentView(R.layout.activity_personcenter_age);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.age_back:
                finish();
                break;
            case R.id.age_confirmBtn:
                String age = age_edit.getText().toString();
                // Submission runs only when ageIsEmpty returns false, so an empty field never
                // reaches the server.
                boolean isStrEmpty = agePersenter.ageIsEmpty(age);
                if (!isStrEmpty) {
                    agePersenter.toSubmitAge(age);
                }
                break;
        }
    }

    @Override
    public void initViews() {
        age_back = (RelativeLayout) findViewById(R.id.age_back);
        age_edit = (EditText) findViewById(R.id.age_edit);
        age_confirmBtn = (TextView) findViewById(R.id.age_confirmBtn);
        // The field is pre-filled with the current age from the "data" extra.
        String str = getIntent().getStringExtra("data");
        age_edit.setText(str);
    }

    @Override
    public void initListeners() {
        age_back.setOnClickListener(this);
        age_confirmBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter is created and attached here. The confirm button uses it, so a click
        // before this runs would have no presenter.
        agePersenter = new AgePersenter(this);
        agePersenter.attachView(this);
    }

    @Override
    public void onError(String code, String errorMsg) {
        // The error text is not passed on. Every failure of this kind shows the same connect-error
        // string.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;
        if (code == 12) {
            // Every success code leads to the success toast. The age object is attached only when
            // the answering method is 57.
            msg = getMessage(12);
            //提交或修改年龄成功
            if (witchMethod == 57) {
                AgeObj ageObj = (AgeObj) mObj;
                msg.arg1 = 57;
                msg.obj = ageObj;
            }
        } else {
            msg = getMessage(13);
            // Any code other than 12 is treated as a server error. Its numeric code goes in arg2,
            // which the handler turns into text.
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

    /**
     * The handler is created without a looper argument, so it is bound to the thread that builds
     * the activity. Presenter callbacks are therefore handled on the main thread, where the UI may
     * be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8://显示加载框
                    showProgressDialog();
                    break;
                case 9://隐藏加载框
                    hideProgressDialog();
                    break;
                case 12://提交成功
                    showToast(getString(R.string.SUBMIT_SUCCESS));
                    // Only a method-57 success carries an AgeObj, so the result is set and the
                    // screen closed only in that case.
                    if (57 == msg.arg1) {
                        AgeObj ageObj = (AgeObj) msg.obj;
                        Intent intent = new Intent();
                        // The age is returned as a string under "age" with result code JUMP_AGE,
                        // for the launching screen to read in onActivityResult.
                        intent.putExtra("age", String.valueOf(ageObj.getAge()));
                        setResult(PersonCenterActivity.JUMP_AGE, intent);
                        finish();
                    }
                    break;
                case 10://连接服务器失败
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 13://服务器返回错误码
                    int errorCode = msg.arg2;
                    // analyzeErrorCode turns the server's numeric code into the text shown in the
                    // toast.
                    String errorMsg = analyzeErrorCode(errorCode);
                    showToast(errorMsg);
                    break;
                case 27://无网络
                    showToast(getString(R.string.NO_NETWORK));
                    break;
            }
        }
    };


}
