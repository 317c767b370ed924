/*
 * Collects unrelated helpers. Instance methods use the wrapped Context for network state, login
 * expiry, toasts and MD5. Static methods cover error text, money and date formatting, input
 * checks, dialing, address assembly and tab layout. Each getUtilsInstance call builds a throwaway
 * wrapper, while all of them share the one Gson. Date helpers parse the server's "yyyy-MM-dd"
 * through parseDate and fall back to the input or "" when that fails; getDetailAddress reads the
 * house configuration held by MyApplication.
 */
package com.melreren.util;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.melreren.app.MyApplication;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.HouseBean;
import com.melreren.bean.LoginObj;
import com.melreren.bean.PlacesBean;
import com.google.gson.Gson;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具类
 */
public class Utils {
    Context context;
    private static final Gson gson = new Gson();

    private Utils(Context context) {
        this.context = context;
    }

    /**
     * Each call wraps the given context; the Gson instance is shared.
     */
    public static Utils getUtilsInstance(Context context) {
        return new Utils(context);
    }

    public Gson getGson() {
        return gson;
    }

    /**
     * 当前是否有可用网络
     */
    public boolean isNetworkConnected() {
        // getSystemService may yield null, which is treated the same as having no active network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 登录是否失效：没有保存的登录信息（SP "Login_json"），或 token 的过期时间 expiresAt
     * （毫秒）已经不晚于当前时间。
     */
    public boolean isTokenPastDue() {
        LoginObj loginObj = AccountManager.getInstance().getUserInfo(context);
        // A missing login counts as expired; otherwise expiresAt is compared with the device
        // clock, so a token that expires exactly now is already past due.
        return loginObj == null || loginObj.getExpiresAt() <= System.currentTimeMillis();
    }

    public void showShortToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 32 位小写 MD5
     */
    public String MD5Util(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // Hashing the UTF-8 bytes keeps the digest independent of the platform default
            // charset.
            byte[] bytes = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff turns the signed byte into 0–255, so %02x always emits two
                // lowercase hex digits: byte -1 gives "ff" and 10 gives "0a", making the 16-byte
                // digest 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            e.printStackTrace();
            // Callers get "" instead of an exception when MD5 or UTF-8 is unavailable.
            return "";
        }
    }

    /**
     * 服务器错误码对应的提示文字
     */
    public static String analyzeErrorCode(int code) {
        // Mixes HTTP statuses with app codes in the 1000s; any other value, such as 502, gets the
        // generic text with the number, "操作失败（错误码502）".
        switch (code) {
            case 400:
                return "请求参数有误";
            case 401:
                return "登录已失效，请重新登录";
            case 403:
                return "没有操作权限";
            case 404:
                return "请求的内容不存在";
            case 500:
                return "服务器繁忙，请稍后再试";
            case 1001:
                return "手机号或密码错误";
            case 1002:
                return "验证码错误或已过期";
            case 1003:
                return "该手机号已注册";
            case 1004:
                return "该手机号未注册";
            case 1005:
                return "订单当前状态不能进行此操作";
            default:
                return "操作失败（错误码" + code + "）";
        }
    }

    /**
     * 分转元：整数元不带小数，例如 15000 → "150"，15050 → "150.50"。
     */
    public static String minuteToYuan(long fen) {
        // Only exact multiples of 100 skip the decimals; 15005 goes through %.2f as "150.05",
        // using the default locale's decimal separator.
        if (fen % 100 == 0) {
            return String.valueOf(fen / 100);
        }
        return String.format(Locale.getDefault(), "%.2f", fen / 100.0);
    }

    /**
     * "yyyy-MM-dd"
     */
    public static String calendarToString(Calendar calendar) {
        return calendarToString(calendar, "yyyy-MM-dd");
    }

