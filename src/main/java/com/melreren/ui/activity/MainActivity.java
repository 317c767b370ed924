/*
 * Hosts the app's main screen: a bottom bar of five buttons, four of which swap tab fragments
 * inside one frame while the third opens other screens depending on login and account state.
 * Deep-link style launches put a "type" extra on the intent, and onStart consumes it to open the
 * leave-message or pay screen or to switch to the message tab. EventBus events drive the message
 * red dot, logout and the unknown-sources settings step. A version check made at creation may show
 * an update dialog, which asks for storage permission and starts UpdateService; the downloaded
 * package is installed once the unknown-sources settings screen returns OK.
 */
package com.melreren.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.melreren.R;
import com.melreren.UpdateService;
import com.melreren.app.MyApplication;
import com.melreren.bean.BaseObj;
import com.melreren.bean.HouseMessageBean;
import com.melreren.bean.VersionObj;
import com.melreren.biz.persenter.VersionPresenter;
import com.melreren.eventbus.LogoutEvent;
import com.melreren.eventbus.MessageEvent;
import com.melreren.eventbus.SettingsEvent;
import com.melreren.model.base.BaseMvpInterf;
import com.melreren.ui.activity.explore.PayActivity;
import com.melreren.ui.activity.message.LeaveMessageActivity;
import com.melreren.ui.activity.mine.ApplyGuanJia1Activity;
import com.melreren.ui.activity.mine.LoginActivity;
import com.melreren.ui.activity.release.MainCenterAddActivity;
import com.melreren.ui.base.BaseActivity;
import com.melreren.ui.fragment.MainFragment1;
import com.melreren.ui.fragment.MainFragment2;
import com.melreren.ui.fragment.MainFragment3;
import com.melreren.ui.fragment.MainFragment4;
import com.melreren.ui.fragment.MainFragment5;
import com.melreren.util.AccountManager;
import com.melreren.util.CustomDialog;
import com.melreren.util.MessageUtil;
import com.melreren.util.Utils;
import com.umeng.socialize.utils.DeviceConfig;

