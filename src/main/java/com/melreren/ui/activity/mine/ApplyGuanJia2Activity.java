/*
 * Collects the photo for the second step of a manager application and submits the whole
 * application. Name, number, type_ID and the first two image paths arrive as intent extras. The
 * third image is picked through CameraProxy, compressed with Luban and stored in path3. Submitting
 * uploads all three images to Qiniu, then sends the card details with the first two keys, then the
 * photo key, each request starting from the previous one's success callback. Presenter callbacks
 * become Messages whose code the handler switches on to update the UI.
 */
package com.melreren.ui.activity.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.ApplyGuanJia2Obj;
import com.melreren.bean.BaseObj;
import com.melreren.bean.QiNiuKeyObj;
import com.melreren.bean.QiNiuTokenObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.ApplyGuanJia2Presenter;
import com.melreren.constant.Constants;
import com.melreren.eventbus.ApplyManagerEvent;
import com.melreren.model.JoinManagerModel;
import com.melreren.model.JoinManagerModelInterf;
import com.melreren.model.mvpinterf.ApplyGuanJia2MvpInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.CameraCore;
import com.melreren.util.CameraProxy;
import com.melreren.util.FileUtils;
import com.melreren.util.LubanUtil;
import com.melreren.util.MPermissionsUtils;
import com.melreren.util.PictureUtil;
import com.melreren.util.QiNiuUtil;
import com.melreren.util.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 申请管家第二步
 */

