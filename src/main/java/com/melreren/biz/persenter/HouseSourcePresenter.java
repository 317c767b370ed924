/*
 * Declares a presenter with no fields or methods beyond what BasePresenter provides.
 */
package com.melreren.biz.persenter;

import com.melreren.biz.base.BasePresenter;

public class HouseSourcePresenter extends BasePresenter{

}
