/*
 * Screen for editing the user's nickname: the value passed under the "data" extra fills an edit
 * box, and the confirm button hands the typed text to NickNamePersenter unless its empty check
 * rejects it. The presenter reports back through the NickNameMvpInterf callbacks. Each callback
 * only wraps its outcome in a Message and sends it to handler, so every toast, the progress dialog
 * and closing the screen happen inside handleMessage. After a successful nickname submit, the
 * server's nickname is posted as a PersonalDataEvent and also returned to the caller as an
 * activity result before the screen closes.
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
import com.melreren.bean.NickNameObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.NickNamePersenter;
import com.melreren.eventbus.PersonalDataEvent;
import com.melreren.model.mvpinterf.NickNameMvpInterf;
import com.melreren.ui.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;

public class PersonCenter_NC_Activity extends BaseActivity implements NickNameMvpInterf, View.OnClickListener {
    RelativeLayout nickName_back;
    EditText nickName_edit;
    TextView nickName_confirmBtn;
    NickNamePersenter nickNamePersenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set ahead of super.onCreate. findViewById in initViews returns null for
        // these ids while no layout is set, so any setup reached from the base onCreate depends on
        // this order.
        setContentView(R.layout.activity_personcenter_nickname);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nickName_back:
                this.finish();
                break;
            case R.id.nickName_confirmBtn:
                String nickName = nickName_edit.getText().toString();
                // A true result from nickNameIsEmpty blocks the submit, and this click then does
                // nothing further here.
                boolean isStrEmpty = nickNamePersenter.nickNameIsEmpty(nickName);
                if(!isStrEmpty)nickNamePersenter.toSubmitNickName(nickName);
                break;
        }
    }

    @Override
    public void initViews() {
        nickName_back = (RelativeLayout) findViewById(R.id.nickName_back);
        nickName_edit = (EditText) findViewById(R.id.nickName_edit);
        nickName_confirmBtn = (TextView) findViewById(R.id.nickName_confirmBtn);
        //获取传值
        String nickName = getIntent().getStringExtra("data");
        // If the "data" extra is missing, the value is null, and setText shows null as empty text.
        nickName_edit.setText(nickName);
    }

    @Override
    public void initListeners() {
        nickName_back.setOnClickListener(this);
        nickName_confirmBtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter is created and attached only here, and onClick uses it without a null
        // check, so confirm clicks must not be handled before initData has run.
        nickNamePersenter = new NickNamePersenter(this);
        nickNamePersenter.attachView(this);
    }

    @Override
    public void onError(String code, String errorMsg) {
        // Every error reported by the presenter ends in the same connection-error toast in case
        // 10; the code and errorMsg arguments are not used.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;
        // A code of 12 counts as success. Any other code expects mObj to be a ServerErrorObj,
        // whose getCode value is carried in arg2 for analyzeErrorCode in case 13. Only witchMethod
        // 58 attaches the NickNameObj and sets arg1. For any other method, arg1 is left as
        // getMessage produced it, so the handler toasts success but does not return a result or
        // finish.
        if (code == 12) {
            msg = getMessage(12);
            if (witchMethod == 58) {
                NickNameObj nickNameObj = (NickNameObj) mObj;
                msg.arg1 = 58;
                msg.obj = nickNameObj;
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
     * The Handler is built as a field with the no-argument constructor, so it binds to the Looper
     * of the thread constructing the activity, which is the main thread. The presenter callbacks
     * above may arrive on any thread and reach the views only through this handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 12:
                    // The success toast is shown for every case-12 message, before the arg1 check.
                    showToast(getString(R.string.SUBMIT_SUCCESS));
                    if (58 == msg.arg1) {

                        NickNameObj nickNameObj = (NickNameObj) msg.obj;

                        //eventbus发送更新昵称到“个人资料页”
                        PersonalDataEvent personalDataEvent = new PersonalDataEvent();
                        // The event and the result intent both carry the nickname from the
                        // server's NickNameObj, not the text typed into the edit box.
                        personalDataEvent.setName(nickNameObj.getNickname());
                        EventBus.getDefault().post(personalDataEvent);

                        final Intent intent = new Intent();
                        intent.putExtra("name", nickNameObj.getNickname());
                        // Result code JUMP_NICKENAME with the extra "name" is how the caller reads
                        // the new nickname.
                        setResult(PersonCenterActivity.JUMP_NICKENAME, intent);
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
