/*
 * View contract adding a request for the view to clear its edit content.
 */
package com.melreren.model.mvpinterf;

import com.melreren.model.base.BaseMvpInterf;

public interface ChangePwdMvpInterf extends BaseMvpInterf {
    void clearEditContent();
}
