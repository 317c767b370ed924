package com.melreren.ui.activity.experience;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.melreren.R;
import com.melreren.ui.activity.explore.OrderFragment;
import com.melreren.ui.base.BaseActivity;

/**
 * 服务行程: the keeper's orders, one OrderFragment tab per order state.
 */
public class KeeperOrderListActivity extends BaseActivity {

    /**
     * Order states shown as tabs, in order: 1未确认, 2已确认, 3体验中, 4完成.
     */
    private static final int[] STATES = {1, 2, 3, 4};
    private static final String[] TITLES = {"待确认", "已确认", "体验中", "已完成"};

    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the BaseActivity setup hooks find the views.
        setContentView(R.layout.activity_keeper_order_list);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void initListeners() {
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        // Every tab stays alive, so a hidden tab keeps its view and list while an OrderEvent
        // reloads it.
        viewPager.setOffscreenPageLimit(STATES.length - 1);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return OrderFragment.newInstance(STATES[position]);
            }

            @Override
            public int getCount() {
                return STATES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
