/*
 * Shows the details of one rental house, fetched through RentInfoPresenter by the id passed to
 * launcher. onCreate builds the views and the presenter in init, then asks for the house. The
 * presenter's onSuccess callback stores the result in findDetailObj and fills everything from it:
 * banner images, blocked calendar dates, owner, first comment, description, and the zone and
 * facility icons. The click handlers read findDetailObj and do nothing while it is still null.
 * Sharing turns the whole scroll view into one image and sends it through UMeng.
 */
package com.melreren.ui.activity.explore;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.bean.BaseObj;
import com.melreren.bean.FindDetailObj;
import com.melreren.biz.persenter.RentInfoPresenter;
import com.melreren.model.mvpinterf.RentInfoMvpInterf;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.activity.mine.LoginActivity;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.DialogUtils;
import com.melreren.util.ImageUtils;
import com.melreren.util.ScreenUtils;
import com.melreren.util.TimeUtils;
import com.melreren.util.Utils;
import com.melreren.view.MaterialCalendarViewConfig;
import com.melreren.view.banner.BannerView;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 主页-租房房间页面
 *
 */
public class RentInfoActivity extends BaseActivity implements RentInfoMvpInterf, View.OnClickListener {
    private BannerView bannerView;
    private ImageView ivBack, ivCommentHeadImg, ivHeadImg, ivCollection, ivShare;
    private TextView tvHouse, tvHousePrice, tvKeeperInfo, tvInterest, tvCommentContent, tvUserCommentator,
            tvUserCommentatorTime, tvHouseIntroduction, tvHouseIntroductionMore, tvOrderRush, tvPaymentAmount, tvCommentMore;
    private RatingBar ratingBar;
    private RelativeLayout rlKeeper;

    private RecyclerView articlesRecyclerView;
    private ArticleAdapter articleAdapter;
    /**
     * Backs articleAdapter by reference. updateList replaces it, and onSuccess then appends zones
     * and facilities to the new list.
     */
    private List<FindDetailObj.ArticleBean> dataList;
    private RentInfoPresenter rentInfoPresenter;
    /**
     * The last house returned by the presenter. It stays null until onSuccess runs, so the click
     * handlers check it before use.
     */
    private FindDetailObj findDetailObj;
    /**
     * The extra key used by launcher and onCreate. RentRulesActivity uses a different key, so the
     * two are not interchangeable.
     */
    private static final String TAG_HOUSE_ID = "houseId";
    /**
     * Defaults to 0 when the extra is missing. It is passed to the presenter and other screens as
     * a decimal string or int.
     */
    private int houseId;
    private MaterialCalendarView calendarView;
    /**
     * Gets one entry per inconvenient date in onSuccess and is never cleared in this class.
     */
    private List<String> disDateArray = new ArrayList<>();
    private View llEvaluate;
    private MaterialCalendarViewConfig materialCalendarViewConfig;
    /**
     * Built on the first share tap and reused afterwards.
     */
    private Dialog shareDialog;
    /**
     * The content captured as a bitmap when sharing.
     */
    private NestedScrollView rent_info_root_scroll_view;

    /**
     * 启动页
     */
    public static void launcher(Context context, int houseId) {
        // FLAG_ACTIVITY_NEW_TASK lets callers that are not activities, such as an application
        // context, start this screen.
        Intent intent = new Intent(context, RentInfoActivity.class);
        intent.putExtra(TAG_HOUSE_ID, houseId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rentinfo);
        // init must run before the request, because it is what creates rentInfoPresenter.
        houseId = getIntent().getIntExtra(TAG_HOUSE_ID, 0);
        init();
        rentInfoPresenter.getHouseInfo(houseId + "");
    }

