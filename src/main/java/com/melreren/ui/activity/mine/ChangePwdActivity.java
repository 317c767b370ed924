/*
 * Lets a user reset the password with a phone number and a verification code. The get-code button
 * checks only the phone and asks the user model to send a code. The confirm button checks phone,
 * new password and code, then submits them and opens LoginActivity on success. Both check methods
 * show a toast for the first rule that fails and return true only when every check passes.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.model.UserModel;
import com.melreren.model.UserModelInterf;
import com.melreren.ui.base.BasicActivityV2;

public class ChangePwdActivity extends BasicActivityV2 {
    private EditText changePwd_phoneEdit, changePwd_pwdEdit, changePwd_codeEdit;
    private TextView changePwd_getCode, changePwd_confirm;
    private UserModelInterf userModel = new UserModel();

    @Override
    protected int getTitleLayoutResource() {
        return R.layout.activity_default_top_layout;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_changepwd;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {

    }

    @Override
    protected void initViewsV2() {
        setDefaultTitle("忘记密码");
        changePwd_phoneEdit = (EditText) findViewById(R.id.changePwd_phoneEdit);
        changePwd_pwdEdit = (EditText) findViewById(R.id.changePwd_pwdEdit);
        changePwd_codeEdit = (EditText) findViewById(R.id.changePwd_codeEdit);
        changePwd_getCode = (TextView) findViewById(R.id.changePwd_getCode);
        changePwd_confirm = (TextView) findViewById(R.id.changePwd_confirm);
    }

    @Override
    protected void initEventsV2() {
        changePwd_getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestCodeData();
            }
        });
        changePwd_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changePassword();
            }
        });
    }

    @Override
    protected void loadDataV2() {

    }

    /**
     * The phone text is read at click time; the request is sent only when phoneIsEmpty returns
     * true, and the progress dialog is hidden in both callbacks.
     */
    private void requestCodeData() {
        String phone = changePwd_phoneEdit.getText().toString();
        boolean isOk = phoneIsEmpty(phone);
        if (isOk) {
            showProgressDialog();
            userModel.getChangePasswordCode(phone, new UserModelInterf.ChangePasswordCodeCallBack() {
                @Override
                public void onChangePasswordCodeSuccess(String content) {
                    hideProgressDialog();
                    showToast(getString(R.string.regist__success_GetCode));
                }

                @Override
                public void onChangePasswordCodeFail(String error) {
                    hideProgressDialog();
                    showToast(error);
                }
            });
        }
    }

    /**
     * Reads all three fields at click time and submits only when changePwdIsEmpty returns true.
     */
    private void changePassword() {
        String phone = changePwd_phoneEdit.getText().toString();
        String pwd = changePwd_pwdEdit.getText().toString();
        String captcha = changePwd_codeEdit.getText().toString();
        boolean isOk = changePwdIsEmpty(phone, pwd, captcha);
        if (isOk) {
            userModel.requestChangePassword(phone, pwd, captcha, new UserModelInterf.ChangePasswordCallBack() {
                @Override
                public void onChangePasswordSuccess(String content) {
                    showToast(getString(R.string.changepwd_success));
                    // On success the login screen is started; this activity is not finished here.
                    startActivity(LoginActivity.class);
                }

                @Override
                public void onChangePasswordFail(String error) {
                    hideProgressDialog();
                    showToast(error);
                }
            });
        }
    }

    /**
     * Returns true only for a non-empty entry of exactly 11 characters. An empty entry shows one
     * toast, and a 10 or 12 character entry shows another; both return false. Which characters are
     * typed is not checked.
     */
    public boolean phoneIsEmpty(String phone) {
        boolean result = false;
        boolean isEmpty = TextUtils.isEmpty(phone);
        if (isEmpty) {
            showToast("手机号不能为空");
        } else if (phone.length() != 11) {
            showToast("请确保手机号输入正确");
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Checks phone, password and code in that order and stops at the first failure, so only one
     * toast appears. The phone is only tested for emptiness here, not length. The password needs
     * at least 6 characters, so 5 fails and 6 passes, and the code only needs to be non-empty.
     */
    public boolean changePwdIsEmpty(String phone, String pwd, String code) {
        boolean result = false;
        boolean phoneEmpty = TextUtils.isEmpty(phone);
        if (phoneEmpty) {
            showToast("手机号不能为空");
        } else {
            boolean pwdEmpty = TextUtils.isEmpty(pwd);
            if (pwdEmpty) {
                showToast("密码不能为空");
            } else if (pwd.length() < 6) {
                showToast("密码不能小于6位数");
            } else {
                boolean codeEmpty = TextUtils.isEmpty(code);
                if (codeEmpty) {
                    showToast("验证码不能为空");
                } else {
                    result = true;
                }

            }

        }
        return result;
    }
}
