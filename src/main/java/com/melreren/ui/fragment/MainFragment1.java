/*
 * Shows a paged list of houses in a RecyclerView and fills it through Fragment1Presenter. Paging
 * runs as a loop: request() marks a request as running and asks the presenter for the current
 * page. The presenter answers through onSuccess, onError or noNetWork; these clear that mark,
 * append rows, move page forward and set the footer status. The page, loading and reload fields
 * are shared by every trigger: pull-to-refresh, scrolling, footer taps and results from the city
 * and filter screens. When a filter is set, its names are shown in an extra first row. The
 * presenter is attached before the first request() in onViewCreated, so callbacks always have a
 * view to reach.
 */
package com.melreren.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.FindObj;
import com.melreren.bean.HouseRequest;
import com.melreren.bean.HouseTypeBean;
import com.melreren.biz.persenter.Fragment1Presenter;
import com.melreren.model.mvpinterf.Fragment1MvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.activity.explore.CityActivity;
import com.melreren.ui.activity.explore.RentFilterActivity;
import com.melreren.ui.activity.explore.RentInfoActivity;
import com.melreren.ui.base.BaseFragment;
import com.melreren.util.CityUtil;
import com.melreren.util.ImageUtils;
import com.melreren.util.Utils;
import com.melreren.view.AutoLinefeedLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页列表
 */
public class MainFragment1 extends BaseFragment implements Fragment1MvpInterf, View.OnClickListener, BaseRecyclerAdapter.OnItemClickListener {
    private View llLeft;
    private RecyclerView findRecyclerView;
    private SwipeRefreshLayout findSwipeRefreshLayout;
    private List<FindData> dataList = new ArrayList<>();
    private LinearLayoutManager linearLayoutManager;

    private FindAdapter findAdapter;
    private TextView tvTopRight, tvCity;
    /**
     * Next page to ask for, starting at 1. It only moves forward in onSuccess, and a refresh, city
     * change or filter change puts it back to 1.
     */
    private int page = 1;

    private static final int CODE_FILTER = 1, CODE_CITY = 2;
    private Fragment1Presenter fragment1Presenter;

    private HouseRequest houseRequest;

