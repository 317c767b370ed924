/*
 * View contract that adds nothing to the shared loading, error and success callbacks.
 */
package com.melreren.model.mvpinterf;

import com.melreren.model.base.BaseMvpInterf;

public interface ILikeMvpInterf extends BaseMvpInterf {
    
}