    public static String calendarToString(Calendar calendar, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    /**
     * 服务器日期（"yyyy-MM-dd"）转成 "MM月dd日"；无法解析时原样返回。
     */
    public static String dateFormat(String date) {
        Calendar calendar = parseDate(date);
        if (calendar == null) {
            return date;
        }
        return calendarToString(calendar, "MM月dd日");
    }

    /**
     * 周日、周一 … 周六
     */
    public static String getWeekDay(Calendar calendar) {
        String[] weeks = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
        // Calendar numbers Sunday as 1 through Saturday as 7, so subtracting 1 indexes the array.
        return weeks[calendar.get(Calendar.DAY_OF_WEEK) - 1];
    }

    /**
     * 服务器日期（"yyyy-MM-dd"）是星期几；无法解析时返回 ""。
     */
    public static String getWeekDay(String date) {
        Calendar calendar = parseDate(date);
        if (calendar == null) {
            return "";
        }
        return getWeekDay(calendar);
    }

    private static Calendar parseDate(String date) {
        if (date == null) {
            return null;
        }
        try {
            // parse(String) need not consume the whole text, so a "yyyy-MM-dd HH:mm:ss" value also
            // yields its date here; the Calendar uses the default time zone.
            Date d = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(date);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(d);
            return calendar;
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 密码必须同时包含字母和数字，且只由字母和数字组成。
     */
    public static boolean isPassword(String pwd) {
        // The two lookaheads reject text made only of digits or only of letters, and the body then
        // allows just ASCII letters and digits: "abc123" passes, while "123456", "abcdef" and
        // "abc_12" fail. Length is not checked.
        return pwd != null && Pattern.matches("^(?![0-9]+$)(?![a-zA-Z]+$)[0-9A-Za-z]+$", pwd);
    }

    /**
     * 大陆手机号：1 开头的 11 位数字。
     */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && Pattern.matches("^1\\d{10}$", phone);
    }

    /**
     * 打开拨号界面并填好号码（不直接拨出，不需要 CALL_PHONE 权限）。
     */
    public static void callMobile(Context context, String mobile) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        // Lets a non-Activity context, such as the application context, start the dialer, which it
        // cannot do without a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 房源详细地址：城市名 + 区域名（由房源配置的地区树按 id 查出）+ 片区 + 街道 + 门牌。
     */
    public static String getDetailAddress(HouseBean house) {
        String cityName = "";
        String areaName = "";
        ConfigHouseObj config = MyApplication.getInstance().getHouseConfigObj();
        if (config != null && config.getHouseArea() != null) {
            // Both sides go through String.valueOf, so the match does not depend on the numeric
            // field types.
            String cityId = String.valueOf(house.getCity());
            String areaId = String.valueOf(house.getArea());
            // Walks a three-level tree of top entries, their cities and each city's areas; a later
            // match overwrites an earlier one. Example: city 110 with area 5 takes the name of
            // city id 110 under any top entry and of its child area id 5. Without configuration,
            // only place, street and estate are joined.
            for (PlacesBean country : config.getHouseArea()) {
                if (country.getPlaces() == null) {
                    continue;
                }
                for (PlacesBean city : country.getPlaces()) {
                    if (!cityId.equals(String.valueOf(city.getId()))) {
                        continue;
                    }
                    cityName = city.getName();
                    if (city.getPlaces() != null) {
                        for (PlacesBean area : city.getPlaces()) {
                            if (areaId.equals(String.valueOf(area.getId()))) {
                                areaName = area.getName();
                            }
                        }
                    }
                }
            }
        }
        // Parts are concatenated with no separator; null or empty parts drop out.
        return nullToEmpty(cityName) + nullToEmpty(areaName) + nullToEmpty(house.getPlace())
                + nullToEmpty(house.getStreet()) + nullToEmpty(house.getEstate());
    }

    private static String nullToEmpty(String s) {
        return TextUtils.isEmpty(s) ? "" : s;
    }

    /**
     * 让 TabLayout 的每个标签等分宽度，并在左右留出 leftDip / rightDip 的间距，
     * 指示线随之变短。需在 TabLayout 完成布局后调用。
     */
    public static void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        // Relies on the TabLayout's first child being the LinearLayout that holds the tab views.
        LinearLayout tabStrip = (LinearLayout) tabs.getChildAt(0);
        // Converted with system display metrics and truncated: at density 3, leftDip 10 becomes a
        // 30 px margin.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip,
                Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip,
                Resources.getSystem().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            // Width 0 with weight 1 splits the strip's width equally among the tabs, and the
            // margins then narrow each tab view.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
