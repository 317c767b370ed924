/*
 * Keeps the set of unread conversation ids as one comma-joined string in SPUtil. Each add or
 * remove reads the whole list, changes it and writes it back. Ids must not contain commas, since a
 * comma would split one id into two.
 */
package com.melreren.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 未读留言的会话 id，以逗号分隔存在 SP 的 "message_id" 中（例如 "12,15"）。
 */
public class MessageUtil {

    private static final String KEY_MESSAGE_ID = "message_id";

    private MessageUtil() {
    }

    /**
     * Clears the given list, fills it with the stored unread ids and returns it.
     */
    public static ArrayList<String> getMessageIdArray(Context context, ArrayList<String> list) {
        // Clearing first lets callers reuse one list without ids piling up across calls.
        list.clear();
        String ids = SPUtil.getSPUtil(context).getString(KEY_MESSAGE_ID, "");
        // The "" default and an empty stored string both yield an empty list, never a list holding
        // "".
        if (!TextUtils.isEmpty(ids)) {
            list.addAll(Arrays.asList(ids.split(",")));
        }
        return list;
    }

    /**
     * 记为未读：把会话 id 加入未读列表（已在其中则不重复）。
     */
    public static void addMessageId(Context context, String id) {
        ArrayList<String> list = getMessageIdArray(context, new ArrayList<String>());
        if (!list.contains(id)) {
            list.add(id);
        }
        // Removing or never adding ids can leave "" stored, which reads back as an empty list.
        SPUtil.getSPUtil(context).putString(KEY_MESSAGE_ID, TextUtils.join(",", list));
    }

    /**
     * 标记为已读：从未读列表中移除该 id。
     */
    public static void removeMessageId(Context context, String id) {
        ArrayList<String> list = getMessageIdArray(context, new ArrayList<String>());
        // Removes the first equal entry. An unknown id leaves the list unchanged, but it is still
        // written back.
        list.remove(id);
        SPUtil.getSPUtil(context).putString(KEY_MESSAGE_ID, TextUtils.join(",", list));
    }

    /**
     * 退出登录时清空全部未读记录。
     */
    public static void cleanMessage(Context context) {
        SPUtil.getSPUtil(context).remove(KEY_MESSAGE_ID);
    }
}
