/*
 * Declares the fragment helper that starts an activity by class with a bundle of extras.
 */
package com.melreren.ui.base;

import android.os.Bundle;

public interface PublicFragmInterf {

    void startActivity(Class<?> openClass, Bundle bundle);


}
