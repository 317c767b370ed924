/*
 * A screen whose back view closes it and which serves as the view for a KyqyPersenter. Presenter
 * callbacks do not update the UI themselves. Each one builds a Message with getMessage and sends
 * it to handler, which shows or hides the progress dialog or shows a toast on the main thread. In
 * onSuccess, a code other than 12 is handled as a server error, and analyzeErrorCode turns its
 * code into toast text.
 */
package com.melreren.ui.activity.explore;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.ServerErrorObj;
import com.melreren.biz.persenter.KyqyPersenter;
import com.melreren.model.mvpinterf.KyqyMvpInterf;
import com.melreren.ui.base.BaseActivity;

public class FilterKYQYActivity extends BaseActivity implements
		KyqyMvpInterf, View.OnClickListener {

	KyqyPersenter kyqyPersenter;

	RelativeLayout filterKYQY_back;

	// 展示UI
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so its views already exist while the base
		// onCreate runs.
		setContentView(R.layout.activity_filterkyqy);
		super.onCreate(savedInstanceState);
	}

	// 初始化控件
	@Override
	public void initViews() {
		filterKYQY_back = (RelativeLayout) findViewById(R.id.filterKYQY_back);
	}

	// 绑定监听
	@Override
	public void initListeners() {
		filterKYQY_back.setOnClickListener(this);
	}

	// 处理业务
	@Override
	public void initData() {
		// The presenter is created and given this activity as its view. Its results come back
		// through the interface methods below.
		kyqyPersenter = new KyqyPersenter(this);
		kyqyPersenter.attachView(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击返回按钮
		case R.id.filterKYQY_back:
			finish();
			break;
		}

	}

	/**
	 * The handler is created while the activity is constructed on the main thread. Messages sent
	 * from any callback are therefore handled there.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// 显示进度条
			case 8:
				showProgressDialog();
				break;
			// 关闭进度条
			case 9:
				hideProgressDialog();
				break;
			// 没有网络连接
			case 27:
				showToast(getString(R.string.NO_NETWORK));
				break;
			// 服务器连接出错
			case 10:
				showToast(getString(R.string.SERVER_CONNECT_ERROR_STR));
				break;
			// 业务请求成功
			case 12:
				if (msg.arg1 == 53) {
					// 在下面编写成功后的业务代码
				}
				break;
			// 业务请求返回错误信息
			case 13:
				int code = msg.arg2;
				String message = analyzeErrorCode(code);
				showToast(message);
				break;
			}
		}
	};

	// 处理错误信息
	@Override
	public void onError(String code, String errorMsg) {
		// The code and errorMsg are not used; the user sees only the generic server-connection
		// toast.
		Message message = getMessage(10);
		handler.sendMessage(message);

	}

	// 处理业务成功后的代码
	@Override
	public <T extends BaseObj> void onSuccess(int code,
			int witchMethod, T mObj) {
		Message message = null;
		if (code == 12) {
			message = getMessage(12);
		} else {
			message = getMessage(13);
			// Any code other than 12 assumes mObj is a ServerErrorObj. Its code is carried in arg2
			// to the handler's error branch.
			ServerErrorObj serverErrorObj = (ServerErrorObj) mObj;
			message.arg2 = serverErrorObj.getCode();
			message.obj = serverErrorObj;
		}
		handler.sendMessage(message);

	}

	// 显示进度条

	@Override
	public void showLoading() {
		Message msg = getMessage(8);
		handler.sendMessage(msg);

	}

	// 关闭进度
	@Override
	public void hideLoading() {
		Message msg = getMessage(9);
		handler.sendMessage(msg);

	}

	// 网络异常
	@Override
	public void noNetWork() {
		Message msg = getMessage(27);
		handler.sendMessage(msg);

	}

}
