/*
 * Reformats its own text after every edit. A watcher registered in each constructor keeps only the
 * digits, regroups them in fours and puts the cursor back after the same digit. A flag stops the
 * watcher from reacting to its own replace. getBankCardText strips the spaces, and isBankCard runs
 * a checksum over those digits.
 */
package com.melreren.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 银行卡号输入框：输入时每4位数字自动加一个空格（如 "6222 0212 3456 7890"），
 * getBankCardText 取不带空格的卡号，isBankCard 用Luhn算法校验卡号。
 * The layout's input type must accept spaces (e.g. android:inputType="phone").
 */
public class BandCardEditText extends AppCompatEditText {

    /**
     * True while formatCardNumber rewrites the text; s.replace fires afterTextChanged again, and
     * without the flag that nested call would format a second time.
     */
    private boolean isFormatting = false;

    public BandCardEditText(Context context) {
        super(context);
        init();
    }

    public BandCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BandCardEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Added first, so the caller's watchers see the grouped text after each edit.
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isFormatting) {
                    return;
                }
                isFormatting = true;
                formatCardNumber(s);
                isFormatting = false;
            }
        });
    }

    /**
     * Rewrites the text as digit groups of four; the cursor stays after the same digit it
     * followed before.
     */
    private void formatCardNumber(Editable s) {
        String text = s.toString();
        // Cursor offset in the text before formatting; the digits to its left are counted below.
        int selection = getSelectionEnd();
        int digitsBeforeCursor = 0;
        StringBuilder digits = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                digits.append(c);
                if (i < selection) {
                    digitsBeforeCursor++;
                }
            }
        }
        StringBuilder formatted = new StringBuilder();
        // Stays 0 when no digit came before the cursor, which puts the cursor at the start.
        int cursor = 0;
        // Example: typing a fifth digit into "1234" gives "12345" with the cursor at 5; the loop
        // builds "1234 5" and sets cursor to 6 when the fifth digit is appended, so the cursor
        // stays after it.
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                formatted.append(' ');
            }
            formatted.append(digits.charAt(i));
            if (i + 1 == digitsBeforeCursor) {
                cursor = formatted.length();
            }
        }
        // Replaces only when the text changed, which leaves the edit and its cursor alone
        // otherwise and also ends the nested call.
        if (!formatted.toString().equals(text)) {
            s.replace(0, s.length(), formatted);
            // Clamped to the new length in case the text became shorter.
            setSelection(Math.min(cursor, length()));
        }
    }

    /**
     * 获取去掉空格的银行卡号
     */
    public String getBankCardText() {
        Editable text = getText();
        return text == null ? "" : text.toString().replace(" ", "");
    }

    /**
     * 校验银行卡号（Luhn算法）：从右往左，偶数位数字乘2（大于9减9），所有位之和能被10整除即通过。
     */
    public boolean isBankCard() {
        String number = getBankCardText();
        // Any non-digit left after removing spaces fails at once, as does an empty field.
        if (number.length() == 0 || !number.matches("[0-9]+")) {
            return false;
        }
        int sum = 0;
        boolean doubleIt = false;
        // Example: "18" reads 8 undoubled, then 1 doubled to 2, for a sum of 10, so it passes;
        // "19" sums to 11 and fails.
        for (int i = number.length() - 1; i >= 0; i--) {
            int n = number.charAt(i) - '0';
            if (doubleIt) {
                n *= 2;
                if (n > 9) {
                    n -= 9;
                }
            }
            sum += n;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
