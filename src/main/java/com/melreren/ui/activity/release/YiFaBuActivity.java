/*
 * Lists the houses the user has released in a paged RecyclerView, and lets the user open, edit or
 * delete each one. Pages come from HouseSourceModel as JSON and are parsed with Gson into mDatas.
 * The adapter chain is CommonAdapter inside HeaderAndFooterWrapper inside LoadMoreWrapper, and the
 * outer wrapper's footer asks for the next page. Apart from the refresh after a HouseReleaseEvent
 * or a delete, requestReleasedData is only called by the load-more listener, so the first page
 * also arrives through it. Editing first fetches the house detail and passes it to the release
 * form.
 */
package com.melreren.ui.activity.release;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.CommonAdapter;
import com.melreren.adapter.baseadapter.MultiItemTypeAdapter;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.adapter.baseadapter.wrapper.HeaderAndFooterWrapper;
import com.melreren.adapter.baseadapter.wrapper.LoadMoreWrapper;
import com.melreren.bean.HouseReleasedObj;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.model.HouseSourceModel;
import com.melreren.model.HouseSourceModelInterf;
import com.melreren.ui.activity.explore.RentInfoActivity;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.CustomDialog;
import com.melreren.util.HouseReleaseConfigUtil;
import com.melreren.util.ImageUtils;
import com.melreren.util.TimeUtils;
import com.melreren.util.ToastUtils;
import com.melreren.util.Utils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class YiFaBuActivity extends BaseActivity {

    private RecyclerView house_released_rlv;
    /**
     * Outermost adapter on the list. Its footer is the loading layout while more pages may exist,
     * and is set to 0 once a page comes back empty or a request fails.
     */
    private LoadMoreWrapper<HouseSourceObj> loadMoreWrapper;
    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private CommonAdapter<HouseSourceObj> commonAdapter;
    /**
     * Backing list shared by the adapter and the click handlers, which index it directly by
     * position.
     */
    private List<HouseSourceObj> mDatas = new ArrayList<>();
    private HouseSourceModel houseSourceModel = new HouseSourceModel();
    private RelativeLayout yifabu_backRela;
    private LinearLayoutManager layoutManager;
    /**
     * Next page to request, starting at 1. It advances only after a non-empty page and is reset to
     * 1 on every refresh.
     */
    private int page = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist if the base class looks them
        // up during its own onCreate.
        setContentView(R.layout.activity_yifabu);
        super.onCreate(savedInstanceState);
        //EventBus事件分发
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the subscriber added in onCreate, so EventBus no longer holds this activity
        // after it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    /**
     * 房源释放(发布,修改)成功通知刷新
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        // With page back at 1, the success callback clears mDatas and restores the footer before
        // it adds the fresh first page.
        page = 1;
        requestReleasedData();
    }

    @Override
    public void initViews() {
        house_released_rlv = (RecyclerView) findViewById(R.id.house_released_rlv);
        yifabu_backRela = (RelativeLayout) findViewById(R.id.yifabu_backRela);
        layoutManager = new LinearLayoutManager(this);
        house_released_rlv.setLayoutManager(layoutManager);
        house_released_rlv.setNestedScrollingEnabled(false);
        // Binds one released house: date, a built description, price, title and cover, plus an
        // edit button.
        commonAdapter = new CommonAdapter<HouseSourceObj>(this, R.layout.item_released_house, mDatas) {

            @Override
            protected void convert(ViewHolder holder, HouseSourceObj obj, final int position) {

                holder.setText(R.id.item_released_house_data_tv, TimeUtils.string2String(obj.getCreatedAt()));

                // The description joins the type text, the room count text with "室", the toilet
                // count text with "卫", then the area and "m". An acreage of 50, for example, ends
                // the string with "50m".
                String description = HouseReleaseConfigUtil.getHouseTypeById(obj.getType()) +
                        HouseReleaseConfigUtil.getHouseChinaByNum(obj.getRoom()) + "室" +
                        HouseReleaseConfigUtil.getHouseChinaByNum(obj.getToilet()) + "卫" +
                        obj.getAcreage() + "m";
                holder.setText(R.id.item_released_house_description_tv, description);

                //数据库存的是以分为单位，需要转为以元为单位
                holder.setText(R.id.item_released_house_price_tv, "￥" + Utils.minuteToYuan(Long.parseLong(obj.getPrice())) + "/晚");

                holder.setText(R.id.item_released_house_title_tv, obj.getTitle());

                ImageView photo = holder.getView(R.id.item_released_house_photo_iv);
                ImageUtils.displayShopImage(obj.getCover(), photo);

                TextView edit = holder.getView(R.id.item_released_house_edit_tv);
                // The click uses the position captured when this row was bound, not a position
                // looked up at click time.
                edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //进入编辑页面前需要先请求房源详情
                        requestHouseDetail(mDatas.get(position).getId());
                    }
                });

            }
        };
        // No header or footer is added in this class, so this wrapper only passes rows through to
        // the load-more wrapper.
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper<>(commonAdapter);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                try {
                    // The house id is a string. A non-numeric id makes parseInt throw, and the
                    // catch prints the trace, so the tap does nothing.
                    RentInfoActivity.launcher(YiFaBuActivity.this, Integer.parseInt(mDatas.get(i).getId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // The dialog keeps the chosen object itself, so the later delete does not depend
                // on the row's position.
                showDeleteDialog(mDatas.get(i));
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        // Wrapped outermost so the loading footer follows every row. It shows the default loading
        // layout until a page comes back empty or a request fails.
        loadMoreWrapper = new LoadMoreWrapper<>(mHeaderAndFooterWrapper);
        loadMoreWrapper.setLoadMoreView(R.layout.default_loading);
        loadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the current page number. Because page advances only on a non-empty
                // result, a repeat request after an empty one would ask for the same number again.
                requestReleasedData();
            }
        });
        house_released_rlv.setAdapter(loadMoreWrapper);
    }

    /**
     * 显示删除房源的确认框
     */
    private void showDeleteDialog(final HouseSourceObj obj) {
        // Deletion starts only from the commit listener given here.
        new CustomDialog.Builder(this).setTitleTxt("是否删除?").setOnCommitClickListener(new CustomDialog.OnCommitClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                deleteReleased(obj);
            }
        }).show();
    }

    @Override
    public void initListeners() {
        yifabu_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {

    }

    /**
     * 请求管家的出租的房源
     */
    private void requestReleasedData() {
        // The page number is sent as a string. On success, page 1 replaces the list and brings back
        // the load-more footer, while later pages append.
        houseSourceModel.requestHouseSourceList(page + "", new HouseSourceModelInterf.RequestHouseSourceListCallBack() {
            @Override
            public void onRequestHouseSourceListSuccess(String content) {
                // Clearing only while page is still 1 lets a refresh replace the list. The footer
                // is restored because an earlier empty page may have hidden it.
                if (page == 1) {
                    mDatas.clear();
                    loadMoreWrapper.setLoadMoreView(R.layout.default_loading);
                }
                Gson gson = new Gson();
                HouseReleasedObj houseReleasedObj = gson.fromJson(content, HouseReleasedObj.class);
                // For example, page 2 with 10 items appends them and sets page to 3. A later empty
                // page leaves page at 3 and hides the footer.
                if (houseReleasedObj.getCollections() != null && houseReleasedObj.getCollections().size() > 0) {
                    mDatas.addAll(houseReleasedObj.getCollections());
                    page++;
                } else {
                    //已加载全部数据
                    loadMoreWrapper.setLoadMoreView(0);
                }
                // Notifies the adapter set on the RecyclerView, so both the rows and the footer
                // are redrawn.
                loadMoreWrapper.notifyDataSetChanged();
            }

            // On failure the page counter and the list stay as they were; only the footer is
            // hidden.
            @Override
            public void onRequestHouseSourceListFail(String error) {
                //隐藏加载框,其他可以忽略
                loadMoreWrapper.setLoadMoreView(0);
            }
        });
    }

    /**
     * 删除已释放的房源
     */
    private void deleteReleased(HouseSourceObj obj) {
        // A progress dialog covers the request and is hidden on both outcomes.
        showProgressDialog();
        houseSourceModel.removeHouseSource(obj.getId(), new HouseSourceModelInterf.RemoveHouseSourceCallBack() {

            @Override
            public void onRemoveHouseSourceSuccess(String content) {
                hideProgressDialog();
                //刷新列表
                page = 1;
                // After a delete the whole list is reloaded from page 1, rather than the row being
                // removed locally.
                requestReleasedData();
            }

            @Override
            public void onRemoveHouseSourceFail(String error) {
                hideProgressDialog();
                // The server's error text is shown to the user as a short toast.
                ToastUtils.showShortToast(getApplicationContext(), error);
            }
        });
    }

    /**
     * Fetches one house's full details so the release form can open prefilled. The progress dialog
     * is hidden in both callbacks, and a failure ends without a message.
     */
    private void requestHouseDetail(String houseId) {
        showProgressDialog();
        houseSourceModel.requestHouseSourceDetail(houseId, new HouseSourceModelInterf.RequestHouseSourceDetailCallBack() {
            @Override
            public void onRequestHouseSourceDetailSuccess(String content) {
                hideProgressDialog();
                Gson gson = new Gson();
                HouseSourceDetailObj houseSourceDetailObj = gson.fromJson(content, HouseSourceDetailObj.class);
                Bundle bundle = new Bundle();
                // The parsed detail goes to the release form under the "editData" key. This list
                // is not finished here, so it stays beneath the form and refreshes when a
                // HouseReleaseEvent arrives.
                bundle.putSerializable("editData", houseSourceDetailObj);
                startActivity(FaBu_base_Activity.class,bundle);
            }

            @Override
            public void onRequestHouseSourceDetailFail(String error) {
                hideProgressDialog();
            }
        });
    }
}
