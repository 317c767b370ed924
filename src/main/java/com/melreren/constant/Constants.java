/*
 * Holds app-wide constants that are computed once, during class initialization: image file paths
 * under the external storage root, and lookup maps filled by the static block. The paths call
 * Environment.getExternalStorageDirectory when the class loads, so they use the storage root as it
 * was at that moment.
 */
package com.melreren.constant;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局常量：本地图片目录与文件、房源类型/性别显示名、订单状态标签。
 */
public class Constants {

    /** 项目在外部存储上的根目录 */
    public static final String Pic_FileName_Base = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "melreren";
    /** 头像目录 */
    public static final String Pic_FileName_Head = Pic_FileName_Base + File.separator + "head";

    /** 头像（拍照/裁剪后）固定文件 */
    public static final String IMAGE_FILE_PATH = Pic_FileName_Head + File.separator + "head.jpg";
    /** 申请管家：证件正面 */
    public static final String IMAGE_FILE_PATH_ZJ1 = Pic_FileName_Base + File.separator + "zj1.jpg";
    /** 申请管家：证件反面 */
    public static final String IMAGE_FILE_PATH_ZJ2 = Pic_FileName_Base + File.separator + "zj2.jpg";
    /** 申请管家：形象照 */
    public static final String IMAGE_FILE_PATH_XX = Pic_FileName_Base + File.separator + "xxz.jpg";

    /** 性别：1 男，2 女 */
    public static final Map<Integer, String> HOUSING_GENDER = new HashMap<>();
    /** 房源类型：1 整套房源，2 独立房间 */
    public static final Map<Integer, String> HOUSING_TYPES = new HashMap<>();
    /** 订单列表标签 → 订单状态（0未支付|1未确认|2已确认|3体验中|4完成） */
    public static final Map<String, Integer> USER_STATUS_LIST = new HashMap<>();

    static {
        // The keys match the Profile.sex codes: HOUSING_GENDER.get(1) gives "男", while a code such
        // as 0 gives null.
        HOUSING_GENDER.put(1, "男");
        HOUSING_GENDER.put(2, "女");

        // HOUSING_TYPES.get(2) returns "独立房间", and any code not listed returns null.
        HOUSING_TYPES.put(1, "整套房源");
        HOUSING_TYPES.put(2, "独立房间");

        // These entries map a label to a state code, and no label maps to 10. A HashMap keeps no
        // insertion order, so iterating it does not list the tabs in this sequence.
        USER_STATUS_LIST.put("待支付", 0);
        USER_STATUS_LIST.put("待确认", 1);
        USER_STATUS_LIST.put("已确认", 2);
        USER_STATUS_LIST.put("体验中", 3);
        USER_STATUS_LIST.put("已完成", 4);
    }
}
