/*
 * A base fragment that sends toasts and progress dialogs to a PresentationFunctionHelper built for
 * the host activity. It adds helpers for creating Messages, starting activities by class and
 * turning error codes into text. The helper is created in onAttach, so the display methods work
 * only after the fragment is attached.
 */
package com.melreren.ui.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.melreren.R;
import com.melreren.util.PresentationFunctionHelper;
import com.melreren.util.Utils;

public abstract class BaseFragment extends Fragment implements PublicFragmInterf {

  PresentationFunctionHelper  presentationFunctionHelper;
  Message message;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    presentationFunctionHelper = new PresentationFunctionHelper(getActivity() );
  }

  /**
   * Creates a new Message on each call and also stores it in the message field, replacing the
   * previous one.
   */
  public Message getMessage(int what) {
    message = new Message();
    message.what = what;
    return message;
  }

  @Override public void startActivity(Class<?> openClass, Bundle bundle) {
    Intent intent = new Intent(getActivity(), openClass);
    // A null bundle starts the activity without extras.
    if (null != bundle) {
      intent.putExtras(bundle);
    }
    startActivity(intent);
  }

  public String analyzeErrorCode(int code) {
    return Utils.analyzeErrorCode(code);
  }

  public void showToast(String msg) {
    presentationFunctionHelper.showToast(msg);
  }

  public void showProgressDialog() {
    presentationFunctionHelper.showProgressDialog();
  }

  public void hideProgressDialog() {
    presentationFunctionHelper.hideProgressDialog();
  }

  public void noNetWork() {
    showToast(getString(R.string.NO_NETWORK));
  }

  /**
   * showLoading and hideLoading are aliases for the progress dialog methods.
   */
  public void showLoading(){
    showProgressDialog();
  }

  public void hideLoading(){
    hideProgressDialog();
  }
}
