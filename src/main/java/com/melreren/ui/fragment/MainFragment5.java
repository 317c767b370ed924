/*
 * Builds the personal tab: a header with avatar, nickname and position, and a menu of rows that
 * each open an activity. Every row click goes through checkLoginIntent, which sends logged-out
 * users to LoginActivity instead of the row's target. onResume refreshes the header from
 * AccountManager and passes the profile attr to initAuthority, which shows one of two menu
 * layouts. A PersonalDataEvent on EventBus updates header fields while the fragment is alive.
 * loadData and onUserVisible do nothing here, so onResume and the event are the only refresh
 * paths.
 */
package com.melreren.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.bean.LoginObj;
import com.melreren.eventbus.PersonalDataEvent;
import com.melreren.ui.activity.experience.KeeperOrderListActivity;
import com.melreren.ui.activity.mine.ApplyGuanJia1Activity;
import com.melreren.ui.activity.mine.BankCardActivity;
import com.melreren.ui.activity.mine.CalendarSetActivity;
import com.melreren.ui.activity.mine.ILikeActivity;
import com.melreren.ui.activity.mine.LoginActivity;
import com.melreren.ui.activity.mine.MyEvaluateActivity;
import com.melreren.ui.activity.mine.PersonCenterActivity;
import com.melreren.ui.activity.mine.SetActivity;
import com.melreren.ui.activity.mine.SuggestActivity;
import com.melreren.ui.base.BasicFragment;
import com.melreren.util.AccountManager;
import com.melreren.util.ImageUtils;
import com.melreren.view.RoundImageView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment5 extends BasicFragment {
    private RoundImageView frag5_headImg;
    private TextView frag5_editInfo;
    private TextView frag5_position;
    private TextView frag5_name;
    /**
     * Menu rows. initAuthority switches frag5_applyGuanJia, frag5_servicejourney, frag5_myEvaluate
     * and frag5_calendarSet between visible and gone; frag5_payMethod stays visible and only its
     * label changes.
     */
    private RelativeLayout frag5_applyGuanJia, frag5_iLike, frag5_set, frag5_suggest,
            frag5_servicejourney, frag5_myEvaluate, frag5_calendarSet, frag5_payMethod;
    private TextView frag5_payMethod_tv;


    @Override
    protected int getContentView() {
        return R.layout.main_fragment5;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so PersonalDataEvent updates arrive
        // only between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        frag5_editInfo = (TextView) findViewById(R.id.frag5_editInfo);
        frag5_iLike = (RelativeLayout) findViewById(R.id.frag5_iLike);
        frag5_applyGuanJia = (RelativeLayout) findViewById(R.id.frag5_applyGuanJia);
        frag5_set = (RelativeLayout) findViewById(R.id.frag5_set);
        frag5_suggest = (RelativeLayout) findViewById(R.id.frag5_suggest);
        frag5_headImg = (RoundImageView) findViewById(R.id.frag5_headImg);
        frag5_servicejourney = (RelativeLayout) findViewById(R.id.frag5_servicejourney);
        frag5_myEvaluate = (RelativeLayout) findViewById(R.id.frag5_myEvaluate);
        frag5_calendarSet = (RelativeLayout) findViewById(R.id.frag5_calendarSet);
        frag5_payMethod = (RelativeLayout) findViewById(R.id.frag5_payMethod);
        frag5_name = (TextView) findViewById(R.id.frag5_name);
        frag5_position = (TextView) findViewById(R.id.frag5_position);
        frag5_payMethod_tv = (TextView) findViewById(R.id.frag5_payMethod_tv);
    }

    @Override
    protected void initEvents() {
        // Each of the ten listeners below passes its target class to checkLoginIntent and does not
        // start it directly.
        frag5_headImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(PersonCenterActivity.class);
            }
        });
        // Same target as tapping the avatar.
        frag5_editInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(PersonCenterActivity.class);
            }
        });
        frag5_applyGuanJia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(ApplyGuanJia1Activity.class);
            }
        });
        frag5_iLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(ILikeActivity.class);
            }
        });
        frag5_set.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(SetActivity.class);
            }
        });
        frag5_suggest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(SuggestActivity.class);
            }
        });
        frag5_servicejourney.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(KeeperOrderListActivity.class);
            }
        });
        frag5_myEvaluate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(MyEvaluateActivity.class);
            }
        });
        frag5_calendarSet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(CalendarSetActivity.class);
            }
        });
        frag5_payMethod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLoginIntent(BankCardActivity.class);
            }
        });
    }

    /**
     * Left empty: the header and menu are refreshed in onResume instead.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void onUserVisible() {

    }



    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so profile changes made in other activities show when the user
        // returns here.
        if (MyApplication.getInstance().isLogined()) {
            LoginObj loginObj = AccountManager.getInstance().getUserInfo(getActivity());
            ImageUtils.displayPhotoImage(loginObj.getProfile().getAvatar(), frag5_headImg);
            frag5_name.setText(loginObj.getProfile().getNickname());
            frag5_position.setText(loginObj.getProfile().getPosition());
            // attr is turned into a string for initAuthority, so an attr of 1 becomes "1" and
            // selects the first branch there.
            initAuthority(loginObj.getProfile().getAttr() + "");
        } else {
            // Logged-out state: a "not logged in" label, an empty position, the default avatar,
            // and the menu for a non-"1" attr.
            frag5_name.setText("未登录");
            frag5_position.setText("");
            frag5_headImg.setImageResource(R.drawable.icon_default_photo);
            // "" never equals "1", so logged-out users get the same menu as any attr other than 1.
            initAuthority("");
        }
    }

    /**
     * 根据权限
     */
    private void initAuthority(String attr) {
        // "1".equals also works when attr is null. Attr "1" hides the apply row, shows the service
        // journey, evaluation and calendar rows, and labels the pay row with the receiving-method
        // text.
        if ("1".equals(attr)) {
            frag5_applyGuanJia.setVisibility(View.GONE);
            frag5_servicejourney.setVisibility(View.VISIBLE);
            frag5_myEvaluate.setVisibility(View.VISIBLE);
            frag5_calendarSet.setVisibility(View.VISIBLE);
            frag5_payMethod_tv.setText("收款方式");
        } else {
            // Any other attr, including "" or "2", reverses the visibility above and labels the
            // pay row with the bank card text.
            frag5_applyGuanJia.setVisibility(View.VISIBLE);
            frag5_servicejourney.setVisibility(View.GONE);
            frag5_myEvaluate.setVisibility(View.GONE);
            frag5_calendarSet.setVisibility(View.GONE);
            frag5_payMethod_tv.setText("银行卡");
        }
    }

    private void checkLoginIntent(Class<?> cls) {
        // When logged out the user gets a toast and LoginActivity. The requested class is not
        // opened and is not kept for after login.
        if (!MyApplication.getInstance().isLogined()) {
            showToast("您还未登录!");
            startActivity(LoginActivity.class);
        } else {
            startActivity(cls);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonalDataEvent event) {
        // TextUtils.isEmpty covers null and "", so only fields the event actually carries
        // overwrite the header. An event with only a name changes the name and keeps the position
        // and avatar.
        if (!TextUtils.isEmpty(event.getJob())) {
            frag5_position.setText(event.getJob());
        }
        if (!TextUtils.isEmpty(event.getName())) {
            frag5_name.setText(event.getName());
        }
        if (!TextUtils.isEmpty(event.getPhotoUrl())){
            ImageUtils.displayPhotoImage(event.getPhotoUrl(),frag5_headImg);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
