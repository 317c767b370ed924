/*
 * Lists the user's own evaluations in a pull-to-refresh list that loads further pages when its
 * bottom item is clicked. EvaluatePresenter fetches one page at a time, by page number, and
 * reports back through onSuccess or onError. The page counter and dataList are shared by the
 * refresh listener, the bottom listener and onSuccess. The adapter status decides whether another
 * page may be requested.
 */
package com.melreren.ui.activity.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.CommentObj;
import com.melreren.biz.persenter.EvaluatePresenter;
import com.melreren.model.base.BaseMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.explore.adapter.EvalAdapter;
import com.melreren.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyEvaluateActivity extends BaseActivity implements BaseMvpInterf, View.OnClickListener {
    private RelativeLayout rlBack;                          //返回
    private ImageView ivHeadImg;                           //用户头像
    private TextView tvTotalEvaluation;                     //评分
    /**
     * Holds the number of the next page to request. It is reset to 1 on refresh and increased
     * after each successful page.
     */
    private int page = 1;
    private AppCompatRatingBar ratingBar;                   //评分
    private TextView tvIntegrated;                          //综合评分
    private SwipeRefreshLayout evalSwipeRefreshLayout;     //下拉刷新
    private RecyclerView evalRecyclerView;
    private EvalAdapter evalAdapter;                        //房产评价适配器
    private List<CommentObj.CollectionsBean> dataList;
    private EvaluatePresenter evaluatePresenter;
    private int houseId;

    public static void launcher(Context context) {
        Intent intent = new Intent(context, MyEvaluateActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myevaluate);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);
        tvTotalEvaluation = (TextView) findViewById(R.id.tvTotalEvaluation);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.ratingBar);
        tvIntegrated = (TextView) findViewById(R.id.tvIntegrated);
        evalSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.evalSwipeRefreshLayout);
        // The refresh spinner uses the app's selection colour.
        evalSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.commonSelectColor));
        evalRecyclerView = (RecyclerView) findViewById(R.id.evalRecyclerView);
        rlBack.setOnClickListener(this);
        houseId = getIntent().getIntExtra("tag_house_id", 0);
        evaluatePresenter = new EvaluatePresenter(this);
        // The presenter must be attached before the first getMyEvaluate call below, so that
        // results can reach this activity.
        evaluatePresenter.attachView(this);
        //下拉刷新
        evalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Starting again from page 1 makes onSuccess clear the list instead of appending
                // to it. While a bottom click's page (STATUS_LOADING) is on its way, onSuccess
                // drops that page and asks for page 1 in its place.
                page = 1;
                if (evalAdapter.getStatus() != BaseRecyclerAdapter.STATUS_LOADING) evaluatePresenter.getMyEvaluate(page);
            }
        });
        //评论列表
        dataList = new ArrayList<>();
        evalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        evalAdapter = new EvalAdapter(this, dataList);
        evalRecyclerView.setAdapter(evalAdapter);
        //上拉加载
        evalAdapter.setOnBottomListener(new BaseRecyclerAdapter.OnBottomListener() {
            @Override
            public void onBottomClick(View view, int position) {
                // STATUS_LOAD_MORE is set only while rows remain to be fetched. This stops bottom
                // clicks from requesting pages past the total; none is made while a refresh is on
                // its way.
                if (evalAdapter.getStatus() == BaseRecyclerAdapter.STATUS_LOAD_MORE && !evalSwipeRefreshLayout.isRefreshing()) {
                    evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOADING);
                    evaluatePresenter.getMyEvaluate(page);
                }
            }
        });
        // The first page is requested only after the adapter and both listeners are in place.
        evaluatePresenter.getMyEvaluate(page);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlBack:
                finish();
                break;
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void onError(String code, String errorMsg) {
        // The spinner is stopped on failure too, so a failed refresh does not leave it turning.
        evalSwipeRefreshLayout.setRefreshing(false);
        if (evalAdapter.getStatus() == BaseRecyclerAdapter.STATUS_LOADING) evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
        showToast(errorMsg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        // A bottom click's page that lands after a refresh reset page to 1 is dropped, and page 1
        // is asked for in its place.
        if (page == 1 && evalAdapter.getStatus() == BaseRecyclerAdapter.STATUS_LOADING) {
            evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
            evaluatePresenter.getMyEvaluate(page);
            return;
        }
        evalSwipeRefreshLayout.setRefreshing(false);
        //成功
        if (code == 12) {
            //获取我的评论
            if (witchMethod == 65) {
                CommentObj commentObj = (CommentObj) mObj;
                // On page 1 the old rows are dropped, so a refresh replaces the list rather than
                // adding duplicates.
                if (page == 1) dataList.clear();
                dataList.addAll(commentObj.getCollections());
                evalAdapter.notifyDataSetChanged();
                page++;
                // For example, with a total of 25 and 10 rows per page, the third page brings the
                // list to 25. Since 25 is at least 25, the status becomes STATUS_NO_MORE and
                // further bottom clicks do nothing.
                if (dataList.size() >= commentObj.getTotal()) {
                    evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_NO_MORE);
                } else {
                    evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
                }
            }
        }
    }
}
