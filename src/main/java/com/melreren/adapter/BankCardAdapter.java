/*
 * Binds a list of bank cards to rows built from adapter_bankcarditem. Each row shows a bank name
 * and card type, both looked up in string arrays, and a card number masked down to its last four
 * characters and spaced in groups of four. CommonAdapter inflates the layout and calls convert for
 * each position.
 */
package com.melreren.adapter;

import android.app.Activity;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.adapter.baseadapter.CommonAdapter;
import com.melreren.adapter.baseadapter.base.ViewHolder;
import com.melreren.bean.BankCardObj;
import com.melreren.view.CustomTextView;

import java.util.ArrayList;

public class BankCardAdapter extends CommonAdapter<BankCardObj> {
    private Activity mActivity;
    /**
     * The same list handed to the base adapter; convert reads the row's card from it by position
     * instead of using the bankCardObj argument.
     */
    private ArrayList<BankCardObj> bankCardObjList;

    public BankCardAdapter(Activity context, ArrayList<BankCardObj> bankCardObjList) {
        super(context, R.layout.adapter_bankcarditem, bankCardObjList);
        mActivity = context;
        this.bankCardObjList = bankCardObjList;
    }

    @Override
    protected void convert(ViewHolder holder, BankCardObj bankCardObj, final int position) {
        TextView bank = holder.getView(R.id.bank);
        TextView type = holder.getView(R.id.type);
        CustomTextView number = holder.getView(R.id.number);

        String bankName;
        String bankType;
        try {
            // getBank() and getType() are 1-based indexes into the string arrays. An out-of-range
            // value is caught and blanks both texts, so a recycled row shows no earlier card's.
            bankName = mActivity.getResources().getStringArray(R.array.bankcardname)[bankCardObjList.get(position).getBank() - 1];
            bankType = mActivity.getResources().getStringArray(R.array.bankcardtype)[bankCardObjList.get(position).getType() - 1];
            bank.setText(bankName);
            type.setText(bankType);
        } catch (Exception e) {
            e.printStackTrace();
            bank.setText("");
            type.setText("");
        }

        // The number is turned into text by string concatenation before masking.
        number.setText(getCovNumber(bankCardObjList.get(position).getNumber() + ""));
        number.setSpacing(10);
    }

    /**
     * Keeps the last four characters, puts one '*' in place of each earlier one, then spaces the
     * result. For example, "6222020012345678" (16 characters) gets 12 stars and becomes "**** ****
     * **** 5678". Input of four characters or fewer is not masked, and gets no spaces.
     */
    private String getCovNumber(String number) {
        String newNumber = number;
        if (number.length() >= 4) {
            newNumber = number.substring(number.length() - 4, number.length());
            for (int i = number.length() - 5; i >= 0; i--) {
                newNumber = "*" + newNumber;
            }
        }
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < newNumber.length(); i++) {
            stringBuilder.append(newNumber.charAt(i));
            // Spaces go only after the 4th, 8th, 12th and 16th characters, so anything past 16
            // stays in the last group. The length check stops a trailing space when one of those
            // is the final character.
            if (i == 3 || i == 7 || i == 11 || i == 15) {
                if (i != newNumber.length() - 1)
                    stringBuilder.append(" ");
            }
        }
        return stringBuilder.toString();
    }
}
