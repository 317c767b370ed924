/*
 * Shows and edits the signed-in user's profile: nickname, sex, age, interests, company and
 * position, school and education, self-introduction, address and avatar. The data starts as the
 * locally stored LoginObj from AccountManager and is refreshed by the presenter's profile request;
 * each edit handled here updates that object's Profile and writes it back with
 * AccountManager.setUserInfo. Text fields are edited in separate activities opened with
 * startActivityForResult and read back in onActivityResult by request code, while sex, address and
 * avatar use pickers on this screen. Presenter callbacks become numbered Messages posted to a
 * Handler that does the UI work, and an avatar change runs through compression, a Qiniu upload and
 * a key report to the server before the new URL is shown and posted on EventBus.
 */
package com.melreren.ui.activity.mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;

import com.melreren.R;
import com.melreren.bean.AgeObj;
import com.melreren.bean.BaseObj;
import com.melreren.bean.LoginObj;
import com.melreren.bean.Profile;
import com.melreren.bean.QiNiuKeyObj;
import com.melreren.bean.QiNiuTokenObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.bean.SexObj;
import com.melreren.bean.UserHeadObj;
import com.melreren.biz.persenter.PersonCenterPersenter;
import com.melreren.constant.Constants;
import com.melreren.eventbus.PersonalDataEvent;
import com.melreren.model.UserModel;
import com.melreren.model.UserModelInterf;
import com.melreren.model.mvpinterf.PersonPersenterMvpInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.AccountManager;
import com.melreren.util.CameraCore;
import com.melreren.util.CameraProxy;
import com.melreren.util.ImageUtils;
import com.melreren.util.LubanUtil;
import com.melreren.util.MPermissionsUtils;
import com.melreren.util.PickerUtils;
import com.melreren.util.PictureUtil;
import com.melreren.util.QiNiuUtil;
import com.melreren.util.ToastUtils;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 资料页面
 */

public class PersonCenterActivity extends BaseActivity implements PersonPersenterMvpInterf, View.OnClickListener, CameraCore.CameraResult {
    private TextView personcenter_name;
    private TextView personcenter_sex;
    private TextView personcenter_age;
    private TextView personcenter_interest;
    private TextView personcenter_conpaneyPosition;
    private TextView personcenter_xxxl;
    private TextView personcenter_introduce;
    private RelativeLayout personcenter_back;
    LinearLayout personcenter_selfIntroduction, personcenter_Gszw, personcenter_XQTC, personcenter_XXXL;
    private RelativeLayout personcenter_nickName, personcenter_sexRelat, personcenter_ageRelat;
    ImageView personcenter_header;

    /**
     * Extra keys the editor activities use for their results; onActivityResult's setters read them
     * back with getStringExtra or getIntExtra.
     */
    public static final String JUMP_SELFINTRO_Introduce = "Introduce";
    public static final String JUMP_NICKENAME_Name = "name";
    public static final String JUMP_XQTC_interest = "interest";
    public static final String JUMP_GZZW_company = "company";
    public static final String JUMP_GZZW_position = "position";
    public static final String JUMP_XXXL_School = "School";
    public static final String JUMP_XXXL_Education = "Education";
    public static final String JUMP_AGE_age = "age";

    /**
     * Request codes for the editor activities; onActivityResult switches on them, so each must
     * stay distinct from the others and from any codes cameraProxy uses.
     */
    public static final int JUMP_SELFINTRO = 100;
    public static final int JUMP_NICKENAME = 108;
    public static final int JUMP_XQTC = 106;
    public static final int JUMP_GZZW = 105;
    public static final int JUMP_XXXL = 104;
    public static final int JUMP_AGE = 107;

    PersonCenterPersenter personCenterPersenter;
    /**
     * The last Profile received from the presenter's fetch (witchMethod 19), set in onSuccess
     * before the handler applies it.
     */
    Profile personCenterObj;

