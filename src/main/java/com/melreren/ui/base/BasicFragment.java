package com.melreren.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment base with a fixed lifecycle: the view comes from getContentView, and once the host
 * activity is created initVariables, initViews, initEvents and loadData run in turn.
 * onUserVisible runs each time the fragment is shown again after being hidden.
 */
public abstract class BasicFragment extends BaseFragment {

    private View rootView;

    protected abstract int getContentView();

    protected abstract void initVariables(Bundle savedInstanceState);

    protected abstract void initViews();

    protected abstract void initEvents();

    protected abstract void loadData();

    /**
     * 再次对用户可见时调用
     */
    protected abstract void onUserVisible();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(getContentView(), container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initVariables(savedInstanceState);
        initViews();
        initEvents();
        loadData();
    }

    /**
     * The host activity switches tabs with show and hide, so a fragment shown again is told
     * here.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onUserVisible();
        }
    }

    public View findViewById(int id) {
        return rootView.findViewById(id);
    }

    public void startActivity(Class<?> openClass) {
        startActivity(openClass, null);
    }
}