    /**
     * Finds every view and wires the click listeners. It ends by creating the presenter and
     * attaching this activity as the view that receives onSuccess and onError.
     */
    public void init() {
        bannerView = (BannerView) findViewById(R.id.bannerView);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        tvHouse = (TextView) findViewById(R.id.tvHouse);
        tvHousePrice = (TextView) findViewById(R.id.tvHousePrice);
        rlKeeper = (RelativeLayout) findViewById(R.id.rlKeeper);
        tvKeeperInfo = (TextView) findViewById(R.id.tvKeeperInfo);
        tvInterest = (TextView) findViewById(R.id.tvInterest);
        ivHeadImg = (ImageView) findViewById(R.id.ivHeadImg);

        tvHouseIntroduction = (TextView) findViewById(R.id.tvHouseIntroduction);
        tvHouseIntroductionMore = (TextView) findViewById(R.id.tvHouseIntroductionMore);

        tvUserCommentator = (TextView) findViewById(R.id.tvUserCommentator);
        tvCommentContent = (TextView) findViewById(R.id.tvCommentContent);
        tvUserCommentatorTime = (TextView) findViewById(R.id.tvUserCommentatorTime);
        tvCommentMore = (TextView) findViewById(R.id.tvCommentMore);
        ivCommentHeadImg = (ImageView) findViewById(R.id.ivCommentHeadImg);
        tvOrderRush = (TextView) findViewById(R.id.tvOrderRush);
        tvPaymentAmount = (TextView) findViewById(R.id.tvPaymentAmount);
        ivCollection = (ImageView) findViewById(R.id.ivCollection);
        ivShare = (ImageView) findViewById(R.id.ivShare);

        llEvaluate = findViewById(R.id.llEvaluate);
        articlesRecyclerView = (RecyclerView) findViewById(R.id.articlesRecyclerView);
        ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);
        rent_info_root_scroll_view = (NestedScrollView) findViewById(R.id.rent_info_root_scroll_view);
        // This config is replaced in onSuccess by a fresh one for the same calendar before the
        // disabled dates are applied.
        materialCalendarViewConfig = new MaterialCalendarViewConfig(this, calendarView);
        // Every banner callback is empty, so touches on the banner have no effect here.
        bannerView.setOnBannerListener(new BannerView.OnBannerListener() {
            @Override
            public void onBannerItemTouch() {
            }

            @Override
            public void onBannerItemTouchUp() {
            }

            @Override
            public void onBannerItemClick(View v, int position) {
            }

            @Override
            public void onBannerItemLongClick(View v, int position) {
            }
        });
        ivBack.setOnClickListener(this);
        tvOrderRush.setOnClickListener(this);
        ivHeadImg.setOnClickListener(this);
        tvCommentMore.setOnClickListener(this);
        ivCollection.setOnClickListener(this);
        ivShare.setOnClickListener(this);
        rentInfoPresenter = new RentInfoPresenter(this);
        rentInfoPresenter.attachView(this);
    }


    /**
     * Gives the horizontal list a new empty backing list and adapter. Items appear only once
     * onSuccess adds them and calls notifyDataSetChanged.
     */
    private void updateList() {
        dataList = new ArrayList<>();

        articlesRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        articleAdapter = new ArticleAdapter(this, dataList);
        articlesRecyclerView.setAdapter(articleAdapter);
    }

    /**
     * Posts the banner setup 100 ms later instead of doing it now.
     */
    private void setupBanner(final List<String> imageUris) {
        bannerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                bannerView.addDatas(imageUris);
                bannerView.notifyDataSetChanged();
                // Starts far from index 0 so the banner can move in both directions. For 4 images
                // the start is 4^5 = 1024; with no images it is 0.
                bannerView.setCurrentItem((int) Math.pow(bannerView.getBannerList().size(), 5));
                bannerView.start(RentInfoActivity.this);
            }
        }, 100);

    }

    /**
     * The avatar, favourite and order actions need loaded house data; back and "more comments"
     * work at any time.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivHeadImg:
                if (findDetailObj != null) {
                    HouseOwnerInfoActivity.launcher(this, findDetailObj.getUser().getId());
                }

                break;
            case R.id.tvCommentMore:
                HousePJActivity.launcher(this, houseId);
                break;
            case R.id.ivBack:
                finish();
                break;
            case R.id.ivShare:
                Share();
                break;
            case R.id.ivCollection:
                if (findDetailObj != null) {
                    // The icon and the flag change at once, before the presenter call. Only the
                    // values 0 and 1 are handled; any other value does nothing.
                    if (findDetailObj.getIsFavorite() == 0) {
                        findDetailObj.setIsFavorite(1);
                        ivCollection.setImageResource(R.mipmap.ic_liked);
                        rentInfoPresenter.createFavorite(houseId + "");
                    } else if (findDetailObj.getIsFavorite() == 1) {
                        findDetailObj.setIsFavorite(0);
                        ivCollection.setImageResource(R.mipmap.ic_like);
                        rentInfoPresenter.deleteFavorite(houseId + "");
                    }
                }
                break;
            case R.id.tvOrderRush:
                //约单流程
                if (MyApplication.getInstance().isLogined()) {
                    // The order flow is given findDetailObj.getId(), not the houseId extra.
                    if (findDetailObj != null) {
                        KeeperServiceActivity.launcher(this, findDetailObj.getId());
                    }
                } else {
                    // Users who are not logged in go to the login screen instead of the order
                    // flow.
                    Intent intent = new Intent(this, LoginActivity.class);
                    startActivity(intent);
                }

                break;
        }
    }

    private void Share() {
        // Builds the bottom dialog and its three buttons once. Both share buttons start the share
        // and then close the dialog.
        if (shareDialog == null) {
            shareDialog = DialogUtils.getBottomDialog(this, R.layout.dialog_share_selector);
            shareDialog.findViewById(R.id.share_close_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareDialog.dismiss();
                }
            });

            shareDialog.findViewById(R.id.share_weixin).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
        // Skips show() when the dialog is already visible, so repeated taps do not stack it.
        if (!shareDialog.isShowing()) {
            shareDialog.show();
        }
    }

    private void umengShare(SHARE_MEDIA platform) {
        // Captures the full scroll content, not just the visible part, and shares that single
        // image to the chosen platform.
        Bitmap mbitmap = ScreenUtils.getScrollViewBitmap(rent_info_root_scroll_view);
        UMImage image = new UMImage(this, mbitmap);
        new ShareAction(this).setPlatform(platform)
                .withMedia(image)
                .share();
    }

    /**
     * Only shows the message. State already changed, such as the favourite icon, is left as it is.
     */
    @Override
    public void onError(String code, String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Handles only the reply with code 12 and witchMethod 51; every other reply is ignored.
     */
    @SuppressLint("StaticFieldLeak")
    @Override
    public <T extends BaseObj> void onSuccess(int code, int witchMethod, T mObj) {
        if (code == 12 && witchMethod == 51) {
            findDetailObj = (FindDetailObj) mObj;
            final List<String> dataImages = new ArrayList<>();
            // Collects the gallery image URLs on a background thread. onPostExecute then passes
            // the filled list to setupBanner on the main thread.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {
                    List<FindDetailObj.GalleryBean> galleryList = findDetailObj.getGallery();
                    for (int i = 0; i < galleryList.size(); i++) {
                        dataImages.add(galleryList.get(i).getImage());
                    }

                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    setupBanner(dataImages);
                }
            }.execute();

            // Must run before the addAll calls at the end, which fill the list this creates.
            updateList();
            // Each not-available date is converted with TimeUtils.string2String and then disabled
            // on the calendar.
            for (FindDetailObj.InconvenientBean bean :
                    findDetailObj.getInconvenient()) {
                disDateArray.add(TimeUtils.string2String(bean.getNotAt()));
            }
            materialCalendarViewConfig = new MaterialCalendarViewConfig(this, calendarView);
            materialCalendarViewConfig.setDisableArray(disDateArray);
            // Sets the starting favourite icon from the server flag, using the same 0/1 rule as
            // the click handler.
            if (findDetailObj.getIsFavorite() == 0) {
                ivCollection.setImageResource(R.mipmap.ic_like);
            } else if (findDetailObj.getIsFavorite() == 1) {
                ivCollection.setImageResource(R.mipmap.ic_liked);
            }
            tvHouse.setText(findDetailObj.getTitle());
            // The price goes through Utils.minuteToYuan before the unit_price format.
            tvHousePrice.setText(String.format(getResources().getString(R.string.unit_price), Utils.minuteToYuan(findDetailObj.getPrice())));
            tvKeeperInfo.setText(String.format(getResources().getString(R.string.keeper_info), findDetailObj.getUser().getNickname(), findDetailObj.getUser().getPosition()));
            tvInterest.setText(String.format(getResources().getString(R.string.interest_info), findDetailObj.getUser().getInterest()));
            ImageUtils.displayRoundImageView(getBaseContext(), ivHeadImg, findDetailObj.getUser().getAvatar());
            // Only the first comment is shown, and only when the total is above zero.
            if (findDetailObj.getComment() != null) {
                if (findDetailObj.getComment().getTotal() > 0) {
                    FindDetailObj.CommentBean.CollectionsBean collectionsBean = findDetailObj.getComment().getCollections().get(0);
                    tvUserCommentator.setText(collectionsBean.getUser().getNickname());
                    tvUserCommentatorTime.setText(TimeUtils.getFriendlyTimeSpanByNow(collectionsBean.getCreatedAt()));
                    tvCommentContent.setText(collectionsBean.getContent());
                    ImageUtils.displayRoundImageView(getBaseContext(), ivCommentHeadImg, collectionsBean.getUser().getAvatar());
                    tvCommentMore.setText(String.format(getResources().getString(R.string.all_comment), String.valueOf(findDetailObj.getComment().getTotal())));
                    // Divides as a float so odd scores keep their half star: a score of 9 gives a
                    // rating of 4.5, not 4.
                    ratingBar.setRating((float) collectionsBean.getScore() / 2);
                }
            }
            // The same converted price, with "晚" supplied as the unit argument of unit_prices.
            tvPaymentAmount.setText(String.format(getString(R.string.unit_prices), Utils.minuteToYuan(findDetailObj.getPrice()), "晚"));
            // Hides the review section when there is no comment object or the total is 0. Nothing
            // shown here makes it visible again.
            if (findDetailObj.getComment() == null || findDetailObj.getComment().getTotal() == 0) {
                llEvaluate.setVisibility(View.GONE);
            }
            // If the description cannot be parsed as HTML, the stack trace is printed and the text
            // view keeps its old text.
            try {
                tvHouseIntroduction.setText(Html.fromHtml(findDetailObj.getDescription()));
            } catch (Exception e) {
                e.printStackTrace();
            }

            tvHouseIntroductionMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any limit above 3 counts as expanded and collapses to 3 lines. Otherwise the
                    // text expands to Integer.MAX_VALUE lines and the label changes to "收起".
                    if (tvHouseIntroduction.getMaxLines() > 3) {
                        tvHouseIntroduction.setMaxLines(3);
                        tvHouseIntroductionMore.setText("阅读更多");
                    } else {
                        tvHouseIntroduction.setMaxLines(Integer.MAX_VALUE);
                        tvHouseIntroductionMore.setText("收起");
                    }

                }
            });

            // Zones come first, then facilities, in one horizontal list.
            dataList.addAll(findDetailObj.getZone());
            dataList.addAll(findDetailObj.getFacility());
            articleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops banner auto-scrolling when the screen is no longer visible.
        bannerView.stop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Restarts the auto-scrolling stopped in onStop.
        bannerView.start(this);
    }

    class ArticleAdapter extends BaseRecyclerAdapter<ArticleViewHolder> {
        private LayoutInflater mInflater;
        /**
         * The same list object the activity fills, so counts and binds follow its additions.
         */
        private List<FindDetailObj.ArticleBean> dataList;

        public ArticleAdapter(Context context, List<FindDetailObj.ArticleBean> dataList) {
            this.mInflater = LayoutInflater.from(context);
            this.dataList = dataList;

        }

        @Override
        public ArticleViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            return new ArticleViewHolder(mInflater.inflate(R.layout.item_rent_info, parent, false));
        }

        @Override
        public void onBaseBindViewHolder(ArticleViewHolder holder, int position) {
            holder.bind(dataList.get(position));
        }

        @Override
        public int getContentItemCount() {
            return dataList.size();
        }
    }

    class ArticleViewHolder extends BaseViewHolder {
        private ImageView ivIcon;
        private TextView tvTitle;

        public ArticleViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.ivIcon);
            tvTitle = (TextView) itemView.findViewById(R.id.tvTitle);
        }

        /**
         * Loads the icon through ImageUtils.displayShopImage and shows the item name.
         */
        public void bind(FindDetailObj.ArticleBean data) {
            ImageUtils.displayShopImage(data.getIcon(), ivIcon);
            tvTitle.setText(data.getName());

        }
    }
}
