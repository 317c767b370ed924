/*
 * Shows the login screen and routes the user to registration, password reset, guest entry,
 * phone-and-password login or WeChat login. Phone login validates the inputs in loginIsEmpty, then
 * sends them through userModelInterf and opens MainActivity on success. WeChat login first asks
 * the share SDK for the WeChat profile, then sends that profile to the server; the server's answer
 * decides between MainActivity and phone binding. The activity is subscribed to the event bus from
 * initVariables until onDestroy, so any LoginEvent posted in that time closes it.
 */
package com.melreren.ui.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.LoginObj;
import com.melreren.eventbus.LoginEvent;
import com.melreren.model.UserModel;
import com.melreren.model.UserModelInterf;
import com.melreren.ui.activity.MainActivity;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.AccountManager;
import com.melreren.util.Utils;
import com.google.gson.Gson;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LoginActivity extends BasicActivity {
    private TextView login_registbtn, login_forgetpwd, login_youkebtn, login_loginBtn;
    private ImageView login_weixinbtn;
    private EditText login_phone, login_pwd;
    /**
     * Both login paths share this model; its callbacks report either a JSON body or an error text.
     */
    private UserModelInterf userModelInterf=new UserModel();
    @Override
    protected int getContentView() {
        return R.layout.activity_login;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // The registration made here is removed in onDestroy. The two must stay paired, or the bus
        // keeps a reference to a destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        login_registbtn = (TextView) findViewById(R.id.login_registbtn);
        login_forgetpwd = (TextView) findViewById(R.id.login_forgetpwd);
        login_weixinbtn = (ImageView) findViewById(R.id.login_weixinbtn);
        login_youkebtn = (TextView) findViewById(R.id.login_youkebtn);
        login_loginBtn = (TextView) findViewById(R.id.login_loginBtn);
        login_phone = (EditText) findViewById(R.id.login_phone);
        login_pwd = (EditText) findViewById(R.id.login_pwd);
    }

    @Override
    protected void initEvents() {
        login_registbtn.setOnClickListener(new View.OnClickListener() {//注册按钮点击
            @Override
            public void onClick(View view) {
                startActivity(RegistActivity.class);
            }
        });

        login_forgetpwd.setOnClickListener(new View.OnClickListener() {//忘记密码点击
            @Override
            public void onClick(View view) {
                startActivity(ChangePwdActivity.class);
            }
        });

        login_weixinbtn.setOnClickListener(new View.OnClickListener() {//微信登录点击
            @Override
            public void onClick(View view) {
                weChatLogin();//微信登陆
            }
        });

        login_youkebtn.setOnClickListener(new View.OnClickListener() {//以游客身份进点击
            @Override
            public void onClick(View view) {
                startActivity(MainActivity.class);
                // Finishing here means the back key from MainActivity does not return to the login
                // screen.
                LoginActivity.this.finish();
            }
        });

        login_loginBtn.setOnClickListener(new View.OnClickListener() {//登录点击
            @Override
            public void onClick(View view) {
                login();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    /**
     * @param loginPhoneStr 手机号
     * @param pwdStr 密码
     * @return 登录数据是否合法，（true：校验通过，false：校验不通过）
     */
    public boolean loginIsEmpty(String loginPhoneStr, String pwdStr) {
        //手机号是否为空
        boolean bool_phone = TextUtils.isEmpty(loginPhoneStr);
        // The checks run in a fixed order and stop at the first failure, so the user sees only one
        // toast. Emptiness comes first, then password length, then phone format.
        if (bool_phone) {
            showToast("手机号不能为空");
            return false;
        }
        //密码是否为空
        boolean bool_pwd = TextUtils.isEmpty(pwdStr);
        if (bool_pwd) {
            showToast("密码不能为空");
            return false;
        }
        //密码大小
        if (pwdStr.length() < 6) {
            // For example, the password "12345" has length 5, so this toast shows and false is
            // returned. The phone format check is never reached in that case.
            showToast("密码不能小于6位数");
            return false;
        }
        //手机号码格式
        boolean phoneNumber = Utils.isPhoneNumber(loginPhoneStr);
        if (!phoneNumber) {
            showToast("手机号码格式有误");
            return false;
        }
        return true;
    }
    /**
     * 登陆
     */
    private void login() {
        String loginPhoneStr = login_phone.getText().toString();
        String loginPwdStr = login_pwd.getText().toString();
        // Nothing is sent and no dialog appears unless every check passes.
        boolean isOk =loginIsEmpty(loginPhoneStr, loginPwdStr); //做登录非空、手机合法性校验
        if (isOk) {
            // The dialog stays up during the asynchronous call. It is hidden in both the success
            // and the failure callback.
            showProgressDialog();
            userModelInterf.userLogin(loginPhoneStr, loginPwdStr, new UserModelInterf.UserLoginCallBack() {
                @Override
                public void onUserLoginCallBackSuccess(String json) {
                   hideProgressDialog();
                    LoginObj loginObj = new Gson().fromJson(json, LoginObj.class);
                    // The parsed account goes to AccountManager before navigation, so MainActivity
                    // starts with the logged-in state already recorded.
                    AccountManager.getInstance().loginDoSomething(loginObj);
                    startActivity(MainActivity.class);
                    LoginActivity.this.finish();
                }

                @Override
                public void onUserLoginCallBackFail(String errorText) {
                    showToast(errorText);
                    hideProgressDialog();
                }
            });
        }
    }

    /**
     * 微信登陆
     */
    private void weChatLogin() {

        // The SDK drives the listener below in order. onStart shows the dialog; then exactly one
        // of onComplete, onError or onCancel ends the flow, and each of these hides the dialog or
        // hands it on to the server call.
        UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                showProgressDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                //只记录返回的字段名，不记录令牌等内容
                Log.d("Login", "微信登录返回信息=" + data.keySet());
                // These map keys are the fields of the SDK's profile result that the server call
                // needs.
                String openidStr = data.get("openid");
                String nicknameStr = data.get("name");
                String genderStr = data.get("gender");
                String iconStr = data.get("profile_image_url");
                // The SDK's gender text is turned into the server code. "男" becomes "1", "女"
                // becomes "2", and any other value also becomes "2".
                switch (genderStr) {
                    case "男":
                        genderStr = "1";
                        break;
                    case "女":
                        genderStr = "2";
                        break;
                    default:
                        genderStr = "2";
                        break;
                }
                // The dialog opened in onStart is still showing here. It closes only when this
                // server call answers.
                userModelInterf.userThirdLogin(openidStr, iconStr, nicknameStr, genderStr, new UserModelInterf.UserThirdLoginCallBack() {
                    @Override
                    public void onUserThirdLoginCallBackSuccess(String json) {
                        hideProgressDialog();
                        LoginObj loginObj = new Gson().fromJson(json, LoginObj.class);
                        // The account is stored before the mobile check, so BindPhoneActivity also
                        // starts with the third-party user already saved.
                        AccountManager.getInstance().setUserInfo(LoginActivity.this, loginObj);
                        String mobileStr = loginObj.getProfile().getMobile();
                        boolean isEmpty = TextUtils.isEmpty(mobileStr);
                        // A non-empty mobile number on the returned profile means the account is
                        // already bound to a phone. An empty one sends the user to bind a phone
                        // first.
                        if (!isEmpty) {
                            AccountManager.getInstance().loginDoSomething(loginObj);
                            startActivity(MainActivity.class);
                            LoginActivity.this.finish();
                        } else {
                            //yes是空，需要绑定手机号
                            startActivity(BindPhoneActivity.class);
                        }
                    }
                    @Override
                    public void onUserThirdLoginCallBackFail(String errorText) {
                        showToast(errorText);
                        hideProgressDialog();
                    }
                });
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                showToast(throwable.getMessage());
                hideProgressDialog();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                // A cancelled authorization only closes the dialog and shows no message.
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The WeChat authorization returns through an activity result. Forwarding it to the SDK is
        // what lets the SDK call the listener passed to getPlatformInfo.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Runs on the main thread whatever thread posted the event, so finishing the activity here is
     * allowed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LoginEvent event) {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


}
