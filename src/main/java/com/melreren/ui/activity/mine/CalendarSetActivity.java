/*
 * Shows a list of listings fetched from the house source model and opens the calendar editor for
 * the one the user taps. initViews builds the RecyclerView and an adapter bound to mDatas,
 * initListeners wires the back button and row clicks, and initData fills mDatas from the server.
 * The adapter and the click handler both read the same mDatas list, so an adapter position indexes
 * that list directly.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.melreren.R;
import com.melreren.adapter.baseadapter.CommonAdapter;
import com.melreren.adapter.baseadapter.MultiItemTypeAdapter;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.bean.HouseDateSetListObj;
import com.melreren.model.HouseSourceModel;
import com.melreren.model.HouseSourceModelInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.ImageUtils;
import com.melreren.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class CalendarSetActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout calendarset_back;
    private RecyclerView calendar_set_rlv;
    private LinearLayoutManager layoutManager;
    /**
     * Backing list shared by the adapter and the row click handler; it is only appended to, never
     * reordered, so positions stay aligned with the rows shown.
     */
    private List<HouseDateSetListObj.CollectionsBean> mDatas = new ArrayList<>();
    private CommonAdapter<HouseDateSetListObj.CollectionsBean> commonAdapter;
    private HouseSourceModelInterf houseSourceModel = new HouseSourceModel();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The content view is set before super.onCreate, so the views looked up in initViews come
        // from this layout.
        setContentView(R.layout.activity_calendarset);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        calendarset_back = (RelativeLayout) findViewById(R.id.calendarset_back);
        calendar_set_rlv = (RecyclerView) findViewById(R.id.calendar_set_rlv);
        layoutManager = new LinearLayoutManager(this);
        calendar_set_rlv.setLayoutManager(layoutManager);
        // Turning off nested scrolling stops this list from passing its scroll events to a
        // nested-scrolling parent.
        calendar_set_rlv.setNestedScrollingEnabled(false);
        calendar_set_rlv.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        // Each row uses item_message_house2 and shows only the cover image and title of its
        // CollectionsBean.
        commonAdapter = new CommonAdapter<HouseDateSetListObj.CollectionsBean>(this, R.layout.item_message_house2, mDatas) {
            @Override
            protected void convert(ViewHolder holder, HouseDateSetListObj.CollectionsBean obj, int position) {
                ImageView photo = holder.getView(R.id.item_message_house_photo_iv);
                ImageUtils.displayShopImage(obj.getCover(), photo);
                holder.setText(R.id.item_message_house_title_tv, obj.getTitle());
            }
        };
        calendar_set_rlv.setAdapter(commonAdapter);
    }

    @Override
    public void initListeners() {
        calendarset_back.setOnClickListener(this);
        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // Concatenating with an empty string turns the id, whatever its type, into a
                // String for the extra; a null title would become the text null.
                bundle.putString("houseId", "" + mDatas.get(position).getId());
                bundle.putString("houseName", "" + mDatas.get(position).getTitle());
                // CalendarSetDetailActivity reads these two extras back by the same keys.
                startActivity(CalendarSetDetailActivity.class, bundle);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Returning false leaves long presses unhandled.
                return false;
            }
        });
    }

    @Override
    public void initData() {
        // The progress dialog is hidden in both callbacks, so it stays up until the request
        // finishes either way.
        showProgressDialog();
        houseSourceModel.requestHouseSourceSetList(new HouseSourceModelInterf.RequestHouseSourceSetListCallBack() {
            @Override
            public void onRequestHouseSourceSetListSuccess(String content) {
                hideProgressDialog();
                HouseDateSetListObj listObj = new Gson().fromJson(content, HouseDateSetListObj.class);
                // An empty result leaves the list and adapter untouched; a non-empty one is
                // appended to whatever mDatas already holds rather than replacing it.
                if (listObj.getCollections().size() > 0) {
                    mDatas.addAll(listObj.getCollections());
                    commonAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRequestHouseSourceSetListFail(String error) {
                hideProgressDialog();
                // The error text from the model is shown as is.
                ToastUtils.showShortToast(getApplicationContext(), error);
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so it is the only case handled.
        switch (view.getId()) {
            case R.id.calendarset_back:
                finish();
                break;
        }
    }
}
