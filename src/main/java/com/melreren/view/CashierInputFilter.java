/*
 * Checks each edit by building the text the field would hold afterwards and testing that whole
 * text, so the rules see the final value rather than only the typed characters.
 */
package com.melreren.view;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * 金额输入过滤器：只允许输入元为单位的金额，最多两位小数，不能以小数点开头，不能有多余的前导0，
 * 且金额换算成分后不超过int范围。An edit whose result breaks these rules is dropped as a whole;
 * deletions are always allowed.
 */
public class CashierInputFilter implements InputFilter {

    /**
     * 最多两位小数，例如 "0", "12", "12.", "12.5", "12.50"
     */
    private static final Pattern MONEY = Pattern.compile("^(0|[1-9][0-9]*)(\\.[0-9]{0,2})?$");

    /**
     * 最大金额（元），换算为分后仍在int范围内
     */
    private static final double MAX_VALUE = Integer.MAX_VALUE / 100.0;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        if (start == end) {
            // 删除
            return null;
        }
        // Keeps the untouched prefix and suffix of dest around the new characters, so pastes and
        // replacements are judged as the final string.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (!MONEY.matcher(result).matches()) {
            // Returning "" discards the whole insertion, while null accepts it: "12.50" plus a
            // typed "1" gives "12.501" and is refused.
            return "";
        }
        // The limit works out to 21474836.47 yuan.
        if (Double.parseDouble(result) > MAX_VALUE) {
            return "";
        }
        return null;
    }
}
