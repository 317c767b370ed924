/*
 * Shows a complaint dialog docked to the bottom of the screen. It loads tag entries from
 * ComplainObj.getComplainObj() into a two-column grid where each tap toggles a tag. On submit it
 * joins the names of the checked tags into one reason string and also requires non-empty text. It
 * then hands both to the host activity's OnComplaintListener and dismisses. The view holders write
 * the checked flags into the beans they are bound to, and submit reads those flags back from
 * dataList. onAttach throws unless the host implements the listener.
 */
package com.melreren.ui.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.melreren.R;
import com.melreren.bean.ComplainObj;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;

import java.util.List;

/**
 * 底部弹出的投诉对话框：多选标签并填写投诉内容后提交。
 */

public class ComplainDialogFragment extends DialogFragment implements View.OnClickListener {
    private ImageView ivClose;
    private Button btnSubmit;
    private EditText editContent;
    private RecyclerView complainRecyclerView;

    private ComplainAdapter complainAdapter;

    private ComplainObj complainObj;
    private List<ComplainObj.CollectionsBean> dataList;

    private OnComplaintListener onComplaintListener;

    @Override
    public void onStart() {
        super.onStart();

        // getDialog() is only usable once the dialog exists, and onStart runs after that. Bottom
        // gravity plus MATCH_PARENT width dock the dialog edge to edge along the bottom of the
        // screen.
        Window window = getDialog().getWindow();
        /** 设置window背景，默认的背景会有Padding值，不能全屏。当然不一定要是透明，你可以设置其他背景，替换默认的背景即可 */

        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        windowParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(windowParams);
        window.setWindowAnimations(R.style.orderevaluate_animstyle);//去调dialog的默认动画
        window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A window feature must be requested before the dialog's content is set. That is why this
        // runs here, before the view is returned, and not in onStart.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_complain, container, false);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast at attach time, so a host without the callback crashes here instead of
        // leaving onComplaintListener null when submit is pressed.
        if (!(context instanceof OnComplaintListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnComplaintListener");
        }
        onComplaintListener = (OnComplaintListener) getActivity();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ivClose = (ImageView) view.findViewById(R.id.ivClose);
        btnSubmit = (Button) view.findViewById(R.id.btnSubmit);
        editContent = (EditText) view.findViewById(R.id.editContent);
        ivClose.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);

        // Tags come from this shared ComplainObj, not from fragment arguments. As a result,
        // checked flags set here live on in those beans after the dialog closes.
        complainObj = ComplainObj.getComplainObj();
        complainRecyclerView = (RecyclerView) view.findViewById(R.id.complainRecyclerView);

        // Two columns, so the tags appear two per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        complainRecyclerView.setLayoutManager(gridLayoutManager);
        dataList = complainObj.getCollections();
        complainAdapter = new ComplainAdapter(getContext(), complainObj.getCollections());
        complainRecyclerView.setAdapter(complainAdapter);
        complainRecyclerView.setNestedScrollingEnabled(false);

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivClose:
                dismiss();
                break;
            case R.id.btnSubmit:
                // Checked names are concatenated in list order with no separator, so checking "A"
                // and "B" gives "AB".
                String reason = "";
                for (ComplainObj.CollectionsBean bean : dataList) {
                    if (bean.isChecked()) {
                        reason += bean.getName();
                    }
                }
                // The reason is empty when no tag is checked, or when every checked name is empty.
                // Either way the dialog stays open with a hint.
                if (TextUtils.isEmpty(reason)) {
                    Toast.makeText(getContext(), "标签至少选一个", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The text is not trimmed, so input made only of spaces passes this check.
                String content = String.valueOf(editContent.getText());
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(getContext(), "输入框不能为空", Toast.LENGTH_SHORT).show();
                    break;
                }

                // The listener runs before dismiss(), so the host receives the values while the
                // dialog is still attached.
                onComplaintListener.onComplaint(reason, content);
                dismiss();
                break;
        }
    }

    /**
     * Returns one holder per tag. getContentItemCount gives the base adapter the number of tag
     * rows.
     */
    class ComplainAdapter extends BaseRecyclerAdapter<ComplainViewHolder> {

        private LayoutInflater mInflater;
        private List<ComplainObj.CollectionsBean> dataList;

        public ComplainAdapter(Context context, List<ComplainObj.CollectionsBean> dataList) {
            mInflater = LayoutInflater.from(context);
            this.dataList = dataList;
        }

        @Override
        public ComplainViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            return new ComplainViewHolder(mInflater.inflate(R.layout.item_complain_dialog, parent, false));
        }

        @Override
        public void onBaseBindViewHolder(final ComplainViewHolder holder, int position) {
            holder.bind(dataList.get(position));
        }

        @Override
        public int getContentItemCount() {
            return dataList.size();
        }
    }

    class ComplainViewHolder extends BaseViewHolder {

        private CheckedTextView checkedTextView;

        public ComplainViewHolder(View itemView) {
            super(itemView);

            checkedTextView = (CheckedTextView) itemView.findViewById(R.id.checkedTextView);
        }

        /**
         * Holders are recycled across positions. Each bind therefore resets the text and the
         * checked state from the current bean and attaches a new listener that closes over that
         * bean, so a tap changes the bean now shown and not the one bound earlier.
         */
        public void bind(final ComplainObj.CollectionsBean bean) {
            checkedTextView.setOnClickListener(null);

            // Appending "" turns a null name into the text "null" and avoids a crash.
            checkedTextView.setText(bean.getName() + "");
            checkedTextView.setChecked(bean.isChecked());

            checkedTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The bean is flipped first and the view then copies its state, so model and
                    // checkbox stay in step.
                    bean.setChecked(!bean.isChecked());
                    checkedTextView.setChecked(bean.isChecked());
                }
            });
        }
    }

    /**
     * The type argument receives the concatenated tag names, and content receives the raw text.
     */
    public interface OnComplaintListener {
        void onComplaint(String type, String content);
    }
}
