/*
 * Sets up app-wide services when the process starts: sharing, the picture folders, a reusable
 * Qiniu upload manager, Umeng analytics and JPush. The application also keeps shared state for the
 * rest of the app. It publishes itself through a static instance set at the start of onCreate. It
 * lazily loads and caches the house configuration and reports login from a flag or a still-valid
 * token. JPush alias requests are forwarded through a Handler.
 */
package com.melreren.app;

import android.app.Application;
import android.os.Handler;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.melreren.bean.ConfigHouseObj;
import com.melreren.constant.Constants;
import com.melreren.util.FileUtils;
import com.melreren.util.Utils;
import com.google.gson.Gson;
import com.qiniu.android.common.FixedZone;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;

import java.io.File;

public class MyApplication extends Application {
    /**
     * Null until onCreate runs.
     */
    private static MyApplication instance;
    private UploadManager uploadManager;
    private ConfigHouseObj houseConfigObj;
    private boolean isLogined = false;
    private boolean isOk_Pic_FileName_Base = false;
    private boolean isOk_Pic_FileName_Head = false;

    static {
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID",
                "YOUR_WEIXIN_APP_SECRET");
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other setup, so getInstance already works for anything called after
        // this point.
        instance = this;
        QueuedWork.isUseThreadPool = false;

        UMShareAPI.get(this);

        //创建相关项目文件夹
        createMFile();
        initQiniu();

        // 是否开启debug，debug开启时，umeng自动生成的log信息都会输出到控制台，否则关闭控制台输出。
        Config.DEBUG = true;
        MobclickAgent.setDebugMode(false);
        initJPush();
    }

    private void initJPush() {
        JPushInterface.setDebugMode(false);// 设置开启日志的输出，该方法在init 之前调用。
        JPushInterface.init(this);             // 初始化 JPush

        //开启省电模式
        JPushInterface.setPowerSaveMode(this, true);
    }

    public void initQiniu() {
        // 上传地址：默认七牛华南区；设置 melreren.qiniu.host（如 "127.0.0.1:8765"）时改传到该主机（测试用后台替身）
        String qiniuHost = System.getProperty("melreren.qiniu.host");
        // Uploads over the 1 MiB threshold go up in 512 KiB chunks, so a 3 MiB file is sent in six
        // pieces. Smaller files go in one request.
        Configuration config = new Configuration.Builder()
                .chunkSize(512 * 1024)  // 分片上传时，每片的大小
                .putThreshhold(1024 * 1024)  // 启用分片上传阀值
                .connectTimeout(10) // 链接超时（秒）
                .responseTimeout(60) // 服务器响应超时（秒）
                .zone(qiniuHost == null ? FixedZone.zone2 : new FixedZone(new String[]{qiniuHost}))
                .build();
        // 重用uploadManager。
        uploadManager = new UploadManager(config);
    }

    //创建相关项目文件夹
    public void createMFile() {
        // The flags record whether getMFile succeeded for the base and head folders; the third
        // call's result is not kept.
        isOk_Pic_FileName_Base = FileUtils.getUtilsInstance(this).getMFile(Constants.Pic_FileName_Base);
        isOk_Pic_FileName_Head = FileUtils.getUtilsInstance(this).getMFile(Constants.Pic_FileName_Head);
        FileUtils.getUtilsInstance(this).getMFile(Constants.Pic_FileName_Base + File.separator);
    }

    public ConfigHouseObj getHouseConfigObj() {
        // Loaded once from ConfigHouseObj.getConfigHouseObj and cached. If that load gives null,
        // it is tried again on the next call.
        if (houseConfigObj == null) {
            houseConfigObj = ConfigHouseObj.getConfigHouseObj();
        }
        return houseConfigObj;
    }

    public void setHouseConfigObj(ConfigHouseObj houseConfigObj) {
        // The object is serialised with Gson and passed to ConfigHouseObj.save before the cached
        // object is replaced.
        String value = new Gson().toJson(houseConfigObj);
        ConfigHouseObj.save(value);
        this.houseConfigObj = houseConfigObj;
    }

    public boolean isOk_Pic_FileName_Base() {
        return isOk_Pic_FileName_Base;
    }

    public void setOk_Pic_FileName_Base(boolean ok_Pic_FileName_Base) {
        isOk_Pic_FileName_Base = ok_Pic_FileName_Base;
    }

    public boolean isOk_Pic_FileName_Head() {
        return isOk_Pic_FileName_Head;
    }

    public void setOk_Pic_FileName_Head(boolean ok_Pic_FileName_Head) {
        isOk_Pic_FileName_Head = ok_Pic_FileName_Head;
    }

    public boolean isLogined() {
        // True if setLogined(true) was called or Utils reports the token as not past due.
        // setLogined(false) alone therefore does not give false while the token is still valid.
        return isLogined || !Utils.getUtilsInstance(this).isTokenPastDue();
    }

    public void setLogined(boolean logined) {
        isLogined = logined;
    }

    public String tempToken = "";
    public void setJPushAlias(String token){
        // Posts the token to mHandler so setAlias runs on the handler's thread. A null token
        // reaches setAlias as the text "null" through String.valueOf.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, token));
    }

    public static final int MSG_SET_ALIAS = 1001;
    public boolean isSetJPushAlias = false;
    private Handler.Callback callback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    // MSG_SET_ALIAS is also passed as the sequence number for setAlias.
                    JPushInterface.setAlias(MyApplication.getInstance(), MSG_SET_ALIAS, String.valueOf(msg.obj));
                    break;

                default:
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    };

    /**
     * This field must stay below callback, because fields initialise in text order and an earlier
     * declaration would pass a null callback. The Handler is created while the Application is
     * constructed, so it binds to that thread's Looper.
     */
    public final Handler mHandler = new Handler(callback);

}
