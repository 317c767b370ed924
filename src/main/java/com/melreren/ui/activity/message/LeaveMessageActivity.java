/*
 * Shows the messages of one thread as a chat list and lets the signed-in user post to it. The
 * thread id and title come from the intent extras set by launcher, and the user's id is read in
 * initData; userId starts as an empty string until then. Rows whose author id string equals that
 * user id use the right-hand layout, all others the left. The first load and each pull-to-refresh
 * go through requestData, which sorts fetched messages by creation time and splices them into
 * mDatas, the list the adapter is built over, while a sent message is appended by addData.
 */
package com.melreren.ui.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.MultiItemTypeAdapter;
import com.melreren.adapter.baseadapter.base.ItemViewDelegate;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.bean.MessageListObj;
import com.melreren.bean.MessageObj;
import com.melreren.model.MessageModel;
import com.melreren.model.MessageModelInterf;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.AccountManager;
import com.melreren.util.ImageUtils;
import com.melreren.util.TimeUtils;
import com.melreren.util.ToastUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 留言
 */

public class LeaveMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView leave_message_back_iv;
    private TextView leave_message_title_tv;
    private EditText message_send_content_et;
    private TextView message_send_tv;
    private SwipeRefreshLayout leave_message_content_srl;
    private RecyclerView leave_message_content_rlv;
    private LinearLayoutManager layoutManager;
    private MultiItemTypeAdapter<MessageObj> commonAdapter;
    /**
     * Kept oldest first: the first page is appended, older pages go in at index 0 and sent
     * messages at the end, so index 0 holds the oldest loaded message, which refresh uses as its
     * cursor.
     */
    private List<MessageObj> mDatas = new ArrayList<>();
    private MessageModelInterf messageModel = new MessageModel();
    /**
     * Compared as a string against each message author's id by the two row delegates.
     */
    private String userId = "";
    /**
     * Thread id from the "message" extra; it is sent with every list request and with every new
     * message.
     */
    private String messageId;
    private String messageTitle;

    /**
     * Starts the screen for one thread; the extra keys "message" and "messageTitle" must match the
     * ones read in initData.
     */
    public static void launcher(Context context, String messageId, String messageTitle) {
        Intent intent = new Intent(context, LeaveMessageActivity.class);
        intent.putExtra("message", messageId);
        intent.putExtra("messageTitle", messageTitle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_leavemessage);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initViews() {
        leave_message_back_iv = (ImageView) findViewById(R.id.leave_message_back_iv);
        message_send_content_et = (EditText) findViewById(R.id.message_send_content_et);
        message_send_tv = (TextView) findViewById(R.id.message_send_tv);
        leave_message_title_tv = (TextView) findViewById(R.id.leave_message_title_tv);
        leave_message_content_rlv = (RecyclerView) findViewById(R.id.leave_message_content_rlv);
        leave_message_content_srl = (SwipeRefreshLayout) findViewById(R.id.leave_message_content_srl);
        leave_message_content_srl.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        layoutManager = new LinearLayoutManager(this);
        leave_message_content_rlv.setLayoutManager(layoutManager);
        leave_message_content_rlv.setNestedScrollingEnabled(false);
        // The adapter is built over mDatas, and each change to that list below is followed by a
        // notify call.
        commonAdapter = new MultiItemTypeAdapter<MessageObj>(this, mDatas);
        commonAdapter.addItemViewDelegate(new ItemViewDelegate<MessageObj>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_message_left;
            }

            @Override
            public boolean isForViewType(MessageObj item, int position) {
                // Left row when the author id, turned into a string by appending "", differs from
                // userId; e.g. author id 42 gives "42", which is a left row unless userId is "42".
                return !userId.equals(item.getUser().getId() + "");
            }

            @Override
            public void convert(ViewHolder holder, MessageObj s, int position) {
                // Both layouts expose the same view ids, so the left and right binders run
                // identical code.
                holder.setText(R.id.item_message_content_tv, s.getContent());
                ImageView imageView = (ImageView) holder.getView(R.id.item_message_photo_ivc);
                ImageUtils.displayPhotoImage(s.getUser().getAvatar(), imageView);
                holder.setText(R.id.item_message_time_tv, TimeUtils.getFriendlyTimeSpanByNow(s.getCreatedAt()));
            }
        });
        commonAdapter.addItemViewDelegate(new ItemViewDelegate<MessageObj>() {
            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_message_right;
            }

            @Override
            public boolean isForViewType(MessageObj item, int position) {
                // Exact complement of the left delegate's test, so each message matches exactly
                // one of the two layouts.
                return userId.equals(item.getUser().getId() + "");
            }

            @Override
            public void convert(ViewHolder holder, MessageObj obj, int position) {
                holder.setText(R.id.item_message_content_tv, obj.getContent());
                ImageView imageView = (ImageView) holder.getView(R.id.item_message_photo_ivc);
                ImageUtils.displayPhotoImage(obj.getUser().getAvatar(), imageView);
                holder.setText(R.id.item_message_time_tv, TimeUtils.getFriendlyTimeSpanByNow(obj.getCreatedAt()));
            }
        });
        leave_message_content_rlv.setAdapter(commonAdapter);
    }

    @Override
    public void initListeners() {
        leave_message_back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        leave_message_content_srl.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Type "2" asks for messages older than the oldest loaded one, passing its
                // createdAt as the cursor; with nothing loaded the cursor is an empty string.
                requestData("2", mDatas.size() > 0 ? mDatas.get(0).getCreatedAt() : "");
            }
        });
        message_send_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as typed, and the field is cleared only in the success
                // callback, so a failed send leaves the text in place.
                String content = message_send_content_et.getText().toString();
                messageModel.createMessage(messageId, content, new MessageModelInterf.CreateMessageCallBack() {
                    @Override
                    public void onCreateMessageSuccess(String content) {
                        message_send_content_et.setText("");
                        // The success body is parsed as one MessageObj; a null result appends
                        // nothing.
                        MessageObj obj = new Gson().fromJson(content, MessageObj.class);
                        if (obj != null) {
                            addData(obj);
                        }
                    }

                    @Override
                    public void onCreateMessageFail(String error) {
                        ToastUtils.showShortToast(getApplicationContext(), error);
                    }
                });
            }
        });
    }

    @Override
    public void initData() {
        // Read before the first request so the row delegates compare against the real user id when
        // its rows arrive.
        userId = AccountManager.getInstance().getUserInfo(this).getProfile().getId();
        messageId = getIntent().getStringExtra("message");
        messageTitle = getIntent().getStringExtra("messageTitle");
        leave_message_title_tv.setText(messageTitle);
        // The spinner is started here because the first load is not triggered by a pull.
        leave_message_content_srl.setRefreshing(true);
        // Type "1" with an empty time fetches the initial page.
        requestData("1", "");
    }

    @Override
    public void onClick(View view) {

    }


    /**
     * Fetches one page for the thread; type "1" appends it after the held messages and scrolls to
     * the last one, and type "2" inserts older messages at the top.
     */
    private void requestData(final String type, String time) {
        messageModel.requestMessageList(messageId, type, time, new MessageModelInterf.MessageCallBack() {
            @Override
            public void onMessageSuccess(String content) {
                if ("1".equals(type)) {
                    // On this path the spinner is cleared only while the list is still empty.
                    if (mDatas.size() <= 0) {
                        leave_message_content_srl.setRefreshing(false);
                    }
                    MessageListObj messageObjList = new Gson().fromJson(content, MessageListObj.class);
                    // Fetched messages are sorted oldest first and appended after the ones already
                    // held.
                    sortMessageObj(mDatas.size(), messageObjList.getCollections());
                    // The start index is the old size, e.g. 5 held plus 3 fetched gives size 8 and
                    // start 5, with 3 inserted.
                    commonAdapter.notifyItemRangeInserted(mDatas.size() - messageObjList.getCollections().size(), messageObjList.getCollections().size());
                    // Scrolls to the newest message at the bottom; an empty list has nothing to
                    // scroll to.
                    if (mDatas.size() > 0) {
                        leave_message_content_rlv.smoothScrollToPosition(mDatas.size() - 1);
                    }
                } else if ("2".equals(type)) {
                    MessageListObj messageObjList = new Gson().fromJson(content, MessageListObj.class);
                    leave_message_content_srl.setRefreshing(false);
                    // Older messages go in at index 0 ahead of the held ones; e.g. 3 fetched and 5
                    // held leaves the new ones at 0 to 2 and the old at 3 to 7.
                    sortMessageObj(0, messageObjList.getCollections());
                    commonAdapter.notifyItemRangeInserted(0, messageObjList.getCollections().size());
                }
            }

            @Override
            public void onMessageFail(String error) {
                // A failure of either load type stops the spinner and shows the error text.
                leave_message_content_srl.setRefreshing(false);
                ToastUtils.showShortToast(getApplicationContext(), error);
            }
        });
    }

    /**
     * Sorts the fetched list in place, ascending by createdAt string order, then inserts all of it
     * into mDatas at position; string order matches time order only when the timestamps share one
     * fixed-width format.
     */
    private void sortMessageObj(int position, List<MessageObj> messageObjList) {
        Collections.sort(messageObjList, new Comparator<MessageObj>() {
            @Override
            public int compare(MessageObj o1, MessageObj o2) {
                return o1.getCreatedAt().compareTo(o2.getCreatedAt());
            }
        });
        mDatas.addAll(position, messageObjList);
    }

    /**
     * Appends one message, redraws the whole list and scrolls to it; the list is never empty after
     * the add, so size minus one is a valid index.
     */
    public void addData( MessageObj obj) {
        mDatas.add(mDatas.size(), obj);
        commonAdapter.notifyDataSetChanged();
        leave_message_content_rlv.smoothScrollToPosition(mDatas.size() - 1);
    }
}
