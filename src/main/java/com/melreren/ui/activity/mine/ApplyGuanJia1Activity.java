/*
 * Collects the first step of an application: an ID type picked from a two-item list, a name, an ID
 * number and two ID photos, then hands them to ApplyGuanJia2Activity. Photos come from the album
 * or camera through CameraProxy. onCameraSuccess compresses each one with Luban, corrects its
 * rotation and stores its path in path1 or path2, according to the curSelect value that
 * showMDialog set before the pick. Presenter and upload callbacks only post numbered Messages to
 * handler, which does the UI work and drives a chain: token received, first image uploaded, second
 * image uploaded, keys submitted, next screen. An ApplyManagerEvent on the EventBus closes the
 * screen.
 */
package com.melreren.ui.activity.mine;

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
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.ApplyGuanJia1Obj;
import com.melreren.bean.BaseObj;
import com.melreren.bean.QiNiuTokenObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.ApplyGuanJia1Presenter;
import com.melreren.constant.Constants;
import com.melreren.eventbus.ApplyManagerEvent;
import com.melreren.model.mvpinterf.ApplyGuanJia1MvpInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.CameraCore;
import com.melreren.util.CameraProxy;
import com.melreren.util.FileUtils;
import com.melreren.util.LubanUtil;
import com.melreren.util.MPermissionsUtils;
import com.melreren.util.PickerUtils;
import com.melreren.util.PictureUtil;
import com.melreren.util.QiNiuUtil;
import com.melreren.util.ToastUtils;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class ApplyGuanJia1Activity extends BaseActivity implements
		ApplyGuanJia1MvpInterf, View.OnClickListener,CameraCore.CameraResult {

	ApplyGuanJia1Presenter applyGuanJia1Presenter;

	RelativeLayout applyguanjia1_back;
	TextView applyguanjia1_next;
	TextView applyguanjia1_type;
	EditText applyguanjia1_name;
	EditText applyguanjia1_number;
	ImageView applyguanjia1_img1;
	ImageView applyguanjia1_img2;

	/**
	 * Request codes handled directly in onActivityResult: the codes ending in 1 fill the first
	 * image view and those ending in 2 fill the second.
	 */
	public final static int IMAGE_REQUEST_CODE1 = 101;
	public final static int CAMERA_REQUEST_CODE1 = 102;
	public final static int IMAGE_REQUEST_CODE2 = 104;
	public final static int CAMERA_REQUEST_CODE2 = 105;

	QiNiuTokenObj qiNiuTokenObj;
	QiNiuUtil qiNiuUtil;

	/**
	 * Storage keys returned by the two image uploads; case 62 sends both, and onQiNiuSuccess1 sets
	 * key1 before the second upload starts.
	 */
	private String key1 = "";
	private String key2 = "";

	/**
	 * Set to false by onActivityResult once an image reaches the matching view, and passed to
	 * yzxxIsEmpty before submission.
	 */
	boolean isImage1Null = true;
	boolean isImage2Null = true;

	/**
	 * Set to position+1 by showTypeDialog, so the first option gives 1 and the second gives 2; -1
	 * means nothing was picked and blocks the next button.
	 */
	private int type_ID = -1; // 证件类型:身份证、护照;

	private CameraProxy cameraProxy;
	/**
	 * Compressed photo paths written by onCameraSuccess; the next button proceeds only when both
	 * are non-empty.
	 */
	private String path1;
	private String path2;
	/**
	 * Which image slot (1 or 2) the current pick fills; set by showMDialog and read when
	 * compression finishes.
	 */
	private int curSelect = 1;
	private Bitmap bitmap1;
	private Bitmap bitmap2;
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		setContentView(R.layout.activity_applyguanjia1);
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the bus drops its reference to this
		// activity when the activity is destroyed.
		EventBus.getDefault().register(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(ApplyManagerEvent event){
		// Any ApplyManagerEvent closes this screen, whatever it carries.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void initViews() {
		applyguanjia1_back = (RelativeLayout) findViewById(R.id.applyguanjia1_back);
		applyguanjia1_next = (TextView) findViewById(R.id.applyguanjia1_next);
		applyguanjia1_type = (TextView) findViewById(R.id.applyguanjia1_type);
		applyguanjia1_name = (EditText) findViewById(R.id.applyguanjia1_name);
		applyguanjia1_number = (EditText) findViewById(R.id.applyguanjia1_number);
		applyguanjia1_img1 = (ImageView) findViewById(R.id.applyguanjia1_img1);
		applyguanjia1_img2 = (ImageView) findViewById(R.id.applyguanjia1_img2);
	}

	@Override
	public void initListeners() {
		applyguanjia1_back.setOnClickListener(this);
		applyguanjia1_next.setOnClickListener(this);
		applyguanjia1_type.setOnClickListener(this);
		applyguanjia1_img1.setOnClickListener(this);
		applyguanjia1_img2.setOnClickListener(this);
	}

	@Override
	public void initData() {
		applyGuanJia1Presenter = new ApplyGuanJia1Presenter(this);
		applyGuanJia1Presenter.attachView(this);
		cameraProxy = new CameraProxy(this, this);
		qiNiuUtil = new QiNiuUtil();
	}

	@Override
	public void onError(String code, String errorMsg) {
		// The error code and message are dropped; case 10 shows one generic connection-error
		// toast.
		Message msg = getMessage(10);
		handler.sendMessage(msg);

	}

	@Override
	public <T extends BaseObj> void onSuccess(int code, int witchMethod,
			T mObj) {

		Message msg;
		// Code 12 means success, and the result is routed by witchMethod. Any other code is
		// treated as a server error, and its object must be a ServerErrorObj for the cast to
		// succeed. A witchMethod other than 29 or 59 leaves arg1 unset, so the handler's inner
		// switch matches no case.
		if (code == 12) {
			msg = getMessage(12);
			switch (witchMethod) {
			case 29: // upload token received
				qiNiuTokenObj = (QiNiuTokenObj) mObj;
				msg.arg1 = 29;
				msg.obj = qiNiuTokenObj;
				break;
			case 59: // ID data submitted
				ApplyGuanJia1Obj applyGuanJia1Obj = (ApplyGuanJia1Obj)mObj;
				msg.arg1 = 59;
				msg.obj = applyGuanJia1Obj;
				break;
			}
		} else {
			msg = getMessage(13);
			ServerErrorObj serverErrorObj = (ServerErrorObj) mObj;
			msg.arg2 = serverErrorObj.getCode();
			msg.obj = serverErrorObj;

		}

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
	 * Built with no Looper argument, so it runs on the thread that creates the activity, the main
	 * thread. Every callback posts here, so all UI changes happen on that thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8: // show loading
				showProgressDialog();
				break;
			case 9: // hide loading
				hideProgressDialog();
				break;
			case 27: // no network
				showToast(getString(R.string.NO_NETWORK));
				break;
			case 10: // server connection error
				showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
				break;
			case 12: // request succeeded
				switch (msg.arg1) {
				case 29:
					qiNiuTokenObj = (QiNiuTokenObj) msg.obj;
					// Starts the chain: the saved first image is uploaded with a new key and the
					// received token, and onQiNiuSuccess1 then posts 60.
					applyGuanJia1Presenter.uploadImageToQiniu1(
							Constants.IMAGE_FILE_PATH_ZJ1,
							qiNiuUtil.qiniuKey(ApplyGuanJia1Activity.this),
							qiNiuTokenObj.getToken(), myApplication);
					break;
				case 59:
					showToast(getString(R.string.YZXX_uploadSuccess));
					startActivity(ApplyGuanJia2Activity.class, null);
					finish();
					break;
				}
				break;
			case 13: // request failed with server error code
				int code = msg.arg2;
				// analyzeErrorCode turns the server code carried in arg2 into the text shown.
				String str = analyzeErrorCode(code);
				showToast(str);
				break;
			case 61: // first image upload failed
				showToast(getString(R.string.UpLoad_QiNiuImage_Error));
				break;
			case 60: // first image uploaded, upload the second one
				// Reuses the token stored at case 29, which has already run, because 60 only
				// follows the upload that case started.
				applyGuanJia1Presenter.uploadImageToQiniu2(
						Constants.IMAGE_FILE_PATH_ZJ2,
						qiNiuUtil.qiniuKey(ApplyGuanJia1Activity.this),
						qiNiuTokenObj.getToken(), myApplication);
				break;
			case 63: // second image upload failed
				showToast(getString(R.string.UpLoad_QiNiuImage_Error));
				break;
			case 62: // both images uploaded, submit the ID data
				String name = applyguanjia1_name.getText().toString();
				String number = applyguanjia1_number.getText().toString();
				// The presenter checks the form again, and submission happens only when
				// yzxxIsEmpty returns false. The type is sent as a string along with both upload
				// keys, and case 59 then reports success.
				boolean isPass = applyGuanJia1Presenter.yzxxIsEmpty(type_ID,
						name, number, isImage1Null, isImage2Null);
				if (!isPass) {
					applyGuanJia1Presenter.uploadQiniuKeyAndZj(String.valueOf(type_ID), name, number, key1, key2);
				}
				break;
			}
		}

	};
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.applyguanjia1_back:
				finish();
				break;
			case R.id.applyguanjia1_type:
				showTypeDialog();
				break;
			case R.id.applyguanjia1_img1:
				showMDialog(1);
				break;
			case R.id.applyguanjia1_img2:
				showMDialog(2);
				break;
			case R.id.applyguanjia1_next:
				String name = applyguanjia1_name.getText().toString();
				String number = applyguanjia1_number.getText().toString();
				// All five values must be present. For example, a filled form with only the first
				// photo chosen leaves path2 null, so the toast asks for complete information
				// instead. The bundle carries the type as a string, so 2 becomes "2".
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number) && type_ID != -1 && !TextUtils.isEmpty(path1) &&
						!TextUtils.isEmpty(path2)) {
					Bundle bundle = new Bundle();
					bundle.putString("name", name);
					bundle.putString("number", number);
					bundle.putString("type_ID", type_ID + "");
					bundle.putString("path1", path1);
					bundle.putString("path2", path2);
					startActivity(ApplyGuanJia2Activity.class, bundle);
				} else {
					ToastUtils.showShortToast(getApplicationContext(),"请填写完整信息");
				}
				break;
		}
	}
	private void showTypeDialog() {
		final String[] items = new String[] { "身份证", "护照"};
		PickerUtils.showOptionPicker(ApplyGuanJia1Activity.this, items, new PickerUtils.OnOptionPickerListener() {
			@Override
			public void onOptionPicked(int position, String option) {
				applyguanjia1_type.setText(items[position]);
				type_ID = position+1;
			}
		});
	}

	/**
	 * 选择图片:拍照或者本地图片
	 */
	public void showMDialog(int tag) {
		// The target slot is recorded before the dialog opens, so the result that arrives later
		// fills the right image.
		curSelect = tag;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择图片").setItems(
				new String[]{getString(R.string.Set_Head_Photo),
						getString(R.string.Set_Head_camera)},
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								// Item 0 opens the album and item 1 opens the camera, which writes
								// to a temp file; results come back through onActivityResult and
								// CameraProxy.
								cameraProxy.getPhoto2Album();
								break;
							case 1:
								cameraProxy.getPhoto2Camera(PictureUtil.getTempFilePath());
								break;
							default:
								break;
						}
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CameraProxy sees every result first; the switch below then also handles this class's own
		// request codes.
		cameraProxy.onResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) { // 产生回调
			Uri uri;
			String path = "";
			switch (requestCode) {
				case IMAGE_REQUEST_CODE1:

					if (data != null) {
						uri = data.getData();
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						// If the query returns no cursor or no row, path stays empty, and decoding
						// it yields no bitmap.
						if (cursor != null && cursor.moveToFirst()) {
							path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						if (cursor != null) {
							// The cursor is closed whether or not a row was read.
							cursor.close();
						}
						getImageToView(null, path, applyguanjia1_img1, 1);
						isImage1Null = false;
					}
					break;

				case CAMERA_REQUEST_CODE1:

					// Camera results are read from the fixed file path, not from the Intent.
					getImageToView(null, Constants.IMAGE_FILE_PATH_ZJ1,
							applyguanjia1_img1, 1);
					isImage1Null = false;
					break;
				case IMAGE_REQUEST_CODE2:

					if (data != null) {
						uri = data.getData();
						Cursor cursor = getContentResolver().query(uri, null, null, null, null);
						if (cursor != null && cursor.moveToFirst()) {
							path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
						}
						if (cursor != null) {
							cursor.close();
						}
						getImageToView(null, path, applyguanjia1_img2, 2);
						isImage2Null = false;
					}

					break;
				case CAMERA_REQUEST_CODE2:
					getImageToView(null, Constants.IMAGE_FILE_PATH_ZJ2,
							applyguanjia1_img2, 2);
					isImage2Null = false;
					break;
				default:
					break;
			}
		}
	}

	/**
	 * Every call here passes a null Intent, so the bitmap is decoded from path; the other branch
	 * reads a bitmap from the "data" extra. A decoded bitmap is rewritten to the fixed file for
	 * its slot (ZJ1 for tag 1, ZJ2 otherwise), which is the file the upload chain reads. A null
	 * bitmap saves nothing.
	 */
	private void getImageToView(Intent data, String path, ImageView imageView, int tag) {
		Bitmap photo = null;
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
		if (photo != null) {
			if (tag == 1) {
				FileUtils.getUtilsInstance(this).saveBitmapToFile(photo, Constants.IMAGE_FILE_PATH_ZJ1);
			} else {
				FileUtils.getUtilsInstance(this).saveBitmapToFile(photo, Constants.IMAGE_FILE_PATH_ZJ2);
			}
		}
	}

	@Override
	public void onQiNiuError1(JSONObject json) {
		Message msg = getMessage(61);
		handler.sendMessage(msg);

	}

	@Override
	public void onQiNiuSuccess1(String key) {
		// Stored before posting, so case 62 can send it together with key2.
		key1 = key;
		Message msg = getMessage(60);
		handler.sendMessage(msg);

	}

	@Override
	public void onQiNiuError2(JSONObject json) {
		Message msg = getMessage(63);
		handler.sendMessage(msg);

	}

	@Override
	public void onQiNiuSuccess2(String key) {
		// Both keys are now set, so case 62 checks the form and submits.
		key2 = key;
		Message msg = getMessage(62);
		handler.sendMessage(msg);

	}
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Results are also forwarded to the shared MPermissionsUtils instance after the base
		// handling.
		MPermissionsUtils.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onCameraFail(String message) {

	}

	@Override
	public void onCameraSuccess(String filePath) {
		// An empty path is ignored.
		if (!TextUtils.isEmpty(filePath)){
			Log.e("app","filep="+filePath);
			LubanUtil.lubanCompress(getApplicationContext(), filePath, PictureUtil.getTempFileDir(), new LubanUtil.OnLubanCompressListener() {
				@Override
				public void onStart() {
					showProgressDialog();
				}
				@Override
				public void onSuccess(File file) {
					hideProgressDialog();

					String path = file.getPath();
					// The rotation is read from the compressed file. A value of 90 rotates the
					// decoded bitmap by 90 before display, while 0 leaves it as decoded.
					int photoDegree = PictureUtil.readPictureDegree(path);
					// curSelect picks the slot, and any value other than 1 fills the second image.
					if (curSelect ==1){
						path1 = file.getPath();
						bitmap1 = BitmapFactory.decodeFile(path);

						if (photoDegree != 0){
							bitmap1 = PictureUtil.rotaingImageView(photoDegree, bitmap1);
						}
						applyguanjia1_img1.setImageBitmap(bitmap1);
					}else {
						bitmap2 = BitmapFactory.decodeFile(path);
						if (photoDegree != 0){
							bitmap2 = PictureUtil.rotaingImageView(photoDegree, bitmap2);
						}
						path2 = file.getPath();
						applyguanjia1_img2.setImageBitmap(bitmap2);
					}
				}
				@Override
				public void onError(Throwable e) {
					hideProgressDialog();
					// Compression failed, so the slot keeps its previous path and the user is
					// asked to choose again.
					ToastUtils.showShortToast(getApplicationContext(),"请重新选择照片");
				}
			});
		}
	}

}
