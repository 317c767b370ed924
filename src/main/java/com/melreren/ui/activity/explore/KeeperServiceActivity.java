/*
 * Lets the user pick services for one house and shows their summed price. initData loads the
 * house's service list from FindDetailObj. An AsyncTask then splits that list into two groups,
 * each preceded by a title row, inside one flat dataList, and KeeperAdapter is built over that
 * same list only once the task finishes. Each content row's check box calls OnItemCheck through
 * the adapter's listener, which stores the state in dataList and recomputes the total from every
 * checked content row. The booking button opens RentRulesActivity for the same house.
 */
package com.melreren.ui.activity.explore;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.FindDetailObj;
import com.melreren.bean.KeeperBean;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * @简介 :管家服务Activity
 * */
//##########################################################################################################################################
public class KeeperServiceActivity extends BaseActivity implements View.OnClickListener,KeeperCheckListener {
//##########################################################################################################################################

    public static void launcher(Context context,int houseId){
        Intent intent = new Intent(context,KeeperServiceActivity.class);
        intent.putExtra("tag_house_id",houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before super.onCreate so the views exist for the lookups in initViews.
        setContentView(R.layout.activity_butler_service);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        tvBooking = (TextView) findViewById(R.id.tvBooking);
        // rlBack is kept as a plain View because only its click listener is used.
        rlBack = findViewById(R.id.rlBack);
        keeperRecyclerView = (RecyclerView) findViewById(R.id.keeperRecyclerView);
        tvTotalPrice = (TextView) findViewById(R.id.tvTotalPrice);
    }

    @Override
    public void initListeners() {
        tvBooking.setOnClickListener(this);
        rlBack.setOnClickListener(this);
    }

    @Override
    public void initData() {
        houseId = getIntent().getIntExtra("tag_house_id",0);
        // The detail object is looked up by the house id as text; the id is 0 when the extra is
        // absent.
        findDetailObj = FindDetailObj.get(houseId+"");
        List<KeeperBean> list = findDetailObj.getService();

        //3. RecyclerView 初始化
        dataList = new ArrayList<KeeperData>();
        // Grouping runs off the UI thread and only touches dataList. The views are set up in
        // onPostExecute, which runs on the UI thread after doInBackground returns, so the adapter
        // is created over the finished list.
        new AsyncTask<Void,Void,Void>(){
            @Override
            protected Void doInBackground(Void... params) {
                List<KeeperContentData> basicDataList = new ArrayList<KeeperContentData>();
                List<KeeperContentData> personalDataList = new ArrayList<KeeperContentData>();
                for (KeeperBean bean:list) {
                    KeeperContentData data = new KeeperContentData();
                    data.serviceBean = bean;
                    // A service value of 0 marks a personal item; every other value goes to the
                    // basic group.
                    if(bean.getService() == 0){
                        personalDataList.add(data);
                    }else {
                        basicDataList.add(data);
                    }
                }
                // Basic items come first, then personal ones, and a title row is added only for a
                // group that has items. Example: services A, B, C with flags 1, 0, 1 give [basic
                // title, A, C, personal title, B].
                if(basicDataList.size() > 0){
                    KeeperTitleData data = new KeeperTitleData();
                    data.title = "基本服务";
                    dataList.add(data);
                    dataList.addAll(basicDataList);
                }
                if(personalDataList.size() > 0){
                    KeeperTitleData data = new KeeperTitleData();
                    data.title = "个性服务";
                    dataList.add(data);
                    dataList.addAll(personalDataList);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void s) {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getBaseContext());
                keeperRecyclerView.setLayoutManager(linearLayoutManager);
                // The adapter is given dataList itself, so the positions it reports index the same
                // list that OnItemCheck updates.
                keeperAdapter = new KeeperAdapter(getBaseContext(), dataList);
                keeperRecyclerView.setAdapter(keeperAdapter);
                // The listener is set on the adapter, which hands it to each holder as that holder
                // is bound.
                keeperAdapter.setKeeperCheckListener(KeeperServiceActivity.this);
            }
        }.execute();
        // This runs right after execute() is called, before grouping finishes, so the total starts
        // at zero.
        tvTotalPrice.setText(String.format(getString(R.string.rmb_price),"0"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rlBack : finish(); break;
            // Only the house id is forwarded to RentRulesActivity.
            case R.id.tvBooking : RentRulesActivity.launcher(this,houseId); break;
        }
    }

    @Override
    public void OnItemCheck(View view, boolean ischeck, int position) {
        // position is taken as an index into dataList, with title rows included in the count.
        dataList.get(position).isChecked = ischeck;

        //计算总价
        int totalPrice = 0;
        // The total is rebuilt from scratch over all rows on every change, and the instanceof
        // check skips title rows. Example: checked prices 500 and 1200 give 1700, which
        // Utils.minuteToYuan converts before it is formatted.
        for (KeeperData data:dataList) {
            if(data instanceof KeeperContentData){
                KeeperContentData keeperContentData = (KeeperContentData) data;
                if(keeperContentData.isChecked){
                    totalPrice += keeperContentData.serviceBean.getPrice();
                }
            }
        }
        // The sum is formatted with the same rmb_price string used for the initial zero.
        tvTotalPrice.setText(String.format(getString(R.string.rmb_price),""+ Utils.minuteToYuan(totalPrice)));
    }

    private int houseId;
    private FindDetailObj findDetailObj;

    private View rlBack;
    private RecyclerView keeperRecyclerView;
    //总价文本
    private TextView tvTotalPrice;
    private TextView tvBooking;

    private List<KeeperData> dataList;
    private KeeperAdapter keeperAdapter;

    //数据的抽象类
    abstract class KeeperData{
        /**
         * Check state lives on the data row rather than on the view; bind copies it back onto the
         * check box.
         */
        public boolean isChecked = false;
        /**
         * Tells the adapter which holder class to build for this row.
         */
        abstract int getType();
    }
    //标题数据
    class KeeperTitleData extends KeeperData{
        public String title;
        int getType(){
            return KeeperAdapter.TYPE_TITLE;
        }
    }
    //服务内容数据
    class KeeperContentData extends KeeperData{
        public KeeperBean serviceBean;
        int getType() {
            return KeeperAdapter.TYPE_CHECK;
        }
    }

    //===========================================================================================================================================================================
    //数据处理适配器各界面元素处理
    //===========================================================================================================================================================================
    //-----------------------
    //标题viewHolder
    //-----------------------
    class KeeperTitleViewHolder extends KeeperViewHolder<KeeperTitleData>{
        public TextView tvTitle;
        public KeeperTitleViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }
        @Override
        public void bind(KeeperTitleData data) {
            tvTitle.setText(data.title);
        }
    }
    //-----------------------
    //viewHolder基类
    //-----------------------
    abstract class KeeperViewHolder<T> extends BaseViewHolder {
        /**
         * The adapter sets this on every bind. KeeperContentViewHolder skips the callback while it
         * is null.
         */
        protected KeeperCheckListener keeperCheckListener;
        public void setKeeperCheckListener(KeeperCheckListener keeperCheckListener) {
            this.keeperCheckListener = keeperCheckListener;
        }
        public KeeperViewHolder(View itemView) {
            super(itemView);
        }
        public abstract void bind(T data);
    }
    //-----------------------
    //数据内容viewHolder
    //-----------------------
    class KeeperContentViewHolder extends KeeperViewHolder<KeeperContentData>{
        private TextView tvName;
        private TextView tvPrice;
        private CheckBox checkBox;
        public KeeperContentViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvPrice = (TextView) itemView.findViewById(R.id.tvPrice);
            checkBox = (CheckBox) itemView.findViewById(R.id.checkBox);
        }
        @Override
        public void bind(KeeperContentData data) {
            tvName.setText(data.serviceBean.getName());
            // A price of 0 shows the free label instead of a formatted amount.
            if( data.serviceBean.getPrice() == 0) {
                tvPrice.setText(R.string.free);
            }else {
                tvPrice.setText(data.serviceBean.getPrice()+"");
                tvPrice.setText(String.format(getString(R.string.rmb_price),""+Utils.minuteToYuan(data.serviceBean.getPrice())));
            }
            // The box shows the state stored on the data row, so a reused holder takes on the new
            // row's state.
            checkBox.setChecked(data.isChecked);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if(keeperCheckListener != null){
                        // getAdapterPosition is read when the box changes, not at bind time, so
                        // the reported position is the row's place at that moment.
                        keeperCheckListener.OnItemCheck(checkBox,isChecked,getAdapterPosition());
                    }
                }
            });
        }
    }
    //===========================================================================================================================================================================
    //管家数据适配器
    //===========================================================================================================================================================================
    class KeeperAdapter extends BaseRecyclerAdapter<KeeperViewHolder>{
        /**
         * These are the values returned by each row's getType; onBaseCreateViewHolder maps them to
         * the two holder classes.
         */
        public final static int TYPE_TITLE = 10;
        public final static int TYPE_CHECK = 11;

        private LayoutInflater layoutInflater;
        private Context context;

        /**
         * This is the same list object as the activity's dataList, so isChecked values written
         * there are shown when rows rebind.
         */
        private List<KeeperData> dataList;
        private KeeperCheckListener keeperCheckListener;

        public void setKeeperCheckListener(KeeperCheckListener keeperCheckListener) {
            this.keeperCheckListener = keeperCheckListener;
        }

        public KeeperAdapter(Context context,List<KeeperData> dataList){
            this.context = context;
            layoutInflater = LayoutInflater.from(context);
            this.dataList = dataList;
        }
        @Override
        public int getItemViewType(int position) {
            // The view type comes from the row's own getType, so title and content rows can appear
            // in any order.
            return dataList.get(position).getType();
        }

        @Override
        public KeeperViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            KeeperViewHolder keeperViewHolder;
            switch (viewType){
                case TYPE_CHECK :
                    keeperViewHolder = new KeeperContentViewHolder(layoutInflater.inflate(R.layout.item_keeper_service_cotent,parent,false));
                    break;
                case TYPE_TITLE :
                // Any unrecognised type falls back to the title holder.
                default:
                    keeperViewHolder = new KeeperTitleViewHolder(layoutInflater.inflate(R.layout.item_keeper_service_title,parent,false));
                    break;
            }
            return keeperViewHolder;
        }
        @Override
        public void onBaseBindViewHolder(KeeperViewHolder holder, int position) {
            // The raw holder type lets one bind call serve both holders; getItemViewType ensures
            // each holder was created for the class of row at its position.
            holder.setKeeperCheckListener(keeperCheckListener);
            holder.bind(dataList.get(position));
        }
        @Override
        public int getContentItemCount() {
            // Title rows and content rows are counted together.
            return dataList.size();
        }
    }
}
