/*
 * Binds a mobile number to the logged-in account. The user enters a phone number, a password and a
 * code requested for that phone, and both requests go through UserModel. The title and content
 * layouts come from the BasicActivityV2 hooks, views are looked up in initViewsV2 and click
 * listeners are set in initEventsV2. After a successful bind, the cached login info gets the new
 * mobile, the app is marked as logged in, MainActivity opens and a LoginEvent is posted on the
 * default EventBus.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.bean.LoginObj;
import com.melreren.eventbus.LoginEvent;
import com.melreren.model.UserModel;
import com.melreren.model.UserModelInterf;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.base.BasicActivityV2;
import com.melreren.util.AccountManager;

import org.greenrobot.eventbus.EventBus;

public class BindPhoneActivity extends BasicActivityV2 {
    @Override
    protected int getTitleLayoutResource() {
        return R.layout.activity_default_top_layout;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_bindphone;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {
    }

    private EditText bind_phoneEdit, bind_pwdEdit, bind_codeEdit;
    private TextView bind_confirm, bind_getCode;
    private UserModelInterf userModelInterf = new UserModel();
    @Override
    protected void initViewsV2() {
        setDefaultTitle("绑定手机号码");
        bind_phoneEdit = (EditText) findViewById(R.id.bind_phoneEdit);
        bind_pwdEdit = (EditText) findViewById(R.id.bind_pwdEdit);
        bind_codeEdit = (EditText) findViewById(R.id.bind_codeEdit);
        bind_confirm = (TextView) findViewById(R.id.bind_confirm);
        bind_getCode = (TextView) findViewById(R.id.bind_getCode);

    }

    @Override
    protected void initEventsV2() {
        bind_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getCode();
            }
        });
        bind_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bindPhone();
            }
        });
    }

    @Override
    protected void loadDataV2() {

    }

    /**
     * Only checks that the phone is non-empty before requesting a code; the progress dialog is
     * hidden in both callbacks.
     */
    private void getCode() {
        String phone = bind_phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
        } else {
            showProgressDialog();
            userModelInterf.getBindPhoneCode(phone, new UserModelInterf.BindPhoneCodeCallBack() {
                @Override
                public void onBindPhoneCodeSuccess(String content) {
                    hideProgressDialog();
                    showToast("验证码发送成功");
                }

                @Override
                public void onBindPhoneCodeFail(String error) {
                    hideProgressDialog();
                    showToast(error);
                }
            });
        }
    }
    private void bindPhone() {
        // Final so the success callback can store the number that was actually bound.
        final String phone = bind_phoneEdit.getText().toString();
        String password = bind_pwdEdit.getText().toString();
        String code= bind_codeEdit.getText().toString();
        // Checks stop at the first empty field, in the order phone, password, code.
        if (TextUtils.isEmpty(phone)) {
            showToast("手机号码不能为空");
        } else if (TextUtils.isEmpty(password)) {
            showToast("密码不能为空");
        }else if (TextUtils.isEmpty(code)){
            showToast("验证码不能为空");
        } else {
            showProgressDialog();
            userModelInterf.requestBindPhone(phone, password, code, new UserModelInterf.BindPhoneCallBack() {
                @Override
                public void onBindPhoneSuccess(String content) {
                    hideProgressDialog();
                    //获取本地用户信息，修改mobile信息
                    LoginObj loginObj = AccountManager.getInstance().getUserInfo(BindPhoneActivity.this);
                    loginObj.getProfile().setMobile(phone);
                    AccountManager.getInstance().loginDoSomething(loginObj);

                    // The app is marked as logged in before MainActivity starts, finish then
                    // closes this screen, and the LoginEvent is posted last.
                    MyApplication.getInstance().setLogined(true);
                    startActivity(MainActivity.class);
                    finish();
                    EventBus.getDefault().post(new LoginEvent());
                }

                @Override
                public void onBindPhoneFail(String error) {
                    // On failure the screen stays open with the entered values, so the user can
                    // correct them and try again.
                    showToast(error);
                    hideProgressDialog();
                }
            });
        }
    }
}
