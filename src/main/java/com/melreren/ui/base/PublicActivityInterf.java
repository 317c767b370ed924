/*
 * Declares helpers to start activities by class, return a successful result with a bundle, and
 * turn error codes into text.
 */
package com.melreren.ui.base;

import android.os.Bundle;

public interface PublicActivityInterf {

    void startActivity(Class<?> openClass);

    void startActivity(Class<?> openClass,Bundle bundle);

    void startActivityForResult(Class<?> openClass, int RequestCode, Bundle bundle);

    void setResultOk(Bundle bundle);

    String analyzeErrorCode(int code);
}
