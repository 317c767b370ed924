/*
 * Fills a RecyclerView with collection entries. Each row shows a cover image, title, nightly
 * price, the host's avatar, nick and position, and room facts. A tap on the collect icon reports
 * the row's position to an optional listener. BaseRecyclerAdapter drives creation and binding
 * through the onBase methods. getContentItemCount gives the data size, and getBottomCount adds one
 * extra bottom item.
 */
package com.melreren.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.CollectObj;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.util.ImageUtils;
import com.melreren.util.Utils;

import java.util.List;

public class CollectAdapter extends BaseRecyclerAdapter<CollectAdapter.CollectViewHolder> {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; the count and each bind read it directly by position.
     */
    private List<CollectObj.CollectionsBean> dataList;

    /**
     * May stay null; taps on the collect icon are then dropped.
     */
    private CollectListener collectListener;

    public void setCollectListener(CollectListener collectListener) {
        this.collectListener = collectListener;
    }

    public interface CollectListener {
        /**
         * This adapter always passes false for hasCollected.
         */
        void onItemCollect(int position, boolean hasCollected);
    }

    public CollectAdapter(Context context, List<CollectObj.CollectionsBean> dataList) {
        this.context = context;
        this.dataList = dataList;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public CollectViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new CollectViewHolder(inflater.inflate(R.layout.adapter_ilikeitem, parent, false));
    }

    @Override
    public void onBaseBindViewHolder(CollectViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    @Override
    public int getBottomCount() {
        // Reserves one item past the content rows as the bottom view of the base adapter.
        return 1;
    }

    public class CollectViewHolder extends BaseViewHolder {

        private LinearLayout llItemLayout;
        private ImageView imageView;
        private TextView tvHouse;           //房源名字
        private TextView tvRoomType;        //房源类型
        private TextView tvRoomNum;         //房源房间数
        private TextView tvRoomAcreage;     //房源面积
        private TextView tvRoomDwell;       //房源宜居
        private TextView tvHousePrice;
        //房主信息
        private ImageView tvUserAvatar;     //头像
        private TextView tvUserNick;        //昵称信息
        private TextView tvUserPosition;    //职位信息
        //收藏或添加收藏
        private ImageView ivCollection;

        public CollectViewHolder(View view) {
            super(view);
            llItemLayout = (LinearLayout) view.findViewById(R.id.llItemLayout);
            imageView = (ImageView) view.findViewById(R.id.imageView);
            tvHouse = (TextView) view.findViewById(R.id.tvHouse);
            tvRoomType = (TextView) view.findViewById(R.id.tvRoomType);
            tvRoomNum = (TextView) view.findViewById(R.id.tvRoomNum);
            tvRoomAcreage = (TextView) view.findViewById(R.id.tvRoomAcreage);
            tvRoomDwell = (TextView) view.findViewById(R.id.tvRoomDwell);
            tvHousePrice = (TextView) view.findViewById(R.id.tvHousePrice);
            //房主信息
            tvUserAvatar = (ImageView) view.findViewById(R.id.tvUserAvatar);
            tvUserNick = (TextView) view.findViewById(R.id.tvUserNick);
            tvUserPosition = (TextView) view.findViewById(R.id.tvUserPosition);
            //收藏或添加收藏
            ivCollection = (ImageView) view.findViewById(R.id.ivCollection);
        }

        public void bind(CollectObj.CollectionsBean bean) {
            // A null bean leaves the views untouched, so a reused holder keeps the previous row's
            // texts and click listener.
            if (bean != null) {
                ImageUtils.displayShopImage(bean.getCover(), imageView);
                tvHouse.setText(bean.getTitle());
                // The price goes through Utils.minuteToYuan and is put into the unit_prices
                // pattern with "晚" as the unit.
                tvHousePrice.setText(String.format(itemView.getContext().getResources().getString(R.string.unit_prices),
                        Utils.minuteToYuan(bean.getPrice()), "晚"));
                ImageUtils.displayRoundImageView(itemView.getContext(), tvUserAvatar, bean.getUser().getAvatar());
                tvUserNick.setText(String.valueOf("管家/" + bean.getUser().getNickname()));
                tvUserPosition.setText(String.valueOf(bean.getUser().getPosition()));
                //房源信息
                tvRoomAcreage.setText(String.format(itemView.getContext().getString(R.string.squareMeter), String.valueOf(bean.getAcreage())));
                // The type text is fixed, not read from the bean.
                tvRoomType.setText(String.valueOf("整套"));
                tvRoomNum.setText(String.valueOf(bean.getRoom() + "室"));
                tvRoomDwell.setText(String.valueOf("宜居" + bean.getDwell() + "人"));
                // A new listener is set on every bind, so a recycled holder never keeps the old
                // row's handler.
                ivCollection.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The listener removes itself first, so further taps before the row is
                        // bound again send nothing. The next bind sets a fresh listener.
                        v.setOnClickListener(null);
                        if (collectListener != null) {
                            // getAdapterPosition is read at click time, so it gives the holder's
                            // current place in the adapter rather than the place it had when
                            // bound. It gives RecyclerView.NO_POSITION when the holder has none.
                            collectListener.onItemCollect(getAdapterPosition(), false);
                        }
                    }
                });
            }
        }
    }
}
