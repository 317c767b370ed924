/*
 * Shows the user's favorite listings as a paged, refreshable list with per-item removal. The
 * activity serves as the view of a CollectPresenter: it asks for a page or a deletion and gets
 * results back through onSuccess and onError, where witchMethod tells which request finished.
 * page, dataList and position are shared between the request side and these callbacks: page holds
 * the next page to fetch, and position remembers which row a deletion targets.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreren.R;
import com.melreren.adapter.CollectAdapter;
import com.melreren.bean.BaseObj;
import com.melreren.bean.CollectObj;
import com.melreren.biz.persenter.CollectPresenter;
import com.melreren.model.mvpinterf.ILikeMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.explore.RentInfoActivity;
import com.melreren.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ILikeActivity extends BaseActivity implements ILikeMvpInterf,
        View.OnClickListener, CollectAdapter.CollectListener {

    private RelativeLayout rlBack;
    private RecyclerView collectRecyclerView;
    private SwipeRefreshLayout collectSwipeRefreshLayout;
    private CollectAdapter collectAdapter;
    private List<CollectObj.CollectionsBean> dataList;
    private CollectPresenter collectPresenter;
    /**
     * Next page to request; starts at 1, is reset by pull-to-refresh and advances after each
     * loaded page.
     */
    private int page = 1;
    /**
     * Index of the row whose deletion was last requested; read when the deletion succeeds.
     */
    private int position;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ilike);
        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        collectRecyclerView = (RecyclerView) findViewById(R.id.collectRecyclerView);
        collectSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.collectSwipeRefreshLayout);

        rlBack.setOnClickListener(this);
        collectSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Going back to page 1 makes onSuccess clear the list before adding the fresh
                // results.
                page = 1;
                collectPresenter.getFavoriteList(page);
            }
        });

        // The presenter is created and attached before the first getFavoriteList call below; the
        // refresh listener only runs later, on user action.
        collectPresenter = new CollectPresenter(this);
        collectPresenter.attachView(this);

        dataList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        collectRecyclerView.setLayoutManager(linearLayoutManager);
        collectAdapter = new CollectAdapter(this, dataList);
        collectRecyclerView.setAdapter(collectAdapter);
        collectSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.commonSelectColor));
        collectPresenter.getFavoriteList(page);
        // The adapter is built over dataList itself, so positions from its callbacks index that
        // list directly.
        collectAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen for the tapped favorite by its id.
                RentInfoActivity.launcher(ILikeActivity.this, dataList.get(position).getId());
            }
        });
        collectAdapter.setOnBottomListener(new BaseRecyclerAdapter.OnBottomListener() {
            @Override
            public void onBottomClick(View view, int position) {
                // A bottom click sets STATUS_LOAD_MORE and requests the page currently stored in
                // page.
                collectAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
                collectPresenter.getFavoriteList(page);
            }
        });
        collectAdapter.setCollectListener(this);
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
    public void onError(String code, String errorMsg) {
        // The refresh indicator is stopped on both error and success, whichever request caused it.
        collectSwipeRefreshLayout.setRefreshing(false);
        showToast(errorMsg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        collectSwipeRefreshLayout.setRefreshing(false);
        // Only code 12 is handled as a result; any other code just stops the refresh indicator.
        if (code == 12) {
            // 66: favorite list loaded, 41: favorite deleted
            if (witchMethod == 66) {
                CollectObj collectObj = (CollectObj) mObj;
                // A first-page result replaces the list; later pages are appended.
                if (page == 1) {
                    dataList.clear();
                }
                dataList.addAll(collectObj.getCollections());
                collectAdapter.notifyDataSetChanged();
                // page advances after every loaded page, so it always points at the next one to
                // request.
                page++;
                // Fewer than 5 items sets STATUS_NO_MORE, otherwise STATUS_LOAD_MORE. For example,
                // page 1 returning 5 items sets STATUS_LOAD_MORE and leaves page at 2, and a
                // following page with 3 items sets STATUS_NO_MORE.
                if (collectObj.getCollections().size() < 5) {
                    collectAdapter.setStatus(BaseRecyclerAdapter.STATUS_NO_MORE);
                } else {
                    collectAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
                }
            } else if (witchMethod == 41) {
                // Only the removed row is notified rather than the whole list; the index is the
                // one stored by onItemCollect.
                dataList.remove(position);
                collectAdapter.notifyItemRemoved(position);
            }
        }
    }

    @Override
    public void onItemCollect(int position, boolean collect) {
        showLoading();
        // Stores the index so the success callback removes the same row.
        this.position = position;
        // The id is concatenated with an empty string to pass it as a String.
        collectPresenter.deleteFavorite(dataList.get(position).getId() + "");
    }
}
