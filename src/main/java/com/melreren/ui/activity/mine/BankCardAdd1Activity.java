/*
 * First step of adding a bank card: the user types a card number, and a bank name and card type
 * are filled in either by looking the number up through BankCardInfo or by choosing from a
 * two-column picker. Both routes store the choice in bankNameId and bankType as one-based index
 * strings. The next button checks these and passes them, with the number, to BankCardAdd2Activity.
 * The activity stays registered on the default EventBus from onCreate to onDestroy and finishes
 * when a BankCardObj arrives, which BankCardAdd2Activity posts after a card is created. Presenter
 * callbacks are turned into handler messages, so their UI work runs in handleMessage.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BankCardObj;
import com.melreren.bean.BaseObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.BankCardAdd1Presenter;
import com.melreren.constant.BankCardInfo;
import com.melreren.model.mvpinterf.BankCardAdd1MvpInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.AccountManager;
import com.melreren.util.PickerUtils;
import com.melreren.util.ToastUtils;
import com.melreren.view.BandCardEditText;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BankCardAdd1Activity extends BaseActivity implements BankCardAdd1MvpInterf, View.OnClickListener {
    RelativeLayout bankcardadd1_back;
    TextView bankcardadd1_next;


    private TextView bankcard_type_tv;
    private BandCardEditText bankcard_number_et;
    TextView bankcard_name_tv;
    /**
     * One-based position of the chosen bank in bankCardNames, as a string such as "1" for the
     * first entry. It is null before any choice and empty after an invalid number, and the next
     * button treats both as not chosen.
     */
    private String bankNameId;
    /**
     * One-based position in bankCardTypes, stored the same way as bankNameId and sent on as
     * cardType.
     */
    private String bankType;

    /**
     * Both arrays are loaded from string-array resources in onCreate and feed the picker columns
     * and the lookup from card numbers.
     */
    private String[] bankCardTypes;
    private String[] bankCardNames;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so any findViewById done during the base
        // class's onCreate already sees this layout.
        setContentView(R.layout.activity_bankcardadd1);
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy; while registered, onMessageEvent receives every
        // posted BankCardObj.
        EventBus.getDefault().register(this);
        bankCardNames = getResources().getStringArray(R.array.bankcardname);
        bankCardTypes = getResources().getStringArray(R.array.bankcardtype);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCardObj event) {
        finish();
    }

    BankCardAdd1Presenter bankCardAdd1Presenter;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initViews() {
        bankcardadd1_back = (RelativeLayout) findViewById(R.id.bankcardadd1_back);
        bankcardadd1_next = (TextView) findViewById(R.id.bankcardadd1_next);
        bankcard_type_tv = (TextView) findViewById(R.id.bankcard_type_tv);
        bankcard_number_et = (BandCardEditText) findViewById(R.id.bankcard_number_et);
        bankcard_name_tv = (TextView) findViewById(R.id.bankcard_name_tv);
        // getUserInfo and its profile must be non-null here, or this line throws while the views
        // are set up.
        bankcard_name_tv.setText(AccountManager.getInstance().getUserInfo(this).getProfile().getNickname());

    }


    @Override
    public void initListeners() {
        bankcardadd1_back.setOnClickListener(this);
        bankcardadd1_next.setOnClickListener(this);
        bankcard_type_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBankType();
            }
        });
        bankcard_number_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String cardNumber = bankcard_number_et.getBankCardText();// 卡号
                // Runs on every keystroke: a valid number sets the bank and type, and an invalid
                // one clears them.
                if (bankcard_number_et.isBankCard()) {
                    String bankInfo = BankCardInfo.getNameOfBank(cardNumber);
                    int nameIndex = getBankCardNamesIndex(bankInfo);
                    int typeIndex = getBankCardTypeIndex(bankInfo);
                    // Example: if the bank info contains bankCardNames[2] and 信用卡, nameIndex is 2
                    // and typeIndex is 1, giving bankNameId "3" and bankType "2". When no name
                    // matches, nothing changes, so an earlier choice stays in place.
                    if (nameIndex >= 0) {
                        bankNameId = (getBankCardNamesIndex(bankInfo) + 1) + "";
                        bankType = (getBankCardTypeIndex(bankInfo) + 1) + "";
                        bankcard_type_tv.setText(bankCardNames[nameIndex] + "/" + bankCardTypes[typeIndex]);
                    }
                } else {
                    // Clearing bankNameId makes the next button report incomplete input until a
                    // valid number or a picker choice sets it again.
                    bankcard_type_tv.setText("");
                    bankNameId = "";
                    bankType = "";
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Linear scan that returns the first entry of bankCardNames contained in bankName, or -1 if
     * there is none. When several entries are contained, the earlier one wins.
     */
    private int getBankCardNamesIndex(String bankName) {//获取银行名的下标
        for (int i = 0; i < bankCardNames.length; i++) {
            if (bankName.contains(bankCardNames[i])) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Has only two outcomes: 1 when the text contains 信用卡, otherwise 0. So the lookup path reaches
     * only the first two entries of bankCardTypes.
     */
    private int getBankCardTypeIndex(String bankType) {//获取银行类型的下标
        if (bankType.contains("信用卡")) {
            return 1;
        }
        return 0;
    }

    /**
     * Offers every bank name in the first column and every card type in the second. A pick
     * overrides whatever the number lookup set, until the number changes again.
     */
    private void showBankType() {
        // 动态加载选择数据
        ArrayList<String> firstData = new ArrayList<>();
        for (String name : bankCardNames) firstData.add(name);
        ArrayList<String> secondData = new ArrayList<>();
        for (String type : bankCardTypes) secondData.add(type);
        PickerUtils.showDoublePicker(this, firstData, secondData, new PickerUtils.OnDoublePickerListener() {
            @Override
            public void onPicked(int selectedFirstIndex, int selectedSecondIndex) {
                // Indices are stored plus one, matching the lookup path. Picking the first bank
                // and the second type gives bankNameId "1" and bankType "2".
                bankNameId = (selectedFirstIndex + 1) + "";
                bankType = (selectedSecondIndex + 1) + "";
                bankcard_type_tv.setText(firstData.get(selectedFirstIndex) + "/" + secondData.get(selectedSecondIndex));
            }
        });
    }

    @Override
    public void initData() {
        bankCardAdd1Presenter = new BankCardAdd1Presenter(this);
        bankCardAdd1Presenter.attachView(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bankcardadd1_back:
                finish();
                break;
            case R.id.bankcardadd1_next:
                String number = bankcard_number_et.getBankCardText();
                // Checks run in order and stop at the first failure: empty number or no bank
                // chosen, then the card-number check, then a minimum length of 12.
                if (TextUtils.isEmpty(number) || TextUtils.isEmpty(bankNameId)) {
                    ToastUtils.showShortToast(getApplicationContext(), "请填写完整信息");
                } else if (!bankcard_number_et.isBankCard()) {
                    ToastUtils.showShortToast(getApplicationContext(), "请输入正确的银行卡号");
                } else if (number.length() < 12) {
                    ToastUtils.showShortToast(getApplicationContext(), "卡号不能小于12位数");
                } else {
                    // The keys cardType, bankId and number must match the ones
                    // BankCardAdd2Activity.initData reads.
                    Bundle bundle = new Bundle();
                    bundle.putString("cardType", bankType);
                    bundle.putString("bankId", bankNameId);
                    bundle.putString("number", number);
                    startActivity(BankCardAdd2Activity.class, bundle);
                }

                break;

        }
    }


    @Override
    public void onError(String code, String errorMsg) {
        // Any error only posts message 10, which shows the generic server connection error; code
        // and errorMsg are not displayed.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        Message msg;

        // Code 12 posts message 12. Any other code treats mObj as a ServerErrorObj and passes its
        // code in arg2 and the object in obj, so case 13 can turn the code into a message.
        if (code == 12) {
            msg = getMessage(12);

        } else {
            msg = getMessage(13);
            ServerErrorObj serverErrorObj = (ServerErrorObj) mObj;
            msg.arg2 = serverErrorObj.getCode();
            msg.obj = serverErrorObj;
        }
        handler.sendMessage(msg);
    }

    /**
     * Built with the no-argument Handler constructor while the activity is constructed on the main
     * thread, so handleMessage runs on that thread no matter which thread sends.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 显示
                case 8:
                    showProgressDialog();
                    break;
                // 隐藏
                case 9:
                    hideProgressDialog();
                    break;

                case 10:// 服务器异常
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 13:
                    int errorCode = msg.arg2;
                    String errorMessage = analyzeErrorCode(errorCode);
                    showToast(errorMessage);
                    break;
                case 12:
                    switch (msg.arg1) {
                        case 34:

                            break;
                        case 35:


                            break;
                    }
                    break;
                // Message 27 comes from noNetWork.
                case 27:
                    showToast(getString(R.string.NO_NETWORK));
                    break;
            }
        }
    };

    @Override
    public void showLoading() {
        // showLoading, hideLoading and noNetWork only post messages 8, 9 and 27, so the dialog and
        // toast changes happen inside handleMessage.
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
