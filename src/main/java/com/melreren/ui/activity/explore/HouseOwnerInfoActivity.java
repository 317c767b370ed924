/*
 * Shows one landlord's profile: avatar, photo, personal details, an expandable self-introduction,
 * the newest evaluation with a link to all of them, and a horizontal list of the landlord's
 * houses. onCreate reads the id from the launch intent, binds the views and asks
 * HouseOwnerPresenter for the details. The presenter calls back onSuccess, which fills every view
 * and appends the houses to dataList, the same list OwnerAdapter holds. Tapping a house opens
 * RentInfoActivity for it. The share button renders the scroll view to a bitmap and sends it
 * through the Umeng ShareAction to a platform chosen in a bottom dialog.
 */
package com.melreren.ui.activity.explore;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatRatingBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.BaseObj;
import com.melreren.bean.HouseBean;
import com.melreren.bean.HouseOwnerObj;
import com.melreren.biz.persenter.HouseOwnerPresenter;
import com.melreren.constant.Constants;
import com.melreren.model.base.BaseMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.DialogUtils;
import com.melreren.util.ImageUtils;
import com.melreren.util.ScreenUtils;
import com.melreren.util.TimeUtils;
import com.melreren.util.Utils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

public class HouseOwnerInfoActivity extends BaseActivity implements View.OnClickListener
    ,BaseMvpInterf {

    /**
     * Intent extra key shared by launcher and onCreate.
     */
    private static final String TAG = "house_info";

    private int userId;
    private HouseOwnerPresenter houseOwnerPresenter;
    private RelativeLayout rlBack;
    private TextView tvName;
    private TextView tvGender;
    private TextView tvCity;
    private TextView tvArea;
    private ImageView ivAvatar;
    private TextView tvInterest;
    private TextView tvWork;
    private TextView tvSchool;
    private TextView tvIntroduction;
    private TextView tvReadMore;
    private LinearLayout llEvaluate;
    private TextView tvEvaluateTag;
    private LinearLayout llEvaluateUser;
    private ImageView ivCommentHeadImg;
    private TextView tvUserCommentator;
    private TextView tvUserCommentatorTime;
    private AppCompatRatingBar ratingBar;
    private TextView tvCommentContent;
    private TextView tvCommentMore;
    private ImageView ivPhoto;
    private TextView tvNotPublished;
    private RecyclerView recyclerHouse;
    /**
     * Created with the activity so OwnerAdapter can be given this same list in onCreate; onSuccess
     * fills it later.
     */
    private List<HouseBean> dataList = new ArrayList<>();
    private HouseOwnerObj houseOwnerObj;
    private OwnerAdapter ownerAdapter;

    private ImageView houseOwnShareTv;

    public static void launcher(Context context, int id)
    {

        Intent intent = new Intent(context,HouseOwnerInfoActivity.class);
        intent.putExtra(TAG,id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_houseownerinfo);

        // Defaults to 0 when the extra is absent. This id is sent to getHouseOwnerDetail and is
        // also handed to HouseOwnerEvaluateActivity when all evaluations are opened.
        userId = getIntent().getIntExtra(TAG,0);

        rlBack = (RelativeLayout) findViewById(R.id.rlBack);
        tvName = (TextView) findViewById(R.id.tvName);
        tvGender = (TextView) findViewById(R.id.tvGender);
        tvCity = (TextView) findViewById(R.id.tvCity);
        tvArea = (TextView) findViewById(R.id.tvArea);
        ivAvatar = (ImageView) findViewById(R.id.ivAvatar);
        tvInterest = (TextView) findViewById(R.id.tvInterest);
        tvWork = (TextView) findViewById(R.id.tvWork);
        tvSchool = (TextView) findViewById(R.id.tvSchool);
        tvIntroduction = (TextView) findViewById(R.id.tvIntroduction);
        tvReadMore = (TextView) findViewById(R.id.tvReadMore);
        llEvaluate = (LinearLayout) findViewById(R.id.llEvaluate);
        tvEvaluateTag = (TextView) findViewById(R.id.tvEvaluateTag);
        llEvaluateUser = (LinearLayout) findViewById(R.id.llEvaluateUser);
        ivCommentHeadImg = (ImageView) findViewById(R.id.ivCommentHeadImg);
        tvUserCommentator = (TextView) findViewById(R.id.tvUserCommentator);
        tvUserCommentatorTime = (TextView) findViewById(R.id.tvUserCommentatorTime);
        ratingBar = (AppCompatRatingBar) findViewById(R.id.ratingBar);
        tvCommentContent = (TextView) findViewById(R.id.tvCommentContent);
        tvCommentMore = (TextView) findViewById(R.id.tvCommentMore);
        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvNotPublished = (TextView) findViewById(R.id.tvNotPublished);
        recyclerHouse = (RecyclerView) findViewById(R.id.recyclerHouse);
        houseOwnShareTv = (ImageView) findViewById(R.id.houseOwnShareTv);
        // Kept as a field because umengShare renders this scroll view into the bitmap that gets
        // shared.
        house_owner_root_scroll_view = (ScrollView) findViewById(R.id.house_owner_root_scroll_view);

        tvReadMore.setOnClickListener(this);
        rlBack.setOnClickListener(this);
        tvCommentMore.setOnClickListener(this);



        // Horizontal, so the house cards scroll sideways; each card's width is fixed in
        // OwnerAdapter.
        recyclerHouse.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        ownerAdapter = new OwnerAdapter(this,dataList);
        recyclerHouse.setAdapter(ownerAdapter);
        ownerAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener()
        {
            @Override
            public void onItemClick(View view, int position) {
                // Looks up the clicked house in the shared dataList and opens its detail screen by
                // that house's id.
                RentInfoActivity.launcher(getBaseContext(),dataList.get(position).getId());
            }
        });

        //房东获取详情
        houseOwnerPresenter = new HouseOwnerPresenter(this);
        // The activity is attached before the detail request goes out, so it is the registered
        // view when the response arrives.
        houseOwnerPresenter.attachView(this);
        houseOwnerPresenter.getHouseOwnerDetail(userId);



        houseOwnShareTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Share();
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }


    @Override
    public void onClick(View view) {

        switch (view.getId())
        {
            case R.id.rlBack://返回
                finish();
                break;
            case R.id.tvReadMore://阅读更多
                // Expanded and collapsed states are told apart by the current line limit. Above 3
                // lines counts as expanded, so the click collapses to 3 lines and restores the
                // read-more label; otherwise it lifts the limit entirely and shows the collapse
                // label.
                if(tvIntroduction.getMaxLines() > 3)
                {
                    tvIntroduction.setMaxLines(3);
                    tvReadMore.setText("阅读更多");
                }
                else
                {
                    tvIntroduction.setMaxLines(Integer.MAX_VALUE);
                    tvReadMore.setText("收起");
                }
                break;
            case R.id.tvCommentMore://房东所有评价
                // Passes the same id that loaded this screen as the user id for the full
                // evaluation list.
                HouseOwnerEvaluateActivity.launcher(this,userId);
                break;
        }

    }


    @Override
    public void initData() {



    }

    /**
     * 获取房东详情失败时提示错误信息
     * @param code
     * @param errorMsg
     */
    @Override
    public void onError(String code, String errorMsg) {
        showToast(errorMsg);

    }

    /**
     * 房东详情根据条件请求成功后自动填充view
     * @param code
     * @param witchMethod
     * @param mObj
     * @param <T>
     */
    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {

        // Only the detail response with this code and method pair fills the screen; other
        // callbacks are ignored.
        if(code == 12 && witchMethod == 70)
        {
            houseOwnerObj = (HouseOwnerObj) mObj;
            ImageUtils.displayRoundImageView(getBaseContext(),ivAvatar,houseOwnerObj.getProfile().getAvatar());//房东头像
            ImageUtils.displayShopImage(houseOwnerObj.getProfile().getPhoto(),ivPhoto);//房东图片
            tvName.setText(houseOwnerObj.getProfile().getNickname());
            // The profile's sex value is used as a key into Constants.HOUSING_GENDER to get the
            // label shown.
            tvGender.setText(Constants.HOUSING_GENDER.get(houseOwnerObj.getProfile().getSex()));
            tvName.setText(houseOwnerObj.getProfile().getNickname());
            tvCity.setText(houseOwnerObj.getProfile().getCity());
            tvArea.setText(houseOwnerObj.getProfile().getArea());
            tvInterest.setText(houseOwnerObj.getProfile().getInterest());
            // Company and position fill the two placeholders of the companyPosition string
            // resource, in that order.
            tvWork.setText(String.format(getString(R.string.companyPosition),houseOwnerObj.getProfile().getCompany(),houseOwnerObj.getProfile().getPosition()));
            tvSchool.setText(houseOwnerObj.getProfile().getSchool());//学校
            tvIntroduction.setText(houseOwnerObj.getProfile().getIntroduce());//自我介绍

            // The evaluation block appears only when the landlord has at least one evaluation. It
            // then shows the first entry of the returned collection and puts the total into the
            // link to all evaluations, so a total of 12 gives the all_comment text with 12 in it.
            if(houseOwnerObj.getComment().getTotal() > 0)
            {
                llEvaluate.setVisibility(View.VISIBLE);
                HouseOwnerObj.CommentBean.CollectionsBean collectionsBean = houseOwnerObj.getComment().getCollections().get(0);
                ImageUtils.displayRoundImageView(getBaseContext(),ivCommentHeadImg,collectionsBean.getUser().getAvatar());
                tvUserCommentator.setText(collectionsBean.getUser().getNickname());
                tvUserCommentatorTime.setText(TimeUtils.getFriendlyTimeSpanByNow(collectionsBean.getCreatedAt()));
                tvCommentContent.setText(collectionsBean.getContent());
                tvCommentMore.setText(String.format(getString(R.string.all_comment),houseOwnerObj.getComment().getTotal() + ""));
            }
            else
            {
                llEvaluate.setVisibility(View.GONE);
            }
            if(houseOwnerObj.getHouse().size() > 0)
            {
                // The houses are appended to the list the adapter already holds, and
                // notifyDataSetChanged redraws the row.
                dataList.addAll(houseOwnerObj.getHouse());
                ownerAdapter.notifyDataSetChanged();
            }
            else
            {
                // With no houses, the list is hidden and the not-published notice is shown in its
                // place.
                tvNotPublished.setVisibility(View.VISIBLE);
                recyclerHouse.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 展示房源adapter
     */
    class OwnerAdapter extends BaseRecyclerAdapter<OwnerViewHolder>{

        private List<HouseBean> dataList;
        private LayoutInflater layoutInflater;
        /**
         * Screen width in pixels, read once when the adapter is built.
         */
        int itemWidth;


        public OwnerAdapter(Context context, List<HouseBean> dataList) {
            this.dataList = dataList;
            this.layoutInflater = LayoutInflater.from(context);
            itemWidth = getResources().getDisplayMetrics().widthPixels;
        }

        @Override
        public OwnerViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = layoutInflater.inflate(R.layout.item_owner,parent,false);
            // Each card is half the screen width minus 32 pixels and as tall as the list. On a
            // 1080-pixel-wide screen a card is 508 pixels, so two cards fit side by side with
            // space to spare. These parameters replace the ones set at inflation.
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(itemWidth/2 - 32,ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(layoutParams);
            return new OwnerViewHolder(view);
        }

        @Override
        public void onBaseBindViewHolder(OwnerViewHolder holder, int position)
        {
            holder.bind(dataList.get(position));
        }

        @Override
        public int getContentItemCount()
        {
            return dataList.size();
        }
    }

    /**
     * Holds one house card's cover, title and price views, filled by bind.
     */
    class OwnerViewHolder extends BaseViewHolder
    {
        private ImageView ivCover;
        private TextView tvTitle;
        private TextView tvPrice;

        public OwnerViewHolder(View view)
        {
            super(view);
            ivCover = (ImageView) view.findViewById(R.id.ivCover);
            tvTitle = (TextView) view.findViewById(R.id.tvTitle);
            tvPrice = (TextView) view.findViewById(R.id.tvPrice);
        }

        public void bind(HouseBean bean)
        {
            ImageUtils.displayPhotoImage(bean.getCover(),ivCover);
            tvTitle.setText(bean.getTitle());
            // The raw price goes through Utils.minuteToYuan before being formatted into
            // unit_prices together with the fixed unit text.
            tvPrice.setText(String.format(getString(R.string.unit_prices),Utils.minuteToYuan(bean.getPrice()) + "","晚"));
        }
    }



    /**
     * Built on the first share tap and reused afterwards.
     */
    private Dialog shareDialog;//分享选择框
    private ScrollView house_owner_root_scroll_view;



    private void Share(){

        // The dialog and its button listeners are set up only once; later taps just show the
        // existing dialog again.
        if(shareDialog == null){
            shareDialog = DialogUtils.getBottomDialog(HouseOwnerInfoActivity.this,R.layout.dialog_share_selector);
            shareDialog.findViewById(R.id.share_close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });

            shareDialog.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Each platform button shares first, then dismisses the dialog.
                    umengShare(SHARE_MEDIA.WEIXIN);
                    shareDialog.dismiss();
                }
            });

            shareDialog.findViewById(R.id.share_weixin_circle).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    umengShare(SHARE_MEDIA.WEIXIN_CIRCLE);
                    shareDialog.dismiss();
                }
            });
        }

        // Avoids calling show on a dialog that is already visible, for example after a quick
        // double tap on the share button.
        if(!shareDialog.isShowing()){
            shareDialog.show();
        }



    }

    private void umengShare(SHARE_MEDIA share_media) {

        // ScreenUtils.getScrollViewBitmap renders the landlord scroll view into a bitmap, and that
        // bitmap becomes the shared image.
        Bitmap bitmap = ScreenUtils.getScrollViewBitmap(house_owner_root_scroll_view);
        UMImage image = new UMImage(HouseOwnerInfoActivity.this,bitmap);
        // ShareAction sends the image to the platform passed in by the dialog button that was
        // tapped.
        new ShareAction(HouseOwnerInfoActivity.this)
                .setPlatform(share_media)
                .withMedia(image)
                .share();
    }

}
