/*
 * Registration screen: the user enters a phone number, password, verification code and nickname,
 * can request a code for the phone, can open the user agreement, and submits the four fields to
 * RegistPersenter. Presenter callbacks are turned into Messages for handler, which shows toasts or
 * the progress dialog on the main thread. A successful code request only shows a toast, while a
 * successful registration shows a toast and closes the screen. Nothing is handed back to the
 * caller as a result.
 */
package com.melreren.ui.activity.mine;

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
import com.melreren.bean.ServerSuccessPublicObj;
import com.melreren.biz.persenter.RegistPersenter;
import com.melreren.model.mvpinterf.RegistMvpInterf;
import com.melreren.ui.base.BaseActivity;

public class RegistActivity extends BaseActivity implements RegistMvpInterf, View.OnClickListener {
    EditText regist_phoneEdit, regist_pwdEdit, regist_captchaEdit, regist_nameEdit;
    TextView regist_confirmBtn, regist_captchaBtn, regist_agreement;
    RelativeLayout regist_backRela;
    RegistPersenter registPersenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout must be in place before the view lookups, so it is set ahead of
        // super.onCreate.
        setContentView(R.layout.activity_regist);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        regist_backRela = (RelativeLayout) findViewById(R.id.regist_backRela);
        regist_phoneEdit = (EditText) findViewById(R.id.regist_phoneEdit);
        regist_pwdEdit = (EditText) findViewById(R.id.regist_pwdEdit);
        regist_captchaEdit = (EditText) findViewById(R.id.regist_captchaEdit);
        regist_confirmBtn = (TextView) findViewById(R.id.regist_confirmBtn);
        regist_captchaBtn = (TextView) findViewById(R.id.regist_captchaBtn);
        regist_agreement = (TextView) findViewById(R.id.regist_agreement);
        regist_nameEdit = (EditText) findViewById(R.id.regist_nameEdit);
    }

    @Override
    public void initListeners() {
        regist_backRela.setOnClickListener(this);
        regist_confirmBtn.setOnClickListener(this);
        regist_captchaBtn.setOnClickListener(this);
        regist_agreement.setOnClickListener(this);
    }

    @Override
    public void initData() {
        registPersenter = new RegistPersenter(this);
        registPersenter.attachView(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //返回键
            case R.id.regist_backRela:
                finish();
                break;
            //获取验证码
            case R.id.regist_captchaBtn:
                String phone = regist_phoneEdit.getText().toString();
                //检测空
                boolean isOk = registPersenter.phoneIsEmpty(phone);
                // Here the check returning true means the input may proceed, which is the reverse
                // of the isStrEmpty checks on the profile screens.
                if (isOk) registPersenter.getCaptcha(phone);
                break;
            //注册
            case R.id.regist_confirmBtn:
                // All four fields are read again on each click, so the phone number submitted may
                // differ from the one a code was requested for.
                String phone2 = regist_phoneEdit.getText().toString();
                String pwd2 = regist_pwdEdit.getText().toString();
                String captcha2 = regist_captchaEdit.getText().toString();
                String nickName2 = regist_nameEdit.getText().toString();
                //检测空
                boolean isOk2 = registPersenter.registIsEmpty(phone2, pwd2, captcha2, nickName2);
                // toRegist runs only when registIsEmpty returns true; the four values are passed
                // in the same order to both calls.
                if (isOk2) registPersenter.toRegist(phone2, pwd2, captcha2, nickName2);
                break;
            //用户协议
            case R.id.regist_agreement:
                startActivity(UserAgreementActivity.class);
                break;
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        // Every presenter error, whatever its code, shows the connection-error toast.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;
        // witchMethod 14 marks a code request and 15 marks a registration. For 15, the
        // ServerSuccessPublicObj is attached, but the handler never reads msg.obj. A success for
        // any other method leaves arg1 unset here, and the handler then does nothing for it.
        if (code == 12) {
            msg = getMessage(12);
            if (witchMethod == 14) {
                msg.arg1 = 14;
            } else if (witchMethod == 15) {
                ServerSuccessPublicObj successPublicObj = (ServerSuccessPublicObj) mObj;
                msg.arg1 = 15;
                msg.obj = successPublicObj;
            }
        } else {
            // Non-12 codes expect mObj to be a ServerErrorObj; its code goes into arg2, where case
            // 13 turns it into a message.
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
    public void clearEditContent() {

    }

    @Override
    public void noNetWork() {
        Message msg = getMessage(27);
        handler.sendMessage(msg);
    }

    /**
     * This handler is bound to the main thread's Looper, so presenter callbacks from any thread
     * touch the UI only inside handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10:
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 12:
                    if (msg.arg1 == 14) {
                        // After a code request, the screen stays open so the user can enter the
                        // code and submit.
                        showToast(getString(R.string.regist__success_GetCode));
                    } else if (msg.arg1 == 15) {
                        showToast(getString(R.string.regist__success_Regist));
                        // finish closes only this screen, and no setResult call is made before it.
                        finish();
                    }
                    break;
                case 13:
                    int errorCode = msg.arg2;
                    String errorMsg = analyzeErrorCode(errorCode);
                    showToast(errorMsg);
                    break;
                case 8:
                    // Cases 8 and 9 pair with showLoading and hideLoading, so the dialog shows and
                    // hides in the order those callbacks were sent.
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
