/*
 * Shows the user's bank cards in a RecyclerView and lets them be added and deleted. The list loads
 * through BankCardModel, and its JSON is parsed with Gson. A long press asks for confirmation,
 * then removes the card on the server and from the list. Cards posted as BankCardObj events on
 * EventBus are appended while the activity lives. handleNoData switches between the list and the
 * empty-state image after loads and deletes.
 */
package com.melreren.ui.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.BankCardAdapter;
import com.melreren.adapter.baseadapter.MultiItemTypeAdapter;
import com.melreren.bean.BankCardListObj;
import com.melreren.bean.BankCardObj;
import com.melreren.model.BankCardModel;
import com.melreren.model.BankCardModelInterf;
import com.melreren.ui.base.BasicActivityV2;
import com.melreren.util.CustomDialog;
import com.melreren.view.SpaceItemDecoration;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class BankCardActivity extends BasicActivityV2 {
    private ImageView bankcard_tip_no_data;
    private TextView bankcard_add;
    private RecyclerView bankcard_RecyclerView;
    /**
     * Passed to the adapter; each change to it below is followed by a matching notify call.
     */
    private ArrayList<BankCardObj> bankCardObjList = new ArrayList<>();
    private BankCardAdapter bankCardAdapter;
    private BankCardModelInterf bankCardModel = new BankCardModel();

    @Override
    protected int getTitleLayoutResource() {
        return R.layout.activity_default_top_layout;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_bankcard;
    }

    @Override
    protected int getLoadingLayoutResource() {
        return R.layout.default_loading;
    }

    @Override
    protected int getErrorLayoutResource() {
        return R.layout.activity_default_error_layout;
    }


    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy; without the unregister, the bus would
        // keep referencing the destroyed activity.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViewsV2() {
        setDefaultTitle("添加银行卡");
        // The title bar's right view serves as the add button.
        bankcard_add = getRightView();

        bankcard_RecyclerView = (RecyclerView) findViewById(R.id.bankcard_RecyclerView);
        bankcard_RecyclerView.setLayoutManager(new LinearLayoutManager(this));
        bankcard_RecyclerView.addItemDecoration(new SpaceItemDecoration(40));

        bankcard_tip_no_data = (ImageView) findViewById(R.id.bankcard_tip_no_data);

        //给recyclerview添加适配器
        bankCardAdapter = new BankCardAdapter(this, bankCardObjList);
        bankcard_RecyclerView.setAdapter(bankCardAdapter);

        bankcard_add.setCompoundDrawablesWithIntrinsicBounds(R.drawable.main_frag3_tag, 0, 0, 0);

        bankCardAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position is captured now and used after the confirmation and the network
                // round trip.
                showDeleteDialog(position);
                return false;
            }
        });
    }

    @Override
    protected void initEventsV2() {
        bankcard_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(BankCardAdd1Activity.class);
            }
        });

        // Tapping the error layout hides it and retries the load.
        findViewById(R.id.default_error_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideErrorView();
                loadDataV2();
            }
        });
    }


    @Override
    protected void loadDataV2() {
        showLoadingView();
        bankCardModel.requestBankCardList(new BankCardModelInterf.BankCardListCallBack() {
            @Override
            public void onBankCardListSuccess(String content) {
                hideLoadingView();
                Gson gson = new Gson();
                BankCardListObj bankCardListObj = gson.fromJson(content, BankCardListObj.class);
                // An empty collection changes nothing. Results are appended, not replaced, so a
                // reload adds to whatever the list already holds.
                if (bankCardListObj != null && bankCardListObj.getCollections().size() > 0) {
                    //有些数据
                    bankCardObjList.addAll(bankCardListObj.getCollections());
                    bankCardAdapter.notifyDataSetChanged();
                }
                //首次判断一下是否有数据
                //刀有数据：显示recyclerview；隐藏nodata
                //刀没有数据：隐藏recyclerview；显示nodata
                handleNoData();
            }

            @Override
            public void onBankCardListFail(String error) {
                hideLoadingView();
                // On failure the error layout replaces the content, and its tap handler retries.
                showErrorView();
                showToast(error);
            }
        });
    }


    /**
     * Visibility follows the list size. For example, after deleting the last card the size is 0,
     * so the list hides and the empty image shows.
     */
    private void handleNoData() {
        if (bankCardObjList.size() > 0) {
            bankcard_tip_no_data.setVisibility(View.GONE);
            bankcard_RecyclerView.setVisibility(View.VISIBLE);
        } else {
            bankcard_RecyclerView.setVisibility(View.GONE);
            bankcard_tip_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void showDeleteDialog(final int position) {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleTxt("是否删除")
                .setOnCommitClickListener(new CustomDialog.OnCommitClickListener() {
                    @Override
                    public void onClick(Dialog dialog) {
                        deleteData(position);
                    }
                })
                .show();
    }

    private void deleteData(final int position) {
        showProgressDialog();
        bankCardModel.removeBankCard("" + bankCardObjList.get(position).getId(), new BankCardModelInterf.RemoveBankCallBack() {
            @Override
            public void onRemoveBankSuccess(String content) {
                try {
                    // The progress dialog is hidden before parsing, so it also closes when the
                    // response is not valid JSON.
                    hideProgressDialog();
                    JSONObject jsonObject = new JSONObject(content);
                    // getString returns text for any value type, so both true and "true" match.
                    // Any other result leaves the list unchanged and shows no message.
                    if (jsonObject.has("success") && "true".equals(jsonObject.getString("success"))) {
                        bankCardObjList.remove(position);
                        bankCardAdapter.notifyItemRemoved(position);
                        handleNoData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("删除失败");
                }
            }

            @Override
            public void onRemoveBankFail(String error) {
                hideProgressDialog();
                showToast(error);
            }
        });
    }

    //EventBus解耦添加页面传递值得回调通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCardObj event) {
        // Makes the list visible directly instead of calling handleNoData, since it is about to
        // hold at least one card.
        if (bankcard_RecyclerView.getVisibility() != View.VISIBLE) {
            bankcard_RecyclerView.setVisibility(View.VISIBLE);
            bankcard_tip_no_data.setVisibility(View.GONE);
        }
        bankCardObjList.add(event);
        // The new card goes at the end, so after the add its index is size - 1.
        bankCardAdapter.notifyItemInserted(bankCardObjList.size() - 1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