public class ApplyGuanJia2Activity extends BaseActivity implements ApplyGuanJia2MvpInterf, View.OnClickListener,
        CameraCore.CameraResult {

    RelativeLayout applyguanjia2_back;
    ImageView applyguanjia2_photo;
    TextView applyguanjia2_btn;

    ApplyGuanJia2Presenter applyGuanJia2Presenter;

    /**
     * Set when a tag 29 result arrives; its token is used in the handler to upload
     * Constants.IMAGE_FILE_PATH_XX.
     */
    QiNiuTokenObj qiNiuTokenObj;
    /**
     * Holds the key reported by onQiNiuSuccess; handler case 30 sends it on through
     * uploadQiniuKeyXxz.
     */
    QiNiuKeyObj qiNiuKeyObj;

    QiNiuUtil qiNiuUtil;

    /**
     * Last bitmap decoded by getImageToView. Because it is a field, a branch that decodes nothing
     * leaves the previous bitmap in place for the save step.
     */
    Bitmap photo;
    /**
     * Request codes matched in onActivityResult: 101 is an album pick whose Uri is resolved to a
     * file path, and 102 is a camera shot read back from Constants.IMAGE_FILE_PATH_XX.
     */
    public static final int IMAGE_REQUEST_CODE = 101;
    public static final int CAMERA_REQUEST_CODE = 102;

    private String name;
    private String number;
    private String type_ID;
    /**
     * path1 and path2 come from the previous step's intent. path3 is set only when Luban
     * compression succeeds in onCameraSuccess, and an empty path3 blocks submission.
     */
    private String path1;
    private String path2;
    private String path3;

    /**
     * Built with this activity as its CameraResult listener, so the chosen file comes back through
     * onCameraSuccess or onCameraFail.
     */
    private CameraProxy cameraProxy;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate so that the views already exist by the time the
        // base class's onCreate runs.
        setContentView(R.layout.activity_applyguanjia2);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        applyguanjia2_back = (RelativeLayout) findViewById(R.id.applyguanjia2_back);
        applyguanjia2_photo = (ImageView) findViewById(R.id.applyguanjia2_photo);
        applyguanjia2_btn = (TextView) findViewById(R.id.applyguanjia2_btn);
    }

    @Override
    public void initListeners() {
        applyguanjia2_back.setOnClickListener(this);
        applyguanjia2_photo.setOnClickListener(this);
        applyguanjia2_btn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The presenter gets this activity as its view; its results come back through onSuccess,
        // onError and the loading and Qiniu callbacks below.
        applyGuanJia2Presenter = new ApplyGuanJia2Presenter(this);
        applyGuanJia2Presenter.attachView(this);


        cameraProxy = new CameraProxy(this, this);

        qiNiuUtil = new QiNiuUtil();


        // Extras from the first step; a missing extra leaves its field null, and commitOrder
        // passes these values on as they are.
        name = getIntent().getStringExtra("name");
        number = getIntent().getStringExtra("number");
        type_ID = getIntent().getStringExtra("type_ID");

        path1 = getIntent().getStringExtra("path1");
        path2 = getIntent().getStringExtra("path2");
    }

    @Override
    public void onError(String code, String errorMsg) {
        // Every presenter error becomes message 10, which shows the generic server-connection text
        // whatever code or errorMsg say.
        handler.sendMessage(getMessage(10));
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int tag, T obj) {

        Message msg;
        // Code 12 marks success, and the tag names the result: 64 carries an ApplyGuanJia2Obj and
        // 29 a QiNiuTokenObj. The tag travels in arg1 so the handler can branch again. Any other
        // code treats obj as a ServerErrorObj and puts its numeric code in arg2.
        if (code == 12) {
            msg = getMessage(12);
            switch (tag) {
                case 64:
                    ApplyGuanJia2Obj applyGuanJia2Obj = (ApplyGuanJia2Obj) obj;
                    msg.arg1 = 64;
                    msg.obj = applyGuanJia2Obj;
                    break;
                case 29:
                    qiNiuTokenObj = (QiNiuTokenObj) obj;
                    msg.arg1 = 29;
                    msg.obj = qiNiuTokenObj;
                    break;
            }
        } else {
            msg = getMessage(13);
            ServerErrorObj serverErrorObj = (ServerErrorObj) obj;
            msg.arg2 = serverErrorObj.getCode();
            msg.obj = serverErrorObj;
        }
        // View work is posted rather than done here, so it always runs in handleMessage on the
        // thread that created the handler.
        handler.sendMessage(msg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.applyguanjia2_back:
                this.finish();
                break;
            case R.id.applyguanjia2_photo:
                showDialog();
                break;
            case R.id.applyguanjia2_btn:
                // Only the third image is checked here; path1 and path2 go to the upload as
                // received.
                if(TextUtils.isEmpty(path3)){
                    ToastUtils.showShortToast(getApplicationContext(),getString(R.string.XXZ_imgNull));
                    return;
                }
                commitOrder();
                break;
        }

    }

    /**
     * Chains three asynchronous steps, each started from the previous success. First the three
     * images go to Qiniu, then commitCardInfo sends the type, name, number and first two keys,
     * then updateCardPhoto sends the third key. The progress dialog opened here is hidden on every
     * exit path. Any failure shows the same failure toast and leaves the activity open.
     */
    private void commitOrder() {
        //七牛上传图片
        final List<String> list = new ArrayList<>();
        list.add(path1);
        list.add(path2);
        list.add(path3);
        showProgressDialog();
        QiNiuUtil.uploadImageToQiNiu(list, new QiNiuUtil.QiNiuUpdateListener() {
            @Override
            public void onQiNiuSuccess(final List<String> qiniuKeys) {
                // Keys are used by position: 0 and 1 go with the card info and 2 is sent as the
                // photo. A list with fewer than three keys would fail on get(2), so it is treated
                // as a failed application and nothing reaches the server.
                if (qiniuKeys.size() < 3) {
                    hideProgressDialog();
                    ToastUtils.showShortToast(getApplicationContext(), "申请失败");
                    return;
                }
                joinManagerModelInterf.commitCardInfo(type_ID,
                        name, number, qiniuKeys.get(0), qiniuKeys.get(1),
                        new JoinManagerModelInterf.CardInfoCallBack() {
                            @Override
                            public void onCardInfoSuccess(String content) {
                                // The photo is sent only after the card info succeeded; if this
                                // second request fails, the card info has already been accepted.
                                joinManagerModelInterf.updateCardPhoto(qiniuKeys.get(2),
                                        new JoinManagerModelInterf.CardPhotoCallBack() {
                                            @Override
                                            public void onCallBackSuccess(String content) {
                                                // Posted on the default EventBus before finish, so
                                                // any subscriber learns the application went
                                                // through.
                                                EventBus.getDefault().post(new ApplyManagerEvent());
                                                hideProgressDialog();
                                                ToastUtils.showShortToast(getApplicationContext(), getString(R.string.XXZ_applySuccess));
                                                finish();
                                            }

                                            @Override
                                            public void onCallBackFail(String error) {
                                                hideProgressDialog();
                                                ToastUtils.showShortToast(getApplicationContext(), "申请失败");
                                            }
                                        });
                            }

                            @Override
                            public void onCardInfoFail(String error) {
                                hideProgressDialog();
                                ToastUtils.showShortToast(getApplicationContext(), "申请失败");
                            }
                        });

            }

            @Override
            public void onQiNiuError(String errMsg) {
                hideProgressDialog();
                ToastUtils.showShortToast(getApplicationContext(), "申请失败");
            }
        });
    }

    /**
     * 弹出对话框
     */
    public void showDialog() {

        // Item order fixes the meaning of which: 0 opens the album, and 1 opens the camera writing
        // to PictureUtil.getTempFilePath().
        new AlertDialog.Builder(this).setTitle("选择图片")
                .setItems(new String[]{getString(R.string.Set_Head_Photo), getString(R.string.Set_Head_camera)},
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        //相册
                                        cameraProxy.getPhoto2Album();
                                        break;
                                    case 1:
                                        //相机
                                        cameraProxy.getPhoto2Camera(PictureUtil.getTempFilePath());
                                        break;
                                }
                            }
                        })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Created on the activity's thread without an explicit Looper, so handleMessage runs on the UI
     * thread. Each case matches a code posted by the callbacks in this class.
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
                case 27:
                    ApplyGuanJia2Activity.this.showToast(ApplyGuanJia2Activity.this.getString(R.string
                            .NO_NETWORK));
                    break;
                case 31:
                    ApplyGuanJia2Activity.this.showToast(ApplyGuanJia2Activity.this.getString(R.string.UpLoad_QiNiuImage_Error));
                    break;
                case 30:
                    // Follows onQiNiuSuccess: the key of the image the presenter uploaded is
                    // reported back through uploadQiniuKeyXxz.
                    qiNiuKeyObj = (QiNiuKeyObj) msg.obj;

                    applyGuanJia2Presenter.uploadQiniuKeyXxz(qiNiuKeyObj.getKey());
                    break;
                case 10:
                    ApplyGuanJia2Activity.this.showToast(ApplyGuanJia2Activity.this.getString(R.string
                            .SERVER_CONNECT_ERROR_STR));
                    break;

                case 12:
                    switch (msg.arg1) {
                        case 29:
                            // With the tag 29 token, the presenter uploads the file at
                            // Constants.IMAGE_FILE_PATH_XX, where getImageToView saves pictures,
                            // under a key from qiNiuUtil. A reported success returns as message 30
                            // and a reported failure as 31.
                            qiNiuTokenObj = (QiNiuTokenObj) msg.obj;
                            Log.d("ddy", "start=====" + Constants.IMAGE_FILE_PATH_XX);
                            applyGuanJia2Presenter.uploadImageToQiniu1(Constants.IMAGE_FILE_PATH_XX, qiNiuUtil.qiniuKey
                                            (ApplyGuanJia2Activity.this),
                                    qiNiuTokenObj.getToken(), myApplication);
                            break;

                        case 64:
                            ApplyGuanJia2Activity.this.showToast(ApplyGuanJia2Activity.this.getString(R.string
                                    .XXZ_applySuccess));
                            ApplyGuanJia2Activity.this.finish();
                            break;
                    }

                    break;
                // The toast text comes from analyzeErrorCode on the numeric code alone; the
                // ServerErrorObj in obj is not read.
                case 13:
                    int code = msg.arg2;
                    String s = analyzeErrorCode(code);
                    ApplyGuanJia2Activity.this.showToast(s);
                    break;
            }
        }
    };
    /**
     * Model for the two submission requests in commitOrder. It is initialised with the other
     * fields at construction, before any click can reach it.
     */
    private JoinManagerModelInterf joinManagerModelInterf = new JoinManagerModel();
    /**
     * Preview decoded from path3, rotated when a non-zero degree is read.
     */
    private Bitmap bitmap;

    @Override
    public void showLoading() {
        // The loading, network and Qiniu callbacks only post a code; the handler does the UI work.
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

    @Override
    public void onQiNiuError(JSONObject jsonObject) {
        Message msg = getMessage(31);
        handler.sendMessage(msg);
    }

    @Override
    public void onQiNiuSuccess(String key) {
        // The plain key is wrapped in a QiNiuKeyObj so it can travel in msg.obj; the field is set
        // here and again in the handler.
        qiNiuKeyObj = new QiNiuKeyObj();
        qiNiuKeyObj.setKey(key);
        Message msg = getMessage(30);
        msg.obj = qiNiuKeyObj;

        handler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // CameraProxy sees every result first, including cancelled ones. The switch below then
        // handles only RESULT_OK with this activity's two request codes.
        cameraProxy.onResult(requestCode,resultCode,data);
        if (resultCode == Activity.RESULT_OK) {
            String path = "";


            switch (requestCode) {
                case IMAGE_REQUEST_CODE:
                    if (data != null) {
                        Uri uri = data.getData();
                        // Resolves the content Uri to a file path through the _data column. If the
                        // query returns no row, path stays empty and the decode yields no bitmap.
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        if (cursor != null && cursor.moveToFirst())
                            path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
                        // The cursor is closed whether or not a row was found.
                        if (cursor != null)
                            cursor.close();
                        Log.d("ddy", "start=1====" + path);
                        getImageToView(null, path, applyguanjia2_photo);
                    }
                    break;
                case CAMERA_REQUEST_CODE:
                    // The camera branch reads the picture from the fixed path
                    // Constants.IMAGE_FILE_PATH_XX, not from data.
                    getImageToView(null, com.melreren.constant.Constants.IMAGE_FILE_PATH_XX, applyguanjia2_photo);
                    break;
            }
        }
    }

    /**
     * 显示图片并保存到本地
     */
    private void getImageToView(Intent data, String path, ImageView imageView) {
        // With no Intent the image is decoded from path; otherwise a bitmap is taken from the
        // "data" extra. Both callers pass null, so only the first branch runs.
        if (data == null) {
            photo = BitmapFactory.decodeFile(path);
            Drawable drawable = new BitmapDrawable(photo);
            imageView.setImageDrawable(drawable);
        } else {
            Bundle extras = data.getExtras();
            if (extras != null) {
                photo = (Bitmap) extras.get("data");
                Drawable drawable = new BitmapDrawable(photo);
                imageView.setImageDrawable(drawable);
            }
        }

        // The shown bitmap is written to Constants.IMAGE_FILE_PATH_XX, the file the token flow
        // uploads; in the camera case this rewrites the file it was read from.
        if (photo != null) {
            FileUtils.getUtilsInstance(ApplyGuanJia2Activity.this).saveBitmapToFile(photo, com.melreren
                    .constant.Constants.IMAGE_FILE_PATH_XX);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[]
            grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are forwarded to the shared MPermissionsUtils instance so that requests made
        // through it get their answers.
        MPermissionsUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onCameraSuccess(String filePath) {
        // An empty path is ignored with no message. Compression writes into
        // PictureUtil.getTempFileDir(), and onStart pairs with onSuccess or onError to show and
        // hide progress.
        if (!TextUtils.isEmpty(filePath)) {
            Log.e("app", "filep=" + filePath);
            LubanUtil.lubanCompress(getApplicationContext(), filePath,
                    PictureUtil.getTempFileDir(), new LubanUtil.OnLubanCompressListener() {


                        @Override
                        public void onStart() {
                            showProgressDialog();
                        }

                        @Override
                        public void onSuccess(File file) {
                            hideProgressDialog();
                            // Only a successful compression sets path3, so this compressed file is
                            // what commitOrder uploads as the third image.
                            path3 = file.getPath();
                            //获取图片的旋转角度
                            int photoDegree = PictureUtil.readPictureDegree(path3);
                            bitmap = BitmapFactory.decodeFile(path3);
                            if (photoDegree != 0) {
                                //把图片旋转为角度
                                bitmap = PictureUtil.rotaingImageView(photoDegree, bitmap);
                            }
                            // 把图片显示在IconView上
                            applyguanjia2_photo.setImageBitmap(bitmap);


                        }

                        @Override
                        public void onError(Throwable e) {
                            hideProgressDialog();
                            // On failure path3 keeps its previous value, so an earlier photo still
                            // counts for submission.
                            ToastUtils.showShortToast(ApplyGuanJia2Activity.this.getApplicationContext(), "请重新选择照片");
                        }
                    });
        }

    }

    /**
     * Failures reported by CameraProxy are ignored, and the user simply sees no new picture.
     */
    @Override
    public void onCameraFail(String msg) {

    }


}