    /**
     * Names taken from the current filter. When the list is not empty, a FindFilterData row is
     * placed at index 0.
     */
    private ArrayList<String> dataLabel = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.main_fragment1, container, false);

        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        llLeft = view.findViewById(R.id.llLeft);
        llLeft.setOnClickListener(this);
        tvTopRight = (TextView) view.findViewById(R.id.tvTopRight);

        findRecyclerView = (RecyclerView) view.findViewById(R.id.findRecyclerView);
        findSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.findSwipeRefreshLayout);
        tvCity = (TextView) view.findViewById(R.id.tvCity);
        findSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        findSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a request is already running, reload makes its answer be dropped and page 1
                // asked for afterwards. If nothing is running, request() starts at once.
                page = 1;
                reload = loading;
                request();
            }
        });
        linearLayoutManager = new LinearLayoutManager(getActivity());
        findRecyclerView.setLayoutManager(linearLayoutManager);
        findAdapter = new FindAdapter(getActivity(), dataList);
        findRecyclerView.setAdapter(findAdapter);
        findAdapter.setOnItemClickListener(this);
        findAdapter.setOnBottomListener(new BaseRecyclerAdapter.OnBottomListener() {
            @Override
            public void onBottomClick(View view, int position) {
                // Only while the adapter is in STATUS_LOAD_MORE (the last page came back full) does
                // a tap on the footer load the next page.
                if (findAdapter.getStatus() == BaseRecyclerAdapter.STATUS_LOAD_MORE) {
                    request();
                }
            }
        });
        //判断滑动到底部
        findRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Paging by scroll only starts once at least 5 rows are loaded. It fires when
                // scrolling stops with the last item showing: with 10 items and last visible
                // position 9, 10 <= 10 requests the next page.
                if (dataList.size() >= 5) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        int totalItemCount = findRecyclerView.getLayoutManager().getItemCount();
                        int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                        if (!loading && totalItemCount <= (lastVisibleItemPosition + 1)) {
                            request();
                        }
                    }
                }
            }
        });
        tvTopRight.setOnClickListener(this);

        // 创建presenter层
        fragment1Presenter = new Fragment1Presenter(getActivity());
        fragment1Presenter.attachView(this);
        // The city label is set from the stored city before the first page is asked for.
        updateCity(CityUtil.getInstance().getCityData());

        request();
    }

    /**
     * Shows the area name when there is one; otherwise it falls back to the city name.
     */
    private void updateCity(CityUtil.CityData cityData) {
        if (!TextUtils.isEmpty(cityData.getAreaName()))
            tvCity.setText(cityData.getAreaName());
        else
            tvCity.setText(cityData.getCityName());

    }

    private boolean loading;
    /**
     * Set when the first page is wanted again while a request is running; that request's answer
     * is then dropped and the first page asked for once it has come back.
     */
    private boolean reload;

    private void request() {
        // Calls made while a request is running are ignored here. Only the reload flag, set by the
        // callers, brings about a later first-page request.
        if (!loading) {
            // The first page shows the pull spinner, later pages put the footer into
            // STATUS_LOADING instead.
            if (page == 1)
                findSwipeRefreshLayout.setRefreshing(true);
            else
                findAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOADING);
            loading = true;

            CityUtil.CityData cityData = CityUtil.getInstance().getCityData();
            // A positive city id sends city and area ids. Only when the id is 0 or less does the
            // filter request chosen on the filter screen go out instead.
            if (cityData.getCityId() > 0)
                fragment1Presenter.getHouseList(page + "", cityData.getCityId(), cityData.getAreaId());
            else
                fragment1Presenter.getHouseList(page + "", houseRequest);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llLeft:
                CityActivity.launcher(this, CODE_CITY);
                break;
            case R.id.tvTopRight:
                RentFilterActivity.launcher(this, CODE_FILTER);
                break;
        }
    }


    @Override
    public void showLoading() {
        // Later pages already show their progress in the footer, so only the first page turns on
        // the pull spinner.
        if (page == 1)
            findSwipeRefreshLayout.setRefreshing(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CODE_FILTER && resultCode == Activity.RESULT_OK) {
            // The filter screen returns its choices under the "request" extra. The labels are
            // rebuilt from it before the list is reset.
            houseRequest = data.getParcelableExtra("request");
            updateFilterData();
            dataList.clear();
            page = 1;
            // The list is cleared first, so the filter row ends up alone at index 0 until the new
            // page arrives.
            if (dataLabel.size() > 0)
                dataList.add(0, new FindFilterData());
            findAdapter.notifyDataSetChanged();
            reload = loading;
            request();
        } else if (requestCode == CODE_CITY && resultCode == Activity.RESULT_OK) {
            CityUtil.CityData cityData = CityUtil.getInstance().getCityData();
            updateCity(cityData);
            page = 1;
            reload = loading;
            request();
        }
    }

    @Override
    public void onError(String code, String errorMsg) {
        findSwipeRefreshLayout.setRefreshing(false);
        // Clearing the flag and putting the footer back to STATUS_LOAD_MORE lets the next scroll,
        // footer tap or refresh try again; page is left as it was, so the same page is asked for
        // again.
        loading = false;
        // Only later pages use the footer, so a first-page failure leaves the footer alone.
        if (page > 1)
            findAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
        if (reload) {
            reload = false;
            request();
        }
    }

    /**
     * Flattens the names in a fixed order: types, facilities, zones, then rules. With no filter
     * set, dataLabel keeps its old content.
     */
    private void updateFilterData() {
        if (houseRequest != null) {
            dataLabel.clear();
            for (int i = 0; i < houseRequest.getTypeList().size(); i++) {
                dataLabel.add(houseRequest.getTypeList().get(i).getName());
            }
            for (int i = 0; i < houseRequest.getFacilityList().size(); i++) {
                dataLabel.add(houseRequest.getFacilityList().get(i).getName());
            }
            for (int i = 0; i < houseRequest.getZoneList().size(); i++) {
                dataLabel.add(houseRequest.getZoneList().get(i).getName());
            }
            for (int i = 0; i < houseRequest.getRuleList().size(); i++) {
                dataLabel.add(houseRequest.getRuleList().get(i).getName());
            }
        }
    }

    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        findSwipeRefreshLayout.setRefreshing(false);
        loading = false;
        // The answer to a request that was overtaken by a refresh or filter change is dropped. It
        // is not merged into the list, and the first page is fetched again.
        if (reload) {
            reload = false;
            request();
            return;
        }
        FindObj findObj = (FindObj) mObj;
        // The first page rebuilds the list from scratch. A later page only puts the filter row
        // back at index 0 when labels exist and it is missing.
        if (page == 1) {
            dataList.clear();
            if (dataLabel.size() > 0)
                dataList.add(0, new FindFilterData());
        } else {
            if (dataLabel.size() > 0 && dataList.size() > 0 && !(dataList.get(0) instanceof FindFilterData))
                dataList.add(0, new FindFilterData());
        }

        for (FindObj.CollectionsBean collectionsBean : findObj.getCollections()) {
            FindContentData findContentData = new FindContentData();
            findContentData.setCollectionsBean(collectionsBean);
            dataList.add(findContentData);
        }

        // A page with fewer than 5 items counts as the last one (STATUS_NO_MORE); a full page of
        // 5 or more allows loading more (STATUS_LOAD_MORE). For example, 3 items means no more
        // paging, while 5 means the footer can load again.
        if (findObj.getCollections().size() < 5) {
            findAdapter.setStatus(BaseRecyclerAdapter.STATUS_NO_MORE);
        } else {
            findAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
        }
        // Moving the page forward only on success means a failed page is asked for again with the
        // same number.
        page++;

        findAdapter.notifyDataSetChanged();
    }

    @Override
    public void noNetWork() {
        super.noNetWork();
        // Like onError, this clears the running mark and resets the footer of later pages so the
        // same page can be tried again.
        loading = false;
        if (page > 1)
            findAdapter.setStatus(BaseRecyclerAdapter.STATUS_LOAD_MORE);
        findSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only content rows (ITEM_TYPE_CONTENT) open the detail screen; the filter row has no
        // CollectionsBean.
        if (dataList.get(position).getFindType() == BaseRecyclerAdapter.ITEM_TYPE_CONTENT) {
            // The list position is used directly as the index into dataList, the same list the
            // adapter reads.
            RentInfoActivity.launcher(getActivity(), dataList.get(position).getCollectionsBean().getId());
        }
    }

    /**
     * A row of the list. getFindType gives the adapter's view type, and only content rows are
     * given a CollectionsBean.
     */
    public abstract class FindData {
        private FindObj.CollectionsBean collectionsBean;

        public abstract int getFindType();

        public FindObj.CollectionsBean getCollectionsBean() {
            return collectionsBean;
        }

        public void setCollectionsBean(FindObj.CollectionsBean collectionsBean) {
            this.collectionsBean = collectionsBean;
        }
    }

    /**
     * Holds the fragment's own dataList object rather than a copy. Changes made to that list
     * followed by notifyDataSetChanged are what update the screen.
     */
    class FindAdapter extends BaseRecyclerAdapter<FindViewHolder> {
        private List<FindData> dataList;
        private LayoutInflater mInflater;

        public FindAdapter(Context context, List<FindData> dataList) {
            this.dataList = dataList;
            mInflater = LayoutInflater.from(context);
        }

        /**
         * View type of the filter row; content rows use ITEM_TYPE_CONTENT, which falls to the
         * default case.
         */
        public static final int TYPE_FILTER = 10;

        @Override
        public FindViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            FindViewHolder findViewHolder;
            // TYPE_FILTER builds the label row; every other type, including ITEM_TYPE_CONTENT,
            // builds a house row.
            switch (viewType) {
                case TYPE_FILTER:
                    findViewHolder = new FindFilterViewHolder(mInflater.inflate(R.layout.adapter_find_filter_auto, parent, false));
                    break;
                default:
                    findViewHolder = new FindContentViewHolder(mInflater.inflate(R.layout.adapter_find_item, parent, false));
                    break;
            }

            return findViewHolder;
        }

        @Override
        public void onBaseBindViewHolder(FindViewHolder holder, int position) {
            holder.bind(dataList.get(position));
        }

        @Override
        public int getBaseItemViewType(int position) {
            // The row's own type decides which holder onBaseCreateViewHolder builds for that
            // position.
            return dataList.get(position).getFindType();
        }

        @Override
        public int getContentItemCount() {
            return dataList.size();
        }

        @Override
        public int getBottomCount() {
            return 0;
        }
    }

    public abstract static class FindViewHolder<T extends FindData> extends BaseViewHolder {

        public FindViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(T findData);
    }

    /**
     * An inner class, so it can read the fragment's dataLabel. bind ignores its argument and draws
     * one button per label.
     */
    public class FindFilterViewHolder extends FindViewHolder {
        private AutoLinefeedLayout autoLayout;

        public FindFilterViewHolder(View itemView) {
            super(itemView);
            autoLayout = (AutoLinefeedLayout) itemView.findViewById(R.id.autoLayout);
        }

        @Override
        public void bind(FindData data) {
            // Old buttons are removed first, so binding the same holder again does not add the
            // labels twice.
            autoLayout.removeAllViews();
            for (int i = 0; i < dataLabel.size(); i++) {
                View view = LayoutInflater.from(MainFragment1.this.getContext()).inflate(R.layout.layout_auto_item, null);
                Button button = (Button) view.findViewById(R.id.btn);
                button.setText(dataLabel.get(i));
                autoLayout.addView(view, i);
            }

        }
    }

    /**
     * Binds one house row from the CollectionsBean held by a FindContentData.
     */
    public static class FindContentViewHolder extends FindViewHolder {
        public FindContentData findContentData;
        private ImageView imageView, tvUserAvatar;
        private TextView tvHouse, tvHousePrice, tvUserNick, tvUserPosition, tvRoomType, tvRoomNum, tvRoomAcreage, tvRoomDwell;

        public FindContentViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            tvHouse = (TextView) view.findViewById(R.id.tvHouse);
            tvHousePrice = (TextView) view.findViewById(R.id.tvHousePrice);
            tvUserAvatar = (ImageView) view.findViewById(R.id.tvUserAvatar);
            tvUserNick = (TextView) view.findViewById(R.id.tvUserNick);
            tvUserPosition = (TextView) view.findViewById(R.id.tvUserPosition);
            tvRoomType = (TextView) view.findViewById(R.id.tvRoomType);
            tvRoomNum = (TextView) view.findViewById(R.id.tvRoomNum);
            tvRoomAcreage = (TextView) view.findViewById(R.id.tvRoomAcreage);
            tvRoomDwell = (TextView) view.findViewById(R.id.tvRoomDwell);
        }

        @Override
        public void bind(FindData data) {
            findContentData = (FindContentData) data;
            if (findContentData != null) {
                FindObj.CollectionsBean collectionsBean = findContentData.getCollectionsBean();
                ImageUtils.displayShopImage(collectionsBean.getCover(), imageView);
                tvHouse.setText(collectionsBean.getTitle());
                // The price passes through Utils.minuteToYuan and is then put into the unit_prices
                // string with the per-night unit.
                tvHousePrice.setText(String.format(itemView.getContext().getResources().getString(R.string.unit_prices), Utils.minuteToYuan(collectionsBean.getPrice()), "晚"));
                ImageUtils.displayRoundImageView(itemView.getContext(), tvUserAvatar, collectionsBean.getUser().getAvatar());
                tvUserNick.setText(String.valueOf("管家" + "/" + collectionsBean.getUser().getNickname()));
                tvUserPosition.setText(String.valueOf(collectionsBean.getUser().getPosition()));
                tvRoomAcreage.setText(String.format(itemView.getContext().getString(R.string.squareMeter), String.valueOf(collectionsBean.getAcreage())));
                tvRoomType.setText(String.valueOf("整套"));
                // Room count, size and number of dwellers come from the bean. The room type text
                // is fixed.
                tvRoomNum.setText(String.valueOf(collectionsBean.getRoom() + "室"));
                tvRoomDwell.setText(String.valueOf("宜居" + collectionsBean.getDwell() + "人"));

            }
        }
    }

    public class FindContentData extends FindData {
        @Override
        public int getFindType() {
            return BaseRecyclerAdapter.ITEM_TYPE_CONTENT;
        }
    }

    public class FindFilterData extends FindData {
        @Override
        public int getFindType() {
            return FindAdapter.TYPE_FILTER;
        }

    }


}
