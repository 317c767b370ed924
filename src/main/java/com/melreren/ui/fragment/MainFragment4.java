/*
 * Builds the message tab: a pull-to-refresh list of house conversations, each row showing the
 * house cover and title, the newest message with a relative time, and a red dot when its id is
 * among the unread ids. The data path is loadData or a swipe resetting page to 1, then requestData
 * reloading the unread ids and asking MessageModel for that page, then the success callback
 * parsing the JSON with Gson into mDatas and redrawing the adapter. Clicking a row opens
 * LeaveMessageActivity and clears that row's unread mark. A MessageEvent posted on EventBus or the
 * fragment becoming visible starts the same reload.
 */
package com.melreren.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.CommonAdapter;
import com.melreren.adapter.baseadapter.MultiItemTypeAdapter;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.app.MyApplication;
import com.melreren.bean.MessageHouseListObj;
import com.melreren.eventbus.MessageEvent;
import com.melreren.model.MessageModel;
import com.melreren.model.MessageModelInterf;
import com.melreren.recycler.DividerItemDecoration;
import com.melreren.ui.activity.message.LeaveMessageActivity;
import com.melreren.ui.base.BasicFragment;
import com.melreren.util.ImageUtils;
import com.melreren.util.MessageUtil;
import com.melreren.util.TimeUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragment4 extends BasicFragment {
    private SwipeRefreshLayout message_content_srl;
    private ImageView message_no_content_tip;
    private RecyclerView message_content_rlv;
    private LinearLayoutManager layoutManager;
    private CommonAdapter<MessageHouseListObj.CollectionsBean> commonAdapter;
    /**
     * Backing list handed to the adapter. The click handler reads rows from it by adapter
     * position, so it has to hold exactly the rows the adapter shows.
     */
    private List<MessageHouseListObj.CollectionsBean> mDatas = new ArrayList<MessageHouseListObj.CollectionsBean>();

    private MessageModelInterf messageModel = new MessageModel();

    /**
     * Number of the next page to request. It is reset to 1 for a fresh load and incremented after
     * each successful response. For example, a refresh requests "1" and leaves page at 2.
     */
    private int page = 1;

    /**
     * Unread conversation ids kept as strings. requestData replaces this list, and a row click
     * removes its entry.
     */
    private ArrayList<String> noReadMessageList = new ArrayList<>();
    @Override
    protected int getContentView() {
        return R.layout.main_fragment4;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        // Registration here is paired with the unregister in onDestroyView, so MessageEvent posts
        // only reach this fragment between the two.
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        message_content_rlv = (RecyclerView) findViewById(R.id.message_content_rlv);
        message_no_content_tip = (ImageView) findViewById(R.id.message_no_content_tip);
        message_content_srl = (SwipeRefreshLayout) findViewById(R.id.message_content_srl);
        message_content_srl.setColorSchemeColors(getResources().getColor(R.color.colorAccent));

        layoutManager = new LinearLayoutManager(getActivity());
        message_content_rlv.setLayoutManager(layoutManager);
        message_content_rlv.setItemAnimator(new DefaultItemAnimator());
        message_content_rlv.setNestedScrollingEnabled(false);
        message_content_rlv.addItemDecoration(new DividerItemDecoration(
                getActivity(), LinearLayoutManager.VERTICAL));

        commonAdapter = new CommonAdapter<MessageHouseListObj.CollectionsBean>(getActivity(), R.layout.item_message_house, mDatas) {
            @Override
            protected void convert(ViewHolder holder, MessageHouseListObj.CollectionsBean obj, int position) {

                ImageView imageView = holder.getView(R.id.item_message_red_circle_iv);
                // The id is turned into a string with ""+ to match the stored entries, so id 42 is
                // looked up as "42". The click handler converts it the same way.
                if (noReadMessageList.contains(""+obj.getId())){
                    imageView.setVisibility(View.VISIBLE);
                }else {
                    // INVISIBLE rather than GONE keeps the dot's space in the layout, so rows with
                    // and without the dot line up.
                    imageView.setVisibility(View.INVISIBLE);
                }

                ImageView photo = holder.getView(R.id.item_message_house_photo_iv);
                ImageUtils.displayShopImage(obj.getHouse().getCover(), photo);
                holder.setText(R.id.item_message_house_content_tv, obj.getNewest().getContent());
                holder.setText(R.id.item_message_house_title_tv, obj.getHouse().getTitle());
                holder.setText(R.id.item_message_house_time_tv,TimeUtils.getFriendlyTimeSpanByNow(obj.getNewest().getCreatedAt()));

            }
        };
        message_content_rlv.setAdapter(commonAdapter);
    }

    @Override
    protected void initEvents() {

        commonAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Bundle bundle = new Bundle();
                // The conversation id and house title go to LeaveMessageActivity under the keys
                // "message" and "messageTitle".
                bundle.putString("message",""+mDatas.get(position).getId());
                bundle.putString("messageTitle",mDatas.get(position).getHouse().getTitle());
                startActivity(LeaveMessageActivity.class, bundle);

                // The id is removed from both MessageUtil's store and the in-memory list.
                // notifyItemChanged then re-runs convert for this row only, which hides its red
                // dot.
                MessageUtil.removeMessageId(getActivity(),""+mDatas.get(position).getId());
                noReadMessageList.remove(""+mDatas.get(position).getId());
                commonAdapter.notifyItemChanged(position);
            }
            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        message_content_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the success callback clear the old rows before adding
                // the new ones.
                page = 1;
                requestData();
            }
        });
    }

    @Override
    protected void loadData() {
        // When logged out no request is made. The empty-content tip replaces the list instead.
        if (MyApplication.getInstance().isLogined()) {
            page = 1;
            message_content_srl.setRefreshing(true);
            requestData();
        } else {
            message_no_content_tip.setVisibility(View.VISIBLE);
            message_content_rlv.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onUserVisible() {
        loadData();
    }

    private void requestData() {
        // The unread ids are reloaded from MessageUtil before every request, so the red dots
        // follow the latest stored state once the adapter redraws.
        noReadMessageList = MessageUtil.getMessageIdArray(getActivity(),noReadMessageList);
        messageModel.requestHouseMessageList("" + page, new MessageModelInterf.HouseMessageCallBack() {

            @Override
            public void onHouseMessageSuccess(String content) {
                // Page 1 marks a fresh load: the old rows are dropped and the refresh spinner is
                // stopped. Later pages append to the existing rows.
                if (page == 1) {
                    mDatas.clear();
                    message_content_srl.setRefreshing(false);
                }
                MessageHouseListObj messageHouseListObj = new Gson().fromJson(content, MessageHouseListObj.class);
                if (messageHouseListObj.getCollections().size() > 0) {
                    mDatas.addAll(messageHouseListObj.getCollections());
                    commonAdapter.notifyDataSetChanged();
                }
                // Visibility is decided on the whole accumulated list, not on this response alone.
                // An empty first page leaves mDatas empty and shows the tip, while an empty later
                // page keeps the list.
                if (mDatas.size() <= 0) {
                    message_no_content_tip.setVisibility(View.VISIBLE);
                    message_content_rlv.setVisibility(View.GONE);
                } else {
                    message_no_content_tip.setVisibility(View.GONE);
                    message_content_rlv.setVisibility(View.VISIBLE);
                }
                // Incremented only on success, so after a successful load of page 1 the next
                // request would ask for "2".
                page++;
            }

            @Override
            public void onHouseMessageFail(String error) {
                // On failure page is left unchanged. Only the spinner of a fresh load is stopped.
                if (page == 1){
                    message_content_srl.setRefreshing(false);
                }

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        loadData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
