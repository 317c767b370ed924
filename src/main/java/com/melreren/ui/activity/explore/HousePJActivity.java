/*
 * Shows a paged list of comments for one house. launcher passes the house id as an intent extra;
 * initData reads it, attaches an EvaluatePresenter with this activity as its view, wires
 * pull-to-refresh and the adapter's bottom tap, and then requests the first page. Results come
 * back through onSuccess or onError. These share the page counter and dataList with the request
 * paths: page tells onSuccess whether to replace or append, and which page the next bottom tap
 * asks for.
 */
package com.melreren.ui.activity.explore;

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
import com.melreren.model.mvpinterf.HousePJMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.explore.adapter.EvalAdapter;
import com.melreren.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
public class HousePJActivity extends BaseActivity implements HousePJMvpInterf,View.OnClickListener {
//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public static void launcher(Context context, int houseId){
        // The id is stored under "tag_house_id", the same key initData reads back.
        Intent intent = new Intent(context,HousePJActivity.class);
        intent.putExtra("tag_house_id",houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate, so the findViewById lookups in initViews find
        // inflated views whenever the base class runs them.
        setContentView(R.layout.activity_housepj);
        super.onCreate(savedInstanceState);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the back row is handled; any other clicked view falls through with no action.
            case R.id.rlBack : finish(); break;
        }
    }
    //==============================================================================================
    // 初始化代码块
    //==============================================================================================
    @Override
    public void initViews() {
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);

        tvTotalEvaluation = (TextView) findViewById(R.id.tvTotalEvaluation);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.ratingBar);
        tvIntegrated = (TextView) findViewById(R.id.tvIntegrated);

        evalSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.evalSwipeRefreshLayout);
        // The refresh spinner is tinted with the app's common selection colour.
        evalSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.commonSelectColor));
        evalRecyclerView = (RecyclerView) findViewById(R.id.evalRecyclerView);
    }
    @Override
    public void initListeners() {
        rlBack.setOnClickListener(this);
    }
    //==============================================================================================
    // 数据初始化代码块
    //==============================================================================================
    private int houseId;
    @Override
    public void initData() {
        // A missing extra yields 0, which is then sent to the presenter as house id "0".
        houseId = getIntent().getIntExtra("tag_house_id",0);

        //1.获取评价列表数据
        evaluatePresenter = new EvaluatePresenter(this);
        evaluatePresenter.attachView(this);

        //2.下拉刷新初始化
        evalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes onSuccess clear dataList before adding, so a refresh
                // replaces the list instead of appending. houseId+"" sends the id as text, e.g. 42
                // becomes "42".
                page = 1;
                evaluatePresenter.getHousePJList(houseId+"",page);
            }
        });

        //3.评价列表适配器初始化
        dataList = new ArrayList<>();
        evalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        evalAdapter = new EvalAdapter(this,dataList);
        evalRecyclerView.setAdapter(evalAdapter);
        //适配器上拉加载
        evalAdapter.setOnBottomListener(new BaseRecyclerAdapter.OnBottomListener() {
            @Override
            public void onBottomClick(View v, int position) {
                // Only STATUS_LOAD_MORE (more pages remain, set in onSuccess) triggers a load; at
                // STATUS_NO_MORE a bottom tap does nothing.
                if(evalAdapter.getStatus() == BaseRecyclerAdapter.STATUS_LOAD_MORE){
                    // page already points past the last loaded page, because onSuccess increments
                    // it after each result.
                    evaluatePresenter.getHousePJList(houseId+"",page);
                }
            }
        });
        //4.加载数据
        evaluatePresenter.getHousePJList(houseId+"",page);
    }

    private List<CommentObj.CollectionsBean> dataList;
    private int page = 1;
    private EvalAdapter evalAdapter;
    //==============================================================================================
    //  方法回调代码块
    //==============================================================================================
    @Override
    public void onError(String errCode,String errMsg) {
        // The spinner is stopped on failure as well. page is left unchanged, so the next refresh
        // or bottom tap asks for the same page again.
        evalSwipeRefreshLayout.setRefreshing(false);
        showToast(errMsg);
    }
    @Override
    public <T extends BaseObj> void onSuccess(int CODE, int witchMethod,T mObj) {
        evalSwipeRefreshLayout.setRefreshing(false);
        // Only CODE 12 with witchMethod 49 is handled; any other pair only stops the spinner.
        switch (CODE){
            case 12 :
                switch (witchMethod){
                    case 49 :
                        CommentObj commentObj = (CommentObj) mObj;
                        if(page == 1)
                            dataList.clear();
                        dataList.addAll(commentObj.getCollections());
                        evalAdapter.notifyDataSetChanged();
                        // Example: after page 1 loads, page becomes 2, which is what the next
                        // bottom tap requests.
                        page++;
                        // Paging stops once the loaded count reaches the server total, e.g. 20
                        // loaded of total 20 sets STATUS_NO_MORE; 10 of 20 sets STATUS_LOAD_MORE.
                        if(dataList.size() >= commentObj.getTotal()){
                            evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_NO_MORE);
                        }else {
                            evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
                        }
                        break;
                }
                break;
        }
    }
    //==============================================================================================
    // 界面变量代码块
    //==============================================================================================
    private RelativeLayout rlBack;
    private ImageView ivHeadImg;

    private TextView tvTotalEvaluation;
    private TextView tvIntegrated;
    private AppCompatRatingBar ratingBar;

    private SwipeRefreshLayout evalSwipeRefreshLayout;
    private RecyclerView evalRecyclerView;

    //==============================================================================================
    // presenter
    //==============================================================================================
    private EvaluatePresenter evaluatePresenter;
}
