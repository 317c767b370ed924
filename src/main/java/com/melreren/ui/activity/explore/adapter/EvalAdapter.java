/*
 * Lists user comments one CommentObj.CollectionsBean per row, showing avatar, nickname, time since
 * creation, text and a star rating. The row count comes from the list, and one bottom slot is
 * reported to the base adapter, which handles that slot itself.
 */
package com.melreren.ui.activity.explore.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.CommentObj;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.util.ImageUtils;
import com.melreren.util.TimeUtils;

import java.util.List;

public class EvalAdapter extends BaseRecyclerAdapter<EvalAdapter.EvalViewHolder> {

    private LayoutInflater mInflater;
    private List<CommentObj.CollectionsBean> dataList;

    public EvalAdapter(Context context, List<CommentObj.CollectionsBean> dataList) {
        mInflater = LayoutInflater.from(context);
        this.dataList = dataList;
    }

    @Override
    public EvalViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
        return new EvalViewHolder(mInflater.inflate(R.layout.item_evaluation, parent, false));
    }

    @Override
    public void onBaseBindViewHolder(EvalViewHolder holder, int position) {
        holder.bind(dataList.get(position));
    }

    /**
     * A fixed count of one that does not depend on the list, so the base adapter is told of one
     * bottom item even when there are no comments.
     */
    @Override
    public int getBottomCount() {
        return 1;
    }

    @Override
    public int getContentItemCount() {
        return dataList.size();
    }

    class EvalViewHolder extends BaseViewHolder {

        private ImageView ivHeadImg;
        private TextView tvName;
        private TextView tvDate;
        private TextView tvContent;
        private RatingBar ratingBar;

        public EvalViewHolder(View itemView) {
            super(itemView);
            ivHeadImg = (ImageView) itemView.findViewById(R.id.ivHeadImg);
            tvName = (TextView) itemView.findViewById(R.id.tvName);
            tvDate = (TextView) itemView.findViewById(R.id.tvDate);
            tvContent = (TextView) itemView.findViewById(R.id.tvContent);
            ratingBar = (RatingBar) itemView.findViewById(R.id.ratingBar);
        }

        /**
         * Needs a non-null getUser, since the avatar and nickname are read from it without a
         * check. The rating uses float division, so odd scores keep their half: a score of 7 shows
         * 3.5 stars and 10 shows 5.
         */
        public void bind(CommentObj.CollectionsBean data) {
            tvContent.setText(data.getContent());
            ImageUtils.displayRoundImageView(itemView.getContext(), ivHeadImg, data.getUser().getAvatar());
            tvName.setText(data.getUser().getNickname());
            // The text is relative to the moment of binding, so it only changes when the row is
            // bound again.
            tvDate.setText(TimeUtils.getFriendlyTimeSpanByNow(data.getCreatedAt()));
            // the rating bar shows half of the score
            ratingBar.setRating(data.getScore() / 2.0F);
        }
    }
}
