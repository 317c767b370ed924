/*
 * Shows every evaluation left for one landlord, paging through them with pull-to-refresh and a
 * load-more footer. launcher passes the landlord id as an int extra, and onCreate asks
 * EvaluatePresenter for page 1; the presenter answers through onSuccess or onError. onSuccess
 * appends each page to dataList, which the activity and EvalAdapter share, advances page, and sets
 * the adapter status that decides whether the footer may fetch more. A refresh resets page to 1,
 * so the next response replaces the list instead of extending it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.CommentObj;
import com.melreren.biz.persenter.EvaluatePresenter;
import com.melreren.model.base.BaseMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.ImageUtils;
import com.melreren.util.TimeUtils;

import java.util.ArrayList;
import java.util.List;

//房东评价
public class HouseOwnerEvaluateActivity extends BaseActivity implements View.OnClickListener
    ,BaseMvpInterf {

    private static final String TAG = "HouseOwnerEvaluate";

    private RelativeLayout rlBack;
    private ImageView ivHeadImg;
    private TextView tvTotalEvaluation;
    private TextView tvIntegrated;
    private SwipeRefreshLayout evalSwipeRefreshLayout;
    private RecyclerView evalRecyclerView;
    private EvaluatePresenter evaluatePresenter;
    /**房东id*/
    private int userId;
    private AppCompatRatingBar ratingBar;
    private EvalAdapter evalAdapter;
    private int page = 1;
    private List<CommentObj.CollectionsBean> dataList;

    public static void launcher(Context context,int userId)
    {
        Intent intent = new Intent(context,HouseOwnerEvaluateActivity.class);
        // The extra is keyed by TAG, which onCreate reads back with a default of 0 when it is
        // absent.
        intent.putExtra(TAG,userId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_owner_evaluate);


        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);
        tvTotalEvaluation = (TextView) findViewById(R.id.tvTotalEvaluation);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.ratingBar);
        tvIntegrated = (TextView) findViewById(R.id.tvIntegrated);
        evalSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.evalSwipeRefreshLayout);
        evalSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.commonSelectColor));
        evalRecyclerView = (RecyclerView) findViewById(R.id.evalRecyclerView);

        rlBack.setOnClickListener(this);

        userId = getIntent().getIntExtra(TAG,0);
        evaluatePresenter = new EvaluatePresenter(this);
        // attachView registers this activity as the BaseMvpInterf whose onSuccess and onError
        // receive the presenter's results.
        evaluatePresenter.attachView(this);

        evalSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // Resetting page to 1 makes onSuccess clear dataList before adding, so refreshed
                // results replace the old ones rather than being appended after them.
                page = 1;
                evaluatePresenter.getOtherEvaluate(userId + "",page);
            }
        });

        dataList = new ArrayList<>();
        evalRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        evalAdapter = new EvalAdapter(this,dataList);
        evalRecyclerView.setAdapter(evalAdapter);
        evalAdapter.setOnBottomListener(new BaseRecyclerAdapter.OnBottomListener()
        {
            @Override
            public void onBottomClick(View view, int position)
            {
                // The footer only fetches the next page while the status is STATUS_LOAD_MORE, the
                // value onSuccess sets when items remain. While a request is marked STATUS_LOADING,
                // or once the list is complete at STATUS_NO_MORE, taps are ignored, which keeps
                // taps from firing duplicate requests.
                if(evalAdapter.getStatus() == BaseRecyclerAdapter.STATUS_LOAD_MORE)
                {
                    evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOADING);
                    evaluatePresenter.getOtherEvaluate(userId + "",page);
                }
            }
        });

        // Marks the footer as loading before the first request, so a footer tap cannot start a
        // second request for page 1.
        evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOADING);
        evaluatePresenter.getOtherEvaluate(userId + "",page);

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
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.rlBack:
                finish();
                break;
        }
    }

    @Override
    public void onError(String code, String errorMsg) {

        // Stops the refresh spinner whichever request failed, then shows the presenter's message.
        evalSwipeRefreshLayout.setRefreshing(false);
        // A failed page frees the footer, so a later tap can ask for it again.
        if(evalAdapter.getStatus() == BaseRecyclerAdapter.STATUS_LOADING)
        {
            evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
        }
        showToast(errorMsg);
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {

        evalSwipeRefreshLayout.setRefreshing(false);


        // Only responses with this code and method pair are treated as evaluation pages; any other
        // pair just stops the spinner.
        if(code == 12 && witchMethod == 65)
        {
            CommentObj commentObj = (CommentObj)mObj;
            if(page == 1)
            {
                dataList.clear();
            }
            dataList.addAll(commentObj.getCollections());
            evalAdapter.notifyDataSetChanged();
            // page always points at the next page to fetch: after the first response it becomes 2,
            // so the next footer tap asks for page 2.
            page++;
            // Completion is judged by count, not by an empty page. With a total of 25, a list
            // holding 20 items sets STATUS_LOAD_MORE and allows another fetch; once 25 or more are
            // held, the status becomes STATUS_NO_MORE.
            if(dataList.size() >= commentObj.getTotal())
            {
                evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_NO_MORE);
            }
            else
            {
                evalAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
            }
        }
    }

    class EvalAdapter extends BaseRecyclerAdapter<EvalViewHolder>
    {

        private LayoutInflater mInflater;
        /**
         * This is the same list object the activity fills in onSuccess, so notifyDataSetChanged
         * there is enough to refresh these rows.
         */
        private List<CommentObj.CollectionsBean> dataList;
        public EvalAdapter(Context context,List<CommentObj.CollectionsBean> dataList)
        {
            mInflater = LayoutInflater.from(context);
            this.dataList = dataList;
        }

        @Override
        public EvalViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new EvalViewHolder(mInflater.inflate(R.layout.item_evaluation,parent,false));
        }

        @Override
        public void onBaseBindViewHolder(EvalViewHolder holder, int position)
        {
            holder.bind(dataList.get(position));
        }

        /**
         * One extra row after the content rows acts as the footer, whose clicks the activity's
         * OnBottomListener handles.
         */
        @Override
        public int getBottomCount()
        {
            return 1;
        }

        /**
         * Counts only evaluation rows; the footer row is added separately through getBottomCount.
         */
        @Override
        public int getContentItemCount()
        {
            return dataList.size();
        }
    }

    class EvalViewHolder extends BaseViewHolder
    {

        private ImageView ivHeadImg;
        private TextView tvName;
        private TextView tvDate;
        private TextView tvContent;
        private AppCompatRatingBar ratingBar;
        public EvalViewHolder(View itemView)
        {
            super(itemView);
            ivHeadImg = (ImageView) itemView.findViewById(R.id.ivHeadImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            ratingBar = (AppCompatRatingBar) itemView.findViewById(R.id.ratingBar);
        }

        public void bind(CommentObj.CollectionsBean data)
        {
            tvContent.setText(data.getContent());
            ImageUtils.displayRoundImageView(getBaseContext(),ivHeadImg,data.getUser().getAvatar());
            tvName.setText(data.getUser().getNickname());
            tvDate.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreatedAt()));
            // The score is halved for the rating bar, so a score of 7 shows as 3.5 and a score of
            // 10 as 5.
            ratingBar.setRating(data.getScore()/2F);
        }

    }

}
