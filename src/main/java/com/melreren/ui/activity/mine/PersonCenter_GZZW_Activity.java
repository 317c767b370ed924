/*
 * Edits the user's company and position and submits both through GzzwPersenter, starting from the
 * values passed in the launching intent. The presenter's GzzwMvpInterf callbacks only post coded
 * Messages to the handler, so all UI work happens there, on the main thread. A successful save
 * does two things: it broadcasts the new position as a PersonalDataEvent and returns both values
 * with result code JUMP_GZZW. Then the screen closes.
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
import com.melreren.bean.GszwObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.GzzwPersenter;
import com.melreren.eventbus.PersonalDataEvent;
import com.melreren.model.mvpinterf.GzzwMvpInterf;
import com.melreren.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class PersonCenter_GZZW_Activity extends BaseActivity implements GzzwMvpInterf, View.OnClickListener {
    RelativeLayout gzzw_back;
    EditText gzzw_gsEdit, gzzw_zwEdit;
    TextView gzzw_confirmBtn;
    GzzwPersenter gzzwPersenter;
    private int XL_TAG = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before the superclass onCreate, so view lookups during that call see
        // this layout.
        setContentView(R.layout.activity_personcenter_gzzw);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        gzzw_back = (RelativeLayout) findViewById(R.id.gzzw_back);
        gzzw_gsEdit = (EditText) findViewById(R.id.gzzw_gsEdit);
        gzzw_zwEdit = (EditText) findViewById(R.id.gzzw_zwEdit);
        gzzw_confirmBtn = (TextView) findViewById(R.id.gzzw_confirmBtn);
        // The company comes from the "data1" extra and the position from "data2". A missing extra
        // leaves its field empty.
        String company = getIntent().getStringExtra("data1");
        String position = getIntent().getStringExtra("data2");
        gzzw_gsEdit.setText(company);
        gzzw_zwEdit.setText(position);
    }

    @Override
    public void initListeners() {
        gzzw_back.setOnClickListener(this);
        gzzw_confirmBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Created here rather than in onCreate. The confirm click depends on it, so it must exist
        // before the user can submit.
        gzzwPersenter = new GzzwPersenter(this);
        gzzwPersenter.attachView(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.gzzw_back:
                finish();
                break;
            case R.id.gzzw_confirmBtn:
                String gs = gzzw_gsEdit.getText().toString();
                String zw = gzzw_zwEdit.getText().toString();
                // Submission is skipped whenever gszwIsEmpty returns true for the pair of texts.
                boolean isStrEmpty = gzzwPersenter.gszwIsEmpty(gs, zw);
                if (!isStrEmpty) {
                    gzzwPersenter.toSubmitGszw(gs, zw);
                }
                break;
        }
    }


    @Override
    public void onError(String code, String errorMsg) {
        // The error text is ignored, so every failure here shows the fixed connect-error message.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;
        if (code == 12) {
            // For code 12 the object is attached only when the answering method is 56. Other
            // methods leave arg1 unset, and the handler then does nothing.
            msg = getMessage(12);
            //提交或修改公司职位成功
            if (witchMethod == 56) {
                GszwObj gszwObj = (GszwObj) mObj;
                msg.arg1 = 56;
                msg.obj = gszwObj;
            }
        } else {
            msg = getMessage(13);
            // Any non-12 code is read as a ServerErrorObj; its numeric code travels in arg2.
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
     * The handler is created without a looper, so it runs on the activity's creating thread.
     * Posting the event and calling finish therefore happen on the main thread.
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
                    // Unlike a bare code-12 message, only a method-56 result shows the success
                    // toast and closes the screen.
                    if (56 == msg.arg1) {
                        GszwObj gszwObj = (GszwObj) msg.obj;
                        showToast(getString(R.string.SUBMIT_SUCCESS));
                        // Only the position is put on the event, as its job, for subscribers
                        // elsewhere. The company is returned solely through the result intent.
                        PersonalDataEvent personalDataEvent = new PersonalDataEvent();
                        personalDataEvent.setJob(gszwObj.getPosition());
                        EventBus.getDefault().post(personalDataEvent);
                        Intent intent = new Intent();
                        intent.putExtra("company", gszwObj.getCompany());
                        intent.putExtra("position", gszwObj.getPosition());
                        // Result code JUMP_GZZW carries both "company" and "position" back to the
                        // launching screen.
                        setResult(PersonCenterActivity.JUMP_GZZW, intent);
                        finish();
                    }
                    break;
                case 10://连接服务器失败
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 13://服务器返回错误码
                    int errorCode = msg.arg2;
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