    /**
     * 用户获取头像需要使用到的类
     */
    private String tempFilePath = "";
    /**
     * Runs album or camera picking with cropping; it reports back through onCameraSuccess and
     * onCameraFail, since this activity is passed as its CameraResult.
     */
    private CameraProxy cameraProxy;
    private Bitmap cameraBitmap;//裁剪过后的图片
    /**
     * Upload token from witchMethod 29; handler case 29 uses its token to upload the image at
     * Constants.IMAGE_FILE_PATH.
     */
    QiNiuTokenObj qiNiuTokenObj;
    private QiNiuUtil qiNiuUtil;
    /**
     * Cached login data whose Profile every setter edits and saves; it is loaded in initData, so
     * clicks and callbacks assume it is non-null.
     */
    private LoginObj userInfo;
    private RelativeLayout personcenter_area_rl;
    private TextView personcenter_address;
    /**
     * Used only for the address update, which goes straight to the model instead of through the
     * presenter.
     */
    private UserModelInterf userModelInterf = new UserModel();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is in place before the base class's onCreate runs, so any view lookups
        // started from there find this screen's views.
        setContentView(R.layout.activity_personcenter);
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initViews() {
        personcenter_back = (RelativeLayout) findViewById(R.id.personcenter_back);
        personcenter_selfIntroduction = (LinearLayout) findViewById(R.id.personcenter_selfIntroduction);
        personcenter_name = (TextView) findViewById(R.id.personcenter_name);
        personcenter_sex = (TextView) findViewById(R.id.personcenter_sex);
        personcenter_age = (TextView) findViewById(R.id.personcenter_age);
        personcenter_interest = (TextView) findViewById(R.id.personcenter_interest);
        personcenter_conpaneyPosition = (TextView) findViewById(R.id.personcenter_conpaneyPosition);
        personcenter_xxxl = (TextView) findViewById(R.id.personcenter_xxxl);
        personcenter_introduce = (TextView) findViewById(R.id.personcenter_introduce);
        personcenter_sexRelat = (RelativeLayout) findViewById(R.id.personcenter_sexRelat);
        personcenter_ageRelat = (RelativeLayout) findViewById(R.id.personcenter_ageRelat);
        personcenter_header = (ImageView) findViewById(R.id.personcenter_header);
        personcenter_XQTC = (LinearLayout) findViewById(R.id.personcenter_XQTC);
        personcenter_XXXL = (LinearLayout) findViewById(R.id.personcenter_XXXL);
        personcenter_Gszw = (LinearLayout) findViewById(R.id.personcenter_Gszw);
        personcenter_nickName = (RelativeLayout) findViewById(R.id.personcenter_nickName);
        personcenter_area_rl = (RelativeLayout) findViewById(R.id.personcenter_area_rl);
        personcenter_address = (TextView) findViewById(R.id.personcenter_address);
    }

