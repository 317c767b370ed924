/*
 * Second step of adding a bank card. It takes the card type, bank id and card number passed from
 * BankCardAdd1Activity and shows the account's mobile number. The user can request a binding code
 * for that number, then everything is submitted through BankCardModel. A successful creation
 * parses the reply into a BankCardObj, posts it on the default EventBus so the first step closes
 * too, and finishes this screen. Every server call shows the progress dialog before it starts and
 * hides it in both of its callbacks.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BankCardObj;
import com.melreren.model.BankCardModel;
import com.melreren.model.BankCardModelInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.AccountManager;
import com.melreren.util.ToastUtils;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardAdd2Activity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout bankcardadd2_back;
    private TextView bankcardadd2_next;
    /**
     * Read from intent extras in initData under the keys cardType, bankId and number. They are
     * forwarded unchanged to createBankCard and are null if the extras are absent.
     */
    private String cardType, bankId, number;
    private EditText card_bank_bind_et;//绑定码
    /**
     * Filled from the stored profile in initViews; both the code request and the submit read the
     * number back from this view.
     */
    private TextView card_bank_phone_et;//电话号码
    private TextView card_bank_get_bind_tv;//获取绑定码
    private BankCardModelInterf bankCardModelInterf = new BankCardModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_bankcardadd2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        bankcardadd2_back = (RelativeLayout) findViewById(R.id.bankcardadd2_back);
        bankcardadd2_next = (TextView) findViewById(R.id.bankcardadd2_next);
        card_bank_get_bind_tv = (TextView) findViewById(R.id.card_bank_get_bind_tv);
        card_bank_bind_et = (EditText) findViewById(R.id.card_bank_bind_et);
        card_bank_phone_et = (TextView) findViewById(R.id.card_bank_phone_et);
        // Requires stored user info with a profile. A missing mobile leaves the view empty, which
        // both sendBindNum and the next button reject.
        card_bank_phone_et.setText((AccountManager.getInstance().getUserInfo(BankCardAdd2Activity.this).getProfile().getMobile()));
    }

    @Override
    public void initListeners() {
        bankcardadd2_back.setOnClickListener(this);
        bankcardadd2_next.setOnClickListener(this);
        card_bank_get_bind_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendBindNum();//向服务器请求绑卡验证码
            }
        });

    }

    private void sendBindNum() {

        String phone = card_bank_phone_et.getText().toString();
        if(TextUtils.isEmpty(phone)){
            ToastUtils.showShortToast(getApplicationContext(),"请输入手机号码");
        }else {
            showProgressDialog();
            bankCardModelInterf.bindBankCardPhone(phone,new BankCardModelInterf.BindBankCardPhoneCallBack() {
                @Override
                public void onBindBankCardPhoneSuccess(String content) {
                    // A valid reply without success "true", like malformed JSON, shows the failure
                    // toast.
                    try {
                        // Hidden before parsing, so the dialog goes away even when the reply is
                        // malformed JSON.
                        hideProgressDialog();
                        JSONObject jsonObject = new JSONObject(content);
                        // Compares the value as a string, so both a JSON boolean true and the text
                        // "true" count as success.
                        if(jsonObject.has("success")&&"true".equals(jsonObject.getString("success"))){
                            ToastUtils.showShortToast(getApplicationContext(),"发送验证码成功");
                        }else {
                            ToastUtils.showShortToast(getApplicationContext(),"发送验证码失败，请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showShortToast(getApplicationContext(),"发送验证码失败，请重试");
                    }
                }

                @Override
                public void onBindBankCardPhoneFail(String error) {
                    hideProgressDialog();
                    // The model's error text is shown as it is.
                    ToastUtils.showShortToast(getApplicationContext(),error);
                }
            });
        }
    }

    @Override
    public void initData() {
        cardType = getIntent().getStringExtra("cardType");
        bankId = getIntent().getStringExtra("bankId");
        number = getIntent().getStringExtra("number");


    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bankcardadd2_back:
                finish();
                break;
            case R.id.bankcardadd2_next:

                String phone = card_bank_phone_et.getText().toString();
                String bindNum = card_bank_bind_et.getText().toString();
                // Only checks that the phone and the code are non-empty; the card data from the
                // first step is not checked again here.
                if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(bindNum)) {
                    ToastUtils.showShortToast(getApplicationContext(), "请填写完整信息");
                } else {
                    //向服务器提交添加银行卡
                    showProgressDialog();
                    bankCardModelInterf.createBankCard(bankId, cardType, number, phone, bindNum, new BankCardModelInterf.CreateBankCardCallBack() {
                        @Override
                        public void onCreateBankCardSuccess(String content) {
                            hideProgressDialog();
                            // A null parse result shows the failure toast and keeps this screen
                            // open so the user can retry.
                            BankCardObj obj = new Gson().fromJson(content, BankCardObj.class);
                            if (obj != null) {
                                // Posted before finish, so BankCardAdd1Activity, which is still
                                // registered, receives it and closes too.
                                EventBus.getDefault().post(obj);
                                ToastUtils.showShortToast(getApplicationContext(), "添加成功");
                                finish();
                            } else {
                                ToastUtils.showShortToast(getApplicationContext(), "添加失败，请重试");
                            }
                        }

                        @Override
                        public void onCreateBankCardFail(String error) {
                            hideProgressDialog();
                            // Appending an empty string turns a null error into the text "null"
                            // instead of passing null to the toast.
                            ToastUtils.showShortToast(getApplicationContext(), error + "");
                        }
                    });
                }

                break;
        }
    }


}
