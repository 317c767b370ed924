/*
 * Screen for editing the user's interest text. The value passed under the "data" extra fills an
 * edit box, and the confirm button submits it through XqtcPersenter unless xqtcIsEmpty rejects it.
 * Each presenter callback turns its outcome into a Message for handler, which shows toasts or the
 * progress dialog. After a successful submit, the handler returns the server's interest value to
 * the caller and closes the screen.
 */
package com.melreren.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.XqtcObj;
import com.melreren.biz.persenter.XqtcPersenter;
import com.melreren.model.mvpinterf.XqtcMvpInterf;
import com.melreren.ui.base.BaseActivity;

public class PersonCenter_XQTC_Activity extends BaseActivity implements XqtcMvpInterf, View.OnClickListener {
    RelativeLayout xqtc_back;
    EditText xqtc_edit;
    TextView xqtc_confirmBtn;
    XqtcPersenter xqtcPersenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // As on the nickname screen, the layout is set before super.onCreate so that the
        // findViewById lookups can find these ids.
        setContentView(R.layout.activity_personcenter_xqtc);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.xqtc_back:
                this.finish();
                break;
            case R.id.xqtc_confirmBtn:
                String interest = xqtc_edit.getText().toString();
                // The submit runs only when xqtcIsEmpty returns false; otherwise the click ends
                // here.
                boolean isStrEmpty = xqtcPersenter.xqtcIsEmpty(interest);
                if (!isStrEmpty) xqtcPersenter.toSubmitXqtc(interest);
                break;
        }
    }

    @Override
    public void initViews() {
        xqtc_back = (RelativeLayout) findViewById(R.id.xqtc_back);
        xqtc_edit = (EditText) findViewById(R.id.xqtc_edit);
        xqtc_confirmBtn = (TextView) findViewById(R.id.xqtc_confirmBtn);
        //获取传值
        String interest = getIntent().getStringExtra("data");
        xqtc_edit.setText(interest);
    }

    @Override
    public void initListeners() {
        xqtc_back.setOnClickListener(this);
        xqtc_confirmBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // onClick relies on this presenter without a null check, so initData must run before any
        // confirm click is handled.
        xqtcPersenter = new XqtcPersenter(this);
        xqtcPersenter.attachView(this);
    }

    @Override
    public void onError(String code, String errorMsg) {
        // All presenter errors map to the single connection-error toast; the code and message
        // passed in are not shown.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;
        // Only witchMethod 54 attaches the XqtcObj and sets arg1 to 54. A non-12 code expects mObj
        // to be a ServerErrorObj, and its code goes into arg2 for case 13.
        if (code == 12) {
            msg = getMessage(12);
            if (witchMethod == 54) {
                XqtcObj xqtcObj = (XqtcObj) mObj;
                msg.arg1 = 54;
                msg.obj = xqtcObj;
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

    /**
     * This handler is bound to the main thread's Looper, so callbacks from any thread do their UI
     * work here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // These two logs run for every message, including loading and error messages, before
            // the switch.
            Log.d("--特长1---》", msg.arg1 + "");
            Log.d("--特长2---》", msg.arg2 + "");
            switch (msg.what) {
                case 10:
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 12:
                    // The toast is shown for any case-12 message, even when arg1 is not 54 and the
                    // screen stays open.
                    showToast(getString(R.string.SUBMIT_SUCCESS));
                    Log.d("--特长---》", msg.arg1 + "");
                    if (54 == msg.arg1) {

                        XqtcObj xqtcObj = (XqtcObj) msg.obj;
                        final Intent intent = new Intent();
                        // The value returned is the interest from the server's XqtcObj, not the
                        // edit box text.
                        intent.putExtra("interest", xqtcObj.getInterest());
                        // Result code JUMP_XQTC with the extra "interest" is what the caller reads.
                        // This screen posts no EventBus event.
                        setResult(PersonCenterActivity.JUMP_XQTC, intent);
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
