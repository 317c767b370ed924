/*
 * Lets the user edit their self-introduction: initViews fills the edit box from the "data" extra,
 * and the finish button passes the edited text to the presenter created in initData. Each
 * presenter callback (loading, result, error, no network) is turned into a Handler message with a
 * fixed code, so all dialogs, toasts and the screen's closing run in handleMessage on the
 * handler's thread. Codes are 8 and 9 for loading, 12 for success, 13 for a server error, 27 for
 * no network and 10 for a connection error. A successful method-22 result is handed back to the
 * caller through setResult, and the screen then closes.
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
import com.melreren.bean.IntroduceObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.SelfIntroPersenter;
import com.melreren.model.mvpinterf.SelfIntroMvpInterf;
import com.melreren.ui.base.BaseActivity;

public class SelfIntroActivity extends BaseActivity implements SelfIntroMvpInterf, View.OnClickListener {

    RelativeLayout selfIntro_back;
    EditText selfIntro_edit;
    TextView selfIntro_btn;

    SelfIntroPersenter selfIntroPersenter;

    /**
     * Dispatches on msg.what using the codes the callbacks below send; any other code is ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 9:
                    hideProgressDialog();
                    break;
                case 8:
                    showProgressDialog();
                    break;
                case 12:
                    // Only a success tagged with method 22 in arg1 shows the toast and closes the
                    // screen; other successes fall through with nothing shown.
                    if (22 == msg.arg1) {
                        showToast(getString(R.string.CHANGE_SUCCESS));
                        IntroduceObj introduceObj = (IntroduceObj) msg.obj;
                        Intent intent = new Intent();
                        intent.putExtra("Introduce", introduceObj.getIntroduce());
                        // The caller reads result code JUMP_SELFINTRO and the "Introduce" extra to
                        // show the saved text without reloading it.
                        setResult(PersonCenterActivity.JUMP_SELFINTRO, intent);
                        finish();
                    }
                    break;
                case 13:
                    // arg2 carries the server error code copied from the ServerErrorObj in
                    // onSuccess's failure branch; analyzeErrorCode turns it into the toast text.
                    int errorCode = msg.arg2;
                    String errorMsg = analyzeErrorCode(errorCode);
                    showToast(errorMsg);
                    break;
                case 27:
                    showToast(getString(R.string.NO_NETWORK));
                    break;
                case 10:
                    /**服务器连接错误**/
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the views already exist if the base class
        // looks them up during its own creation.
        setContentView(R.layout.activity_selfintroduction);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        selfIntro_back = (RelativeLayout) findViewById(R.id.selfIntro_back);
        selfIntro_edit = (EditText) findViewById(R.id.selfIntro_edit);
        selfIntro_btn = (TextView) findViewById(R.id.selfIntro_btn);
        /**设置原始数据**/
        String data = getIntent().getStringExtra("data");
        // A missing extra passes null here, which leaves the edit box empty.
        selfIntro_edit.setText(data);
    }

    @Override
    public void initListeners() {
        selfIntro_back.setOnClickListener(this);
        selfIntro_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // onClick calls this presenter, so it must be created here before the finish button can be
        // used.
        selfIntroPersenter = new SelfIntroPersenter(this);
        selfIntroPersenter.attachView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.selfIntro_back:   /**返回**/
                finish();
                break;
            case R.id.selfIntro_btn:    /**完成**/
                // The text is sent as typed, even when empty; this screen does no checks of its
                // own.
                String content = selfIntro_edit.getText().toString();
                selfIntroPersenter.toChangeSelfIntro(content);
                break;
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        // Both code and errorMsg are ignored, so every error shows the same connection-error
        // toast.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;
        // Only code 12 counts as success; any other code is treated as a failure, and mObj must
        // then be a ServerErrorObj or the cast throws.
        switch (code) {
            case 12:       /**请求成功**/
                msg = getMessage(12);
                // Only method 22 fills arg1 and obj; for any other method the message reaches the
                // handler without them and nothing is shown.
                switch (witchMethod) {
                    case 22:
                        IntroduceObj introduceObj = (IntroduceObj) mObj;
                        msg.arg1 = 22;
                        msg.obj = introduceObj;
                        break;
                }

                break;
            default:                /**请求失败**/
                msg = getMessage(13);
                ServerErrorObj serverErrorObj = (ServerErrorObj) mObj;
                msg.arg2 = serverErrorObj.getCode();
                msg.obj = serverErrorObj;
                break;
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
}