    @Override
    public void initListeners() {
        personcenter_back.setOnClickListener(this);
        personcenter_selfIntroduction.setOnClickListener(this);
        personcenter_name.setOnClickListener(this);
        personcenter_sexRelat.setOnClickListener(this);
        personcenter_ageRelat.setOnClickListener(this);
        personcenter_header.setOnClickListener(this);
        personcenter_XQTC.setOnClickListener(this);
        personcenter_XXXL.setOnClickListener(this);
        personcenter_Gszw.setOnClickListener(this);
        personcenter_nickName.setOnClickListener(this);
        // The address row has its own listener, so onClick has no case for it.
        personcenter_area_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddressDialog();
            }
        });
    }

    @Override
    public void initData() {
        // Created first so that onSaveInstanceState and onActivityResult, which call it, always
        // find it set.
        cameraProxy = new CameraProxy(this, this);
        // Loaded before the fetch so the click handlers can prefill editors and pickers from the
        // stored profile while the server request is in flight.
        userInfo = AccountManager.getInstance().getUserInfo(this);
        personCenterPersenter = new PersonCenterPersenter(this);
        // The view is attached before toGetPersonCenter, so the fetch's callbacks (showLoading,
        // onSuccess with witchMethod 19, onError) reach this activity.
        personCenterPersenter.attachView(this);
        qiNiuUtil = new QiNiuUtil();
        personCenterPersenter.toGetPersonCenter();
    }

    /**
     * 选择地址
     */
    public void showAddressDialog() {
        // The picker opens on the stored province, city and area; the chosen values are not saved
        // here but sent to the server by updateAddress.
        PickerUtils.showAddressPicker(this, userInfo.getProfile().getProvince(),
                userInfo.getProfile().getCity(), userInfo.getProfile().getArea(),
                new PickerUtils.OnAddressPickerListener() {
                    @Override
                    public void onAddressPicked(Province province, City city, County county) {
                        // City supplies getAreaName while province and county supply getName,
                        // matching what the picker's entity classes expose.
                        updateAddress(province.getName(), city.getAreaName(), county.getName());
                    }
                });
    }

    /**
     * 更新地址
     * @param province
     * @param city
     * @param county
     */
    private void updateAddress(String province, String city, String county){
        // The dialog is hidden in both callbacks before any parsing, so a bad response still
        // clears it.
        showProgressDialog();
        userModelInterf.updateUserAddress(province, city, county, new UserModelInterf.UpdateUserAddressCallBack() {
            @Override
            public void onUpdateUserAddressSuccess(String content) {
                hideProgressDialog();
                try {
                    // The stored and displayed address comes from the server's reply, not the
                    // picked values; a reply lacking any of "province", "city" or "area" makes
                    // getString throw, and the catch shows the failure toast with nothing saved.
                    JSONObject jsonObject = new JSONObject(content);
                    String province = jsonObject.getString("province");
                    String city = jsonObject.getString("city");
                    String area = jsonObject.getString("area");
                    userInfo.getProfile().setProvince(province);
                    userInfo.getProfile().setCity(city);
                    userInfo.getProfile().setArea(area);
                    // The profile is saved before the label changes, so the stored copy matches
                    // what the server returned.
                    AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);
                    setAddress(province, city, area);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showShortToast(getApplicationContext(), "更新地址失败");
                }
            }

            @Override
            public void onUpdateUserAddressFail(String error) {
                hideProgressDialog();
                ToastUtils.showShortToast(getApplicationContext(), "更新地址失败");
            }
        });
    }

    /**
     * 设置地址
     * @param province
     * @param city
     * @param area
     */
    private void setAddress(String province, String city, String area) {
        String address = "";
        // Both province and city must be non-null since equals is called on them. Example:
        // "北京","北京","朝阳区" gives "北京朝阳区"; three equal strings show once; otherwise all three are
        // joined with no separator.
        if (province.equals(city) && city.equals(area)) {
            //全部一样时，只显示一个就好了
            address = area;
        } else if (province.equals(city)) {
            //直辖市只显示一项 市和区
            address = city + area;
        } else {
            //全部显示
            address = province + city + area;
        }
        personcenter_address.setText(address);
    }

    /**
     * 修改头像-选择对话框
     */
    public void showDialog() {
        // Option 0 picks from the album and option 1 takes a photo, both cropped; the order of
        // this array must match the switch below.
        PickerUtils.showOptionPicker(this, new String[]{getString(R.string.Set_Head_Photo), getString(R.string.Set_Head_camera)}, new PickerUtils.OnOptionPickerListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                switch (position) {
                    case 0:
                        cameraProxy.getPhoto2AlbumCrop();
                        break;
                    case 1:
                        // A fresh temp path is needed only for the camera, which writes its output
                        // to that file; it is kept in a field so onSaveInstanceState can keep it.
                        tempFilePath = PictureUtil.getTempFilePath();
                        cameraProxy.getPhoto2CameraCrop(tempFilePath);
                        break;
                }
            }
        });
    }

    /**
     * 拍照之前进行保存图片的路径，防止被回收
     *
     * @param outState
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The temp path and the proxy's state are saved because the camera app can run long enough
        // for this activity to be destroyed; onRestoreInstanceState reads "filePath" back.
        outState.putString("filePath", tempFilePath);
        cameraProxy.onSaveInstanceState(outState);
    }

    /**
     * 恢复存储的保存图片的路径
     *
     * @param savedInstanceState
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // getString returns null if "filePath" was never stored, so after a restore tempFilePath
        // may be null instead of "".
        tempFilePath = savedInstanceState.getString("filePath");
        cameraProxy.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The proxy sees every result first, including cancelled ones and the editors' request
        // codes, so camera and album results reach onCameraSuccess or onCameraFail before the
        // profile switch.
        cameraProxy.onResult(requestCode, resultCode, data);
        // Cancelled editors return early, so the setters below never run without a result Intent.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        // Only an editor's own request code runs a setter; any other code falls through with no
        // effect.
        switch (requestCode) {
            case JUMP_SELFINTRO:
                setIntroduceData(data);
                break;
            case JUMP_NICKENAME:
                setNickeNameData(data);
                break;
            case JUMP_XQTC:
                setXqtcData(data);
                break;
            case JUMP_GZZW:
                setCompanyAndPositionData(data);
                break;
            case JUMP_XXXL:
                setSchoolAndEducationData(data);
                break;
            case JUMP_AGE:
                setAgeData(data);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.personcenter_back:
                finish();
                break;
            case R.id.personcenter_nickName://跳转昵称
                // Each editor gets the current value to prefill under "data", or "data1" and
                // "data2" for two-field editors; the result comes back under the JUMP_ keys.
                Bundle bundle_nick = new Bundle();
                bundle_nick.putString("data", userInfo.getProfile().getNickname());
                startActivityForResult(PersonCenter_NC_Activity.class, JUMP_NICKENAME, bundle_nick);
                break;
            case R.id.personcenter_header: //跳转头像
                showDialog();
                break;
            case R.id.personcenter_sexRelat: //选择性别
                showSexDialog();
                break;
            case R.id.personcenter_ageRelat:// 跳转年龄
                Bundle bundle_age = new Bundle();
                // Appending "" turns the int age into a string; for object fields below the same
                // trick sends a null value as the text "null".
                bundle_age.putString("data", userInfo.getProfile().getAge() + "");
                startActivityForResult(PersonCenter_AGE_Activity.class, JUMP_AGE, bundle_age);
                break;
            case R.id.personcenter_XQTC: //跳转兴趣特长
                Bundle bundle_xqtc = new Bundle();
                bundle_xqtc.putString("data", userInfo.getProfile().getInterest() + "");
                startActivityForResult(PersonCenter_XQTC_Activity.class, JUMP_XQTC, bundle_xqtc);
                break;
            case R.id.personcenter_Gszw: //跳转工作和职位
                Bundle bundle_gszw = new Bundle();
                bundle_gszw.putString("data1", userInfo.getProfile().getCompany() + "");
                bundle_gszw.putString("data2", userInfo.getProfile().getPosition() + "");
                startActivityForResult(PersonCenter_GZZW_Activity.class, JUMP_GZZW, bundle_gszw);
                break;
            case R.id.personcenter_XXXL: //跳转学校和学历
                Bundle bundle_xxxl = new Bundle();
                bundle_xxxl.putString("data1", userInfo.getProfile().getSchool() + "");
                // Education goes as an int index, the same one setSchoolAndEducationData reads
                // back under JUMP_XXXL_Education.
                bundle_xxxl.putInt("data2", userInfo.getProfile().getEducation());
                startActivityForResult(PersonCenter_XXXL_Activity.class, JUMP_XXXL, bundle_xxxl);
                break;
            case R.id.personcenter_selfIntroduction: //跳转自我介绍
                Bundle bundle = new Bundle();
                // Unlike the other editors, a null introduction is passed as is, not as "null".
                bundle.putString("data", userInfo.getProfile().getIntroduce());
                startActivityForResult(SelfIntroActivity.class, JUMP_SELFINTRO, bundle);
                break;

        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public void onQiNiuError(JSONObject json) {
        // Message 31 shows the upload-failed toast on the handler's thread.
        Message msg = getMessage(31);
        handler.sendMessage(msg);

    }

    @Override
    public void onQiNiuSuccess(String key) {
        // The key is wrapped in QiNiuKeyObj so handler case 30 can report it to the server with
        // uploadQiniuKey.
        Message msg = getMessage(30);
        QiNiuKeyObj qiNiuKeyObj = new QiNiuKeyObj();
        qiNiuKeyObj.setKey(key);
        msg.obj = qiNiuKeyObj;
        handler.sendMessage(msg);

    }

    @Override
    public void onError(String code, String errorMsg) {
        // Any failed request ends in the same generic server-connection toast; code and errorMsg
        // are not shown.
        Message msg = getMessage(10);
        handler.sendMessage(msg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        // Every presenter result is turned into a Message so the UI work in handler runs on the
        // thread that created it, the one that built this activity.
        Message msg;
        // Code 12 marks success, and witchMethod in arg1 tells which request answered; any other
        // code treats mObj as a ServerErrorObj, whose code goes in arg2 for analyzeErrorCode.
        if (code == 12) {
            msg = getMessage(12);
            switch (witchMethod) {
                case 19:
                    personCenterObj = (Profile) mObj;
                    msg.arg1 = 19;
                    msg.obj = personCenterObj;
                    break;
                case 20:
                    SexObj sexObj = (SexObj) mObj;
                    msg.arg1 = 20;
                    msg.obj = sexObj;
                    break;
                case 29:
                    // The token is kept in the field as well as passed to the handler.
                    qiNiuTokenObj = (QiNiuTokenObj) mObj;
                    msg.arg1 = 29;
                    msg.obj = qiNiuTokenObj;
                    break;
                case 32: //修改头像返回的数据
                    UserHeadObj userHeadObj = (UserHeadObj) mObj;
                    msg.arg1 = 32;
                    msg.obj = userHeadObj;
                    break;
                case 23:
                    AgeObj ageObj = (AgeObj) mObj;
                    msg.arg1 = 23;
                    msg.obj = ageObj;
                default:
                    break;
            }
        } else {
            msg = getMessage(13);
            ServerErrorObj serverErrorObj = (ServerErrorObj) mObj;
            msg.arg2 = serverErrorObj.getCode();
            msg.obj = serverErrorObj;

        }
        // The message is sent even when witchMethod matches no case; the handler then finds no
        // case for its arg1 and does nothing.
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
     * Message numbers: 8 and 9 show and hide the progress dialog, 10 and 27 show connection and
     * network toasts, 12 carries a success routed by arg1, 13 a server error code, and 30 and 31
     * the Qiniu upload result.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    showProgressDialog();
                    break;
                case 9:
                    hideProgressDialog();
                    break;
                case 10:
                    showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
                    break;
                case 27:
                    showToast(getString(R.string.NO_NETWORK));
                    break;
                case 12:
                    Log.d("msg.arg1 = ", msg.arg1 + "");
                    // Within a success, arg1 picks the request: 19 profile fetch, 20 sex change,
                    // 32 avatar change, 29 upload token.
                    switch (msg.arg1) {
                        case 19:
                            Profile obj = (Profile) msg.obj;
                            setPersonData(obj);
                            break;
                        case 20:
                            SexObj sexObj = (SexObj) msg.obj;
                            setSexData(sexObj.getSex());
                            break;
                        case 32:
                            UserHeadObj userHeadObj = (UserHeadObj) msg.obj;
                            Log.d("----修改头像成功--->","头像URL = "+userHeadObj.getAvatar());
                            ImageUtils.displayPhotoImage(userHeadObj.getAvatar(), personcenter_header);
                            // Other screens learn of the new avatar URL through this EventBus
                            // event, and the cached profile is saved so the URL survives a
                            // restart.
                            PersonalDataEvent personalDataEvent = new PersonalDataEvent();
                            personalDataEvent.setPhotoUrl(userHeadObj.getAvatar());
                            EventBus.getDefault().post(personalDataEvent);
                            userInfo.getProfile().setAvatar(userHeadObj.getAvatar());
                            AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);
                            showToast(getString(R.string.Change_Head_Sucess));
                            break;
                        case 29:
                            QiNiuTokenObj qiNiuTokenObj = (QiNiuTokenObj) msg.obj;
                            // The image sent here comes from Constants.IMAGE_FILE_PATH with a key
                            // from qiNiuUtil; its result returns as onQiNiuSuccess or
                            // onQiNiuError, which post messages 30 or 31.
                            personCenterPersenter.uploadImageToQiniu(Constants.IMAGE_FILE_PATH,
                              qiNiuUtil.qiniuKey(PersonCenterActivity.this), qiNiuTokenObj.getToken(), myApplication);
                            break;
                    }

                    break;
                case 13:
                    int error_code = msg.arg2;
                    // analyzeErrorCode maps the server's numeric code from arg2 to the text shown.
                    String message = analyzeErrorCode(error_code);
                    showToast(message);
                    break;
                // Reports the uploaded image's key; the server's reply comes back as witchMethod
                // 32.
                case 30:
                    QiNiuKeyObj qiNiuKeyObj = (QiNiuKeyObj) msg.obj;
                    personCenterPersenter.uploadQiniuKey(qiNiuKeyObj.getKey());
                    break;
                case 31:
                    showToast(getString(R.string.UpLoad_QiNiuImage_Error));
                    break;

            }
        }
    };

    /**
     * 用来填充个人资料页面数据
     *
     * @param obj
     */
    private void setPersonData(Profile obj) {
        // A null profile leaves both the cache and the screen as they were; a non-null one
        // replaces the cached Profile and is saved before any view is filled.
        if (obj != null) {
            userInfo.setProfile(obj);
            AccountManager.getInstance().setUserInfo(PersonCenterActivity.this, userInfo);
        } else {
            return;
        }
        // The name label first gets getName and is then overwritten with getNickname below, so the
        // nickname is what stays shown.
        personcenter_name.setText(obj.getName());
        // Sex 1 shows man, 2 woman and any other value the not-set text; setSexData uses the same
        // mapping.
        if (obj.getSex() == 1) {
            personcenter_sex.setText(getString(R.string.MAN));
        } else if (obj.getSex() == 2) {
            personcenter_sex.setText(getString(R.string.WOMAN));
        } else {
            personcenter_sex.setText(getString(R.string.NONE_SET));
        }
        personcenter_name.setText(obj.getNickname());
        personcenter_age.setText(obj.getAge() + "");
        personcenter_interest.setText(obj.getInterest());
        // Company and position are always joined with "/", even when either is empty.
        personcenter_conpaneyPosition.setText(obj.getCompany() + "/" + obj.getPosition());
        // Education is a 1-based index into R.array.education, with 0 meaning unset: education 2
        // shows strs[1]. The label is only filled when both school and education are set.
        String[] strs = getResources().getStringArray(R.array.education);
        if (!TextUtils.isEmpty(obj.getSchool())) {
            if (obj.getEducation() != 0) {
                personcenter_xxxl.setText(obj.getSchool() + "/" + strs[obj.getEducation() - 1]);
            }
        }
        personcenter_introduce.setText(obj.getIntroduce());
        // The address comes from userInfo, which now holds obj, so this is the freshly fetched
        // address.
        setAddress(userInfo.getProfile().getProvince(), userInfo.getProfile().getCity(),
                userInfo.getProfile().getArea());
        ImageUtils.displayPhotoImage(obj.getAvatar(), personcenter_header);
    }

    /**
     * 用于改变性别后设置界面属性
     *
     * @param sex
     */
    private void setSexData(int sex) {
        if (sex == 1) {
            personcenter_sex.setText(getString(R.string.MAN));
        } else if (sex == 2) {
            personcenter_sex.setText(getString(R.string.WOMAN));
        } else {
            personcenter_sex.setText(getString(R.string.NONE_SET));
        }
        // The cache is updated only after the server confirms the change (witchMethod 20), so a
        // failed request leaves the stored sex unchanged.
        userInfo.getProfile().setSex(sex);
        AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);

    }

    /**
     * 跳转年龄填充数据
     *
     * @param data
     */
    private void setAgeData(Intent data) {
        // The age editor returns a string; Integer.parseInt throws for null or non-numeric text,
        // so the editor must return digits.
        String age = data.getStringExtra(JUMP_AGE_age);
        personcenter_age.setText(age);
        userInfo.getProfile().setAge(Integer.parseInt(age));
        AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);
    }

    /**
     * 跳转工作和职位界面填充数据
     *
     * @param data
     */
    private void setCompanyAndPositionData(Intent data) {
        String company, position;
        company = data.getStringExtra(JUMP_GZZW_company);
        position = data.getStringExtra(JUMP_GZZW_position);
        // Same "company/position" format as setPersonData, so a returned edit looks like the
        // fetched data.
        personcenter_conpaneyPosition.setText(company + "/" + position);
        userInfo.getProfile().setCompany(company);
        userInfo.getProfile().setPosition(position);
        AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);

    }

    /**
     * 跳转自我介绍填充数据
     *
     * @param data
     */
    private void setIntroduceData(Intent data) {
        String introduce;
        // A missing extra yields null, which the label shows as empty and which is stored as null.
        introduce = data.getStringExtra(JUMP_SELFINTRO_Introduce);
        personcenter_introduce.setText(introduce);
        userInfo.getProfile().setIntroduce(introduce);
        AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);
    }

    /**
     * 跳转兴趣特长界面填充数据
     *
     * @param data
     */
    private void setXqtcData(Intent data) {
        String interest;
        interest = data.getStringExtra(JUMP_XQTC_interest);
        personcenter_interest.setText(interest);
        // The stored interest is read back from the label, so a missing extra is saved as an empty
        // string instead of null.
        userInfo.getProfile().setInterest(personcenter_interest.getText().toString());
        AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);
    }

    /**
     * 跳转昵称填充数据
     *
     * @param data
     */
    private void setNickeNameData(Intent data) {
        String nickName;
        // Only the nickname field changes; the name fetched in setPersonData is not touched.
        nickName = data.getStringExtra(JUMP_NICKENAME_Name);
        personcenter_name.setText(nickName);
        userInfo.getProfile().setNickname(nickName);
        AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);
    }

    /**
     * 跳转学校和学历界面填充数据
     *
     * @param data
     */
    private void setSchoolAndEducationData(Intent data) {
        String school;
        int education;
        school = data.getStringExtra(JUMP_XXXL_School);
        // -1 is the default when no education extra is returned and shows the school with "/无";
        // any other value is taken as the 1-based index into R.array.education, so 1 shows the
        // first entry.
        education = data.getIntExtra(JUMP_XXXL_Education, -1);
        String[] strs = getResources().getStringArray(R.array.education);
        if (education != -1) {
            personcenter_xxxl.setText(school + "/" + strs[education - 1]);
        } else {
            personcenter_xxxl.setText(school + "/无");
        }
        userInfo.getProfile().setSchool(school);
        // -1 is stored as is, whereas setPersonData treats 0 as unset.
        userInfo.getProfile().setEducation(education);
        AccountManager.getInstance().setUserInfo(getApplicationContext(), userInfo);
    }


    private void showSexDialog() {
        // Position 0 or 1 becomes sex code "1" or "2", the same codes setSexData maps to man and
        // woman; the result arrives as witchMethod 20.
        PickerUtils.showOptionPicker(this, new String[]{"男", "女"}, new PickerUtils.OnOptionPickerListener() {
            @Override
            public void onOptionPicked(int position, String option) {
                personCenterPersenter.toChangeSex((position + 1) + "");
            }
        });
    }

    @Override
    public void onCameraSuccess(String filePath) {
        // An empty path from the camera flow is ignored with no message.
        if (!TextUtils.isEmpty(filePath)) {
            // The picked image is compressed into the temp directory first, and only the
            // compressed file is read and uploaded; onStart shows the progress dialog that the
            // error callbacks hide.
            LubanUtil.lubanCompress(getApplicationContext(), filePath, PictureUtil.getTempFileDir(), new LubanUtil.OnLubanCompressListener() {
                @Override
                public void onStart() {
                    showProgressDialog();
                }

                @Override
                public void onSuccess(File file) {
                    String path = file.getPath();
                    int photoDegree;
                    // The photo's rotation in degrees is read from the compressed file; a nonzero
                    // angle rotates the decoded bitmap. The upload below sends the file at path,
                    // not this bitmap.
                    photoDegree = PictureUtil.readPictureDegree(path);
                    cameraBitmap = BitmapFactory.decodeFile(path);
                    if (photoDegree != 0)
                        cameraBitmap = PictureUtil.rotaingImageView(photoDegree, cameraBitmap);
                    //上传唯一标识，报备给服务器
                    QiNiuUtil.uploadImageToQiNiu(path, new QiNiuUtil.QiNiuUpdateListener() {
                        @Override
                        public void onQiNiuSuccess(List<String> imgKeyList) {
                            // Keys are joined with commas and the trailing comma dropped:
                            // ["a","b"] gives "a,b,", then "a,b". An empty list leaves "", which
                            // the length check skips.
                            String imgStringKey = "";
                            for (String key : imgKeyList) {
                                imgStringKey = imgStringKey + key + ",";
                            }
                            if (imgStringKey.length() > 0)
                                imgStringKey = imgStringKey.substring(0, imgStringKey.length() - 1);
                            // Reporting the key goes through the presenter, whose reply
                            // (witchMethod 32) shows the new avatar in handler case 32.
                            personCenterPersenter.uploadQiniuKey(imgStringKey);
                        }

                        @Override
                        public void onQiNiuError(String err) {
                            // Upload and compression failures clear the dialog and toast here;
                            // nothing is sent to the server.
                            hideProgressDialog();
                            ToastUtils.showShortToast(getApplicationContext(), "上传图片失败");
                        }
                    });


                }

                @Override
                public void onError(Throwable e) {
                    hideProgressDialog();
                    ToastUtils.showShortToast(getApplicationContext(), "请重新选择照片");
                }
            });
        }



    }

    @Override
    public void onCameraFail(String message) {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results are forwarded to MPermissionsUtils, which the camera and album flows
        // may depend on.
        MPermissionsUtils.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
