/*
 * Settings screen with four rows, hooked up by the base class calling its layout, view and event
 * hooks. Three rows open other screens: version info, about and terms of service. The logout row
 * first asks for confirmation in a dialog. On confirmation it clears the account, opens the login
 * screen and closes this one.
 */
package com.melreren.ui.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreren.R;
import com.melreren.ui.base.BasicActivityV2;
import com.melreren.util.AccountManager;
import com.melreren.util.CustomDialog;

public class SetActivity extends BasicActivityV2 {

    private RelativeLayout set_versionRela;
    private RelativeLayout set_logout;
    private RelativeLayout set_about;
    private RelativeLayout set_service;

    @Override
    protected int getTitleLayoutResource() {
        return R.layout.activity_default_top_layout;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_set;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {

    }

    @Override
    public void initViewsV2() {
        setDefaultTitle("设置");
        set_versionRela = (RelativeLayout) findViewById(R.id.set_versionRela);

        set_logout = (RelativeLayout) findViewById(R.id.set_logout);

        set_about = (RelativeLayout) findViewById(R.id.set_about);

        set_service = (RelativeLayout) findViewById(R.id.set_service);

    }

    @Override
    protected void initEventsV2() {
        // Each row only starts another screen; this activity stays on the back stack behind it.
        set_versionRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(VersionCodeActivity.class);
            }
        });

        set_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmLogout();
            }
        });

        set_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(AboutActivity.class);
            }
        });

        set_service.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(ServiceActivity.class);
            }
        });
    }

    @Override
    protected void loadDataV2() {
    }

    /**
     * 弹出确认是否退出登录Dialog
     */
    public void confirmLogout() {
        // Only the commit button is handled here; any other way of leaving the dialog does not log
        // out.
        new CustomDialog.Builder(this)
                .setTitleTxt(getString(R.string.Logout_DialogTitle))
                .setOnCommitClickListener(new CustomDialog.OnCommitClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        // The dialog is dismissed before the activity finishes, so it does not
                        // outlive the window it belongs to.
                        dialog.dismiss();
                        // Account state is cleared before the login screen starts, so login does
                        // not open with the old session.
                        AccountManager.getInstance().logoutDoSomething();
                        // 去登陆页面
                        startActivity(LoginActivity.class);
                        SetActivity.this.finish();
                    }
                }).show();
    }
}
