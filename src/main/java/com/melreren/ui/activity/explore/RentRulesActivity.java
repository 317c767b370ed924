/*
 * Lists a house's rental rules before ordering, taking the house from FindDetailObj.get by the id
 * passed to launcher. The base class's initViews, initListeners and initData hooks set up the rule
 * list, attach the click handlers and then fill the list. The next button passes the same house id
 * on to OrderConfirmActivity.
 */
package com.melreren.ui.activity.explore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.FindDetailObj;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-租房房间页面-约单流程(规则)
 *
 */
public class RentRulesActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rentRules_back;
    private TextView rentRules_nextbtn, tvRuleTitle;
    private RecyclerView ruleRecyclerView;
    private RuleAdapter ruleAdapter;
    private FindDetailObj findDetailObj;
    /**
     * Filled in initData and shared by reference with ruleAdapter.
     */
    private List<String> dataList = new ArrayList<>();

    /**
     * This key differs from the one RentInfoActivity uses, so only this class's launcher supplies
     * the id correctly.
     */
    private static final String TAG_HOUSE_ID = "tag_house_id";
    private int houseId;

    /**
     * 启动页
     */
    public static void launcher(Context context, int houseId) {
        Intent intent = new Intent(context, RentRulesActivity.class);
        intent.putExtra(TAG_HOUSE_ID, houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The layout is set before super.onCreate. The init hooks below are never called in this
        // file itself.
        setContentView(R.layout.activity_rentrules);
        super.onCreate(savedInstanceState);
    }

    /**
     * The adapter is created here over the still-empty dataList. initData relies on it existing.
     */
    @Override
    public void initViews() {
        rentRules_back = (RelativeLayout) findViewById(R.id.rentRules_back);
        rentRules_nextbtn = (TextView) findViewById(R.id.rentRules_nextbtn);
        ruleRecyclerView = (RecyclerView) findViewById(R.id.ruleRecyclerView);
        tvRuleTitle = (TextView) findViewById(R.id.tvRuleTitle);
        ruleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ruleAdapter = new RuleAdapter(this, dataList);
        ruleRecyclerView.setAdapter(ruleAdapter);
    }

    @Override
    public void initListeners() {
        rentRules_back.setOnClickListener(this);
        rentRules_nextbtn.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // A missing extra gives 0. The id is then used as a string key for FindDetailObj.get,
        // whose result is used without a null check.
        houseId = getIntent().getIntExtra(TAG_HOUSE_ID, 0);
        findDetailObj = FindDetailObj.get(houseId + "");
        // Copies only each rule's name, keeping the server order, then refreshes the list once.
        for (int x = 0; x < findDetailObj.getRule().size(); x++) {
            dataList.add(findDetailObj.getRule().get(x).getName());
        }
        ruleAdapter.notifyDataSetChanged();
        // The heading fills housingCode with the owner's nickname.
        tvRuleTitle.setText(String.format(getString(R.string.housingCode), findDetailObj.getUser().getNickname()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rentRules_back:
                finish();
                break;
            case R.id.rentRules_nextbtn:
                // Passes on the same houseId this screen was opened with.
                OrderConfirmActivity.launcher(RentRulesActivity.this, houseId);
                break;
        }
    }

    class RuleAdapter extends BaseRecyclerAdapter<RuleViewHolder> {
        private List<String> dataList;
        private LayoutInflater inflater;

        public RuleAdapter(Context context, List<String> dataList) {
            this.dataList = dataList;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public RuleViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            return new RuleViewHolder(inflater.inflate(R.layout.item_rules, parent, false));
        }

        @Override
        public void onBaseBindViewHolder(RuleViewHolder holder, int position) {
            holder.bind(dataList.get(position));
        }

        @Override
        public int getContentItemCount() {
            return dataList.size();
        }
    }

    class RuleViewHolder extends BaseViewHolder {
        private TextView tvContent;

        public RuleViewHolder(View itemView) {
            super(itemView);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
        }

        public void bind(String str) {
            tvContent.setText(str);
        }
    }
}