import java.io.File;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity implements View.OnClickListener, BaseMvpInterf {
    /**
     * Request codes matched in onRequestPermissionsResult and onActivityResult respectively, so
     * the storage-permission answer and the return from the unknown-sources settings screen are
     * told apart.
     */
    private static int REQUEST_PERMISSION = 110;
    private static int UNKNOWN_APP_REQUEST_CODE = 111;
    //5个按钮
    LinearLayout main_buttomTag1_BtnL, main_buttomTag2_BtnL, main_buttomTag3_BtnL, main_buttomTag4_BtnL, main_buttomTag5_BtnL;
    //五个选择
    TextView main_buttomTag1, main_buttomTag2, main_buttomTag3, main_buttomTag4, main_buttomTag5;
    //五个图片
    ImageView main_buttomImg_Tag1, main_buttomImg_Tag2, main_buttomImg_Tag3, main_buttomImg_Tag4, main_buttomImg_Tag5;
    //Fragment
    FrameLayout main_framelayout;
    //碎片管理
    FragmentManager fragmentManager;
    MainFragment1 mainFragment1;
    MainFragment2 mainFragment2;
    MainFragment3 mainFragment3;
    MainFragment4 mainFragment4;
    MainFragment5 mainFragment5;

    /**
     * Values of the "type" intent extra read in onStart; TYPE_NONE is the default used when the
     * extra is absent or has already been consumed.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_LEAVE = 1;//留言
    public static final int TYPE_PAY = 2;//支付
    public static final int TYPE_LEAVE_LIST = 3;//留言列表

    /**
     * Plain launch with no "type" extra, so onStart does nothing beyond the normal tab setup.
     */
    public static void launcher(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers that are not activities start this screen. A type of
     * TYPE_LEAVE later makes onStart open the leave-message screen with message_id and
     * message_title.
     */
    public static void launcher(Context context, int type, int message_id, String message_title) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("message_id", message_id);
        intent.putExtra("message_title", message_title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Always sets type TYPE_PAY, so onStart rebuilds a HouseMessageBean from message_id and
     * message_title and opens PayActivity for order_id.
     */
    public static void launcherPay(Context context, int order_id, int message_id, String message_title) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", TYPE_PAY);
        intent.putExtra("order_id", order_id);
        intent.putExtra("message_id", message_id);
        intent.putExtra("message_title", message_title);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Carries only TYPE_LEAVE_LIST, which makes onStart select tab 4 and post a MessageEvent to
     * refresh the red dot.
     */
    public static void launcherMessage(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("type", TYPE_LEAVE_LIST);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Created and attached in onCreate; its results come back through onSuccess and onError of
     * this activity.
     */
    private VersionPresenter versionPresenter;

    /**
     * Binds the bottom bar views, reuses any tab fragments the fragment manager already holds,
     * shows tab 1, registers for EventBus and starts the version check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fragmentManager = getSupportFragmentManager();
        main_buttomTag1 = (TextView) findViewById(R.id.main_buttomTag1);
        main_buttomTag2 = (TextView) findViewById(R.id.main_buttomTag2);
        main_buttomTag3 = (TextView) findViewById(R.id.main_buttomTag3);
        main_buttomTag4 = (TextView) findViewById(R.id.main_buttomTag4);
        main_buttomTag5 = (TextView) findViewById(R.id.main_buttomTag5);
        main_framelayout = (FrameLayout) findViewById(R.id.main_framelayout);

        main_buttomImg_Tag1 = (ImageView) findViewById(R.id.main_buttomImg_Tag1);
        main_buttomImg_Tag2 = (ImageView) findViewById(R.id.main_buttomImg_Tag2);
        main_buttomImg_Tag3 = (ImageView) findViewById(R.id.main_buttomImg_Tag3);
        main_buttomImg_Tag4 = (ImageView) findViewById(R.id.main_buttomImg_Tag4);
        main_buttomImg_Tag5 = (ImageView) findViewById(R.id.main_buttomImg_Tag5);

        main_buttomTag1_BtnL = (LinearLayout) findViewById(R.id.main_buttomTag1_BtnL);
        main_buttomTag2_BtnL = (LinearLayout) findViewById(R.id.main_buttomTag2_BtnL);
        main_buttomTag3_BtnL = (LinearLayout) findViewById(R.id.main_buttomTag3_BtnL);
        main_buttomTag4_BtnL = (LinearLayout) findViewById(R.id.main_buttomTag4_BtnL);
        main_buttomTag5_BtnL = (LinearLayout) findViewById(R.id.main_buttomTag5_BtnL);
        main_message_red_circle_iv = (ImageView) findViewById(R.id.main_message_red_circle_iv);

        main_buttomTag1_BtnL.setOnClickListener(this);
        main_buttomTag2_BtnL.setOnClickListener(this);
        main_buttomTag3_BtnL.setOnClickListener(this);
        main_buttomTag4_BtnL.setOnClickListener(this);
        main_buttomTag5_BtnL.setOnClickListener(this);
        // A recreated screen gets back the tab fragments it had, so they are hidden and shown
        // rather than added again.
        for (Fragment fragment : fragmentManager.getFragments()) {
            if (fragment instanceof MainFragment1) mainFragment1 = (MainFragment1) fragment;
            if (fragment instanceof MainFragment2) mainFragment2 = (MainFragment2) fragment;
            if (fragment instanceof MainFragment3) mainFragment3 = (MainFragment3) fragment;
            if (fragment instanceof MainFragment4) mainFragment4 = (MainFragment4) fragment;
            if (fragment instanceof MainFragment5) mainFragment5 = (MainFragment5) fragment;
        }
        // Runs on every creation, so a recreated screen also comes back on tab 1 and hides
        // whatever tab was showing before.
        setTabSelected(1);
        //注册eventBus
        EventBus.getDefault().register(this);

        // The view is attached before checkVersion so the result can be delivered to onSuccess or
        // onError.
        versionPresenter = new VersionPresenter(this);
        versionPresenter.attachView(this);
        versionPresenter.checkVersion();
    }

    /**
     * Replacing the stored intent lets the next onStart read the extras of this new launch instead
     * of the first one.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    /**
     * Dispatches on the "type" extra each time the screen becomes visible. For example
     * launcherPay(ctx, 42, 7, "Room") gives type 2, so a HouseMessageBean with id 7 and title
     * "Room" is built and PayActivity opens with order "42".
     */
    @Override
    protected void onStart() {
        super.onStart();
        int type = getIntent().getIntExtra("type", TYPE_NONE);
        Intent intent = getIntent();
        // The extra is removed right after being read, so returning from the launched screen runs
        // onStart again with TYPE_NONE instead of opening it a second time.
        intent.removeExtra("type");
        if (type == TYPE_LEAVE) {
            int message_id = getIntent().getIntExtra("message_id", 0);
            String message_title = getIntent().getStringExtra("message_title");
            LeaveMessageActivity.launcher(this, message_id + "", message_title);
            intent.removeExtra("message_id");
            intent.removeExtra("message_title");
        } else if (type == TYPE_PAY) {
            int order_id = getIntent().getIntExtra("order_id", 0);
            int message_id = getIntent().getIntExtra("message_id", 0);
            String message_title = getIntent().getStringExtra("message_title");
            intent.removeExtra("order_id");
            intent.removeExtra("message_id");
            intent.removeExtra("message_title");
            // Only id and title are filled in, since those are all the intent carries.
            HouseMessageBean houseMessageBean = new HouseMessageBean();
            houseMessageBean.setId(message_id);
            houseMessageBean.setTitle(message_title);
            PayActivity.launcher(this, order_id + "", houseMessageBean);
        } else if(type == TYPE_LEAVE_LIST){
            // Selects the message tab before posting, so the event also runs updateSmallRedDot
            // through onMessageEvent(MessageEvent).
            setTabSelected(4);
            EventBus.getDefault().post(new MessageEvent());
        }
    }

    /**
     * Tabs 1, 2, 4 and 5 switch fragments; the third button never selects a tab and instead opens
     * another screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.main_buttomTag1_BtnL:
                setTabSelected(1);
                break;
            case R.id.main_buttomTag2_BtnL:
                setTabSelected(2);
                break;
            case R.id.main_buttomTag3_BtnL:
                // A logged-out user gets a toast and the login screen.
                if (!MyApplication.getInstance().isLogined()) {
                    showToast("您还未登录!");
                    startActivity(LoginActivity.class);
                } else {
                    // Only a profile attr of exactly 1 reaches MainCenterAddActivity; any other
                    // value shows the apply dialog from managerTip.
                    if (AccountManager.getInstance().getUserInfo(this).getProfile().getAttr() != 1) {
                        managerTip();
                    } else {
                        startActivity(new Intent(this, MainCenterAddActivity.class));
                    }
                }
                break;
            case R.id.main_buttomTag4_BtnL:
                setTabSelected(4);
                break;
            case R.id.main_buttomTag5_BtnL:
                setTabSelected(5);
                break;
        }
    }

    /**
     * Shows a dialog whose commit button opens ApplyGuanJia1Activity; no cancel listener is set
     * here.
     */
    public void managerTip() {
        new CustomDialog.Builder(this)
                .setTitleTxt("您还不是管家，请先申请成为管家!")
                .setCommitTxt("申请")
                .setOnCommitClickListener(new CustomDialog.OnCommitClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        startActivity(ApplyGuanJia1Activity.class);
                    }
                }).show();
    }

    //选中按钮
    public void setTabSelected(int id) {
        // Resets every button to its unselected look, then, in one transaction, hides every
        // existing tab fragment and adds or shows only the chosen one, so one tab is visible at a
        // time. An id outside 1 to 5 leaves all tabs hidden and unhighlighted.
        clearTagSelection();//清除
        //开启事物
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);//隐藏当前
        switch (id) {
            case 1:
                main_buttomImg_Tag1.setBackgroundResource(R.drawable.main_frag1_tag_2);
                main_buttomTag1.setTextColor(getResources().getColor(R.color.text_32ACC3));
                // Fragments are created lazily: the first tap on tab 1 adds a new MainFragment1,
                // and later taps only show the same instance, so its state survives tab switches.
                if (mainFragment1 == null) {
                    mainFragment1 = new MainFragment1();
                    fragmentTransaction.add(R.id.main_framelayout, mainFragment1);
                } else {
                    fragmentTransaction.show(mainFragment1);
                }
                break;
            case 2:
                main_buttomImg_Tag2.setBackgroundResource(R.drawable.main_frag2_tag_2);
                main_buttomTag2.setTextColor(getResources().getColor(R.color.text_32ACC3));
                if (mainFragment2 == null) {
                    mainFragment2 = new MainFragment2();
                    fragmentTransaction.add(R.id.main_framelayout, mainFragment2);
                } else {
                    fragmentTransaction.show(mainFragment2);
                }
                break;
            // Only the text color changes for tab 3; its image is never swapped here or in
            // clearTagSelection.
            case 3:
                main_buttomTag3.setTextColor(getResources().getColor(R.color.text_32ACC3));
                if (mainFragment3 == null) {
                    mainFragment3 = new MainFragment3();
                    fragmentTransaction.add(R.id.main_framelayout, mainFragment3);
                } else {
                    fragmentTransaction.show(mainFragment3);
                }
                break;
            case 4:
                main_buttomImg_Tag4.setBackgroundResource(R.drawable.main_frag4_tag_2);
                main_buttomTag4.setTextColor(getResources().getColor(R.color.text_32ACC3));
                if (mainFragment4 == null) {
                    mainFragment4 = new MainFragment4();
                    fragmentTransaction.add(R.id.main_framelayout, mainFragment4);
                } else {
                    fragmentTransaction.show(mainFragment4);
                }
                break;
            case 5:
                main_buttomImg_Tag5.setBackgroundResource(R.drawable.main_frag5_tag_2);
                main_buttomTag5.setTextColor(getResources().getColor(R.color.text_32ACC3));
                if (mainFragment5 == null) {
                    mainFragment5 = new MainFragment5();
                    fragmentTransaction.add(R.id.main_framelayout, mainFragment5);
                } else {
                    fragmentTransaction.show(mainFragment5);
                }
                break;
        }
        // A single commit applies the hides and the add or show together.
        fragmentTransaction.commit();
    }

    //清除选择
    public void clearTagSelection() {
        // Puts the unselected drawables back on tabs 1, 2, 4 and 5 and black text on all five
        // labels.
        main_buttomImg_Tag1.setBackgroundResource(R.drawable.main_frag1_tag);
        main_buttomTag1.setTextColor(Color.parseColor("#000000"));
        main_buttomImg_Tag2.setBackgroundResource(R.drawable.main_frag2_tag);
        main_buttomTag2.setTextColor(Color.parseColor("#000000"));
        main_buttomTag3.setTextColor(Color.parseColor("#000000"));
        main_buttomImg_Tag4.setBackgroundResource(R.drawable.main_frag4_tag);
        main_buttomTag4.setTextColor(Color.parseColor("#000000"));
        main_buttomImg_Tag5.setBackgroundResource(R.drawable.main_frag5_tag);
        main_buttomTag5.setTextColor(Color.parseColor("#000000"));
    }

    //隐藏碎片
    public void hideFragment(FragmentTransaction fragmentTransaction) {
        // Null checks skip tabs never opened; hiding fragments that are already hidden is
        // harmless.
        if (mainFragment1 != null) {
            fragmentTransaction.hide(mainFragment1);
        }
        if (mainFragment2 != null) {
            fragmentTransaction.hide(mainFragment2);
        }
        if (mainFragment3 != null) {
            fragmentTransaction.hide(mainFragment3);
        }
        if (mainFragment4 != null) {
            fragmentTransaction.hide(mainFragment4);
        }
        if (mainFragment5 != null) {
            fragmentTransaction.hide(mainFragment5);
        }
    }

    /**
     * Handles the return from the unknown-sources settings screen opened by
     * onMessageEvent(SettingsEvent); only a RESULT_OK answer to request 111 launches the
     * installer.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == UNKNOWN_APP_REQUEST_CODE && resultCode == RESULT_OK) {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/apk/ddy.apk");
            // The package file is exposed through the app's FileProvider authority as a content
            // URI.
            Uri apkUri = FileProvider.getUriForFile(DeviceConfig.context, "com.melreren.fileprovider", file);
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The read grant lets the installer open the content URI; if no activity handles the
            // package MIME type, the exception is caught and a toast is shown.
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
            try {

                startActivity(install);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "没有找到打开此类文件的程序",
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * On Android O and later it opens the per-app unknown-sources settings screen for this package
     * and waits for the result in onActivityResult; on older versions the event does nothing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)

    public void onMessageEvent(SettingsEvent settingsEvent) {
        //判断版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Uri packageURI = Uri.parse("package:" + getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
            startActivityForResult(intent, UNKNOWN_APP_REQUEST_CODE);
        }
    }

    /**
     * A logout closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(LogoutEvent event) {
        finish();
    }

    /**
     * Back sends the user to the home screen and returns true, so this activity is not finished
     * and stays in its task; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Built by upDate and kept so the storage-permission callback can start the download service;
     * stays null until the user confirms an update.
     */
    private Intent updateService;

    /**
     * Runs on the main thread because it changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent messageEvent) {
        updateSmallRedDot();
    }

    private ImageView main_message_red_circle_iv;
    private int messageId;
    private String messageTitle;

    /**
     * Shows the red dot while MessageUtil reports any stored message ids, and hides it otherwise.
     * INVISIBLE keeps the dot's space in the layout.
     */
    public void updateSmallRedDot() {
        ArrayList<String> message_id = new ArrayList<>();
        if (MessageUtil.getMessageIdArray(getApplicationContext(), message_id).size() > 0) {
            main_message_red_circle_iv.setVisibility(View.VISIBLE);
        } else {
            main_message_red_circle_iv.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Restarts push if it was stopped, sets the push alias once per app flag, and refreshes the
     * red dot each time the screen returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (JPushInterface.isPushStopped(this)) {

            JPushInterface.resumePush(this);

        }
        // The alias is the MD5 of the profile id, set only for a logged-in user while the
        // application flag says no alias has been set yet.
        if (!MyApplication.getInstance().isSetJPushAlias
                && MyApplication.getInstance().isLogined()) {
            String md5Id = Utils.getUtilsInstance(this).MD5Util(AccountManager.getInstance().getUserInfo(this).getProfile().getId());
            MyApplication.getInstance().setJPushAlias(md5Id);
        }
        updateSmallRedDot();
    }

    /**
     * Unregisters the subscriber that onCreate registered, so EventBus drops its reference to this
     * destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    /**
     * Presenter failures are shown as a toast with the given message; the error code is not used.
     */
    @Override
    public void onError(String errorCode, String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Only the answer to request 110 whose first permission is external storage is handled. If
     * granted, the service prepared by upDate is started; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION && permissions.length > 0 && grantResults.length > 0
                && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (updateService != null) {
                    startService(updateService);
                }
            } else {
                showToast("没有权限，无法安装");
            }
        }
    }

    /**
     * Stores the intent first so that, when permission is missing, the permission callback can
     * start the same service with the same url.
     */
    private void upDate(String url) {
        updateService = new Intent(this, UpdateService.class);
        updateService.putExtra("url", url);
        //动态申请权限
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous; the download starts later in onRequestPermissionsResult
            // rather than here.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION);
            showToast("请允许权限进行下载安装");
        } else {
            startService(updateService);
        }

    }

    /**
     * A needUpdate of 0 means no dialog. Otherwise confirm starts the download with the update
     * url; cancel finishes the activity only when needUpdate is 2, and other nonzero values leave
     * the screen open.
     */
    private void updateVersion(final VersionObj versionObj) {
        if (versionObj.getNeedUpdate() == 0) {
            //不需要检测更新
            return;
        }

        new CustomDialog.Builder(this)
                .setCancelTxt("取消")
                .setCommitTxt("确定")
                .setTitleTxt("有新版本更新?")
                .setOnCancelClickListener(new CustomDialog.OnCancelClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {

                        // The value is read again when cancel is pressed, from the same final
                        // VersionObj captured by the listener.
                        switch (versionObj.getNeedUpdate()) {
                            case 2:
                                finish();
                                break;
                        }
                    }
                })
                .setOnCommitClickListener(new CustomDialog.OnCommitClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // Hands the url to upDate, which checks storage permission before starting
                        // UpdateService.
                        upDate(versionObj.getUpdateUrl());
                    }
                })
                .show();
    }

    /**
     * Only a result with type 12 and tag 74 is cast to VersionObj and passed to updateVersion;
     * every other result is ignored.
     */
    @Override
    public <T extends BaseObj> void onSuccess(int type, int tag, T t) {
        if (type == 12 && tag == 74) {
            VersionObj versionObj = (VersionObj) t;
            updateVersion(versionObj);
        }
    }
}
