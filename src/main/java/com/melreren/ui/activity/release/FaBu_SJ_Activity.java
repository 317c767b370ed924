/*
 * Lets the user mark days on a multi-select calendar limited to the range from today to three
 * months ahead. The marked days are stored as a comma-separated string on the HouseSourceObj from
 * the "data" extra, which is passed on to FaBu_JG_Activity. dataArray is the one record of marked
 * days: the date listener adds or removes a day on each tap, the decorator reads it to strike
 * through and grey those days, and nextStep joins it. With an "editData" extra, the listing's
 * saved days seed dataArray. A posted HouseReleaseEvent finishes the screen.
 */
package com.melreren.ui.activity.release;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.TimeUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBu_SJ_Activity extends BasicActivity {
    private RelativeLayout fabu_sj_backRela;
    private TextView fabu_sj_nextbtn;

    /**
     * Lower bound of the selectable range, set in loadData together with c2, which holds the upper
     * bound.
     */
    private Calendar c1;
    private Calendar c2;
    private MaterialCalendarView calendar_view;

    private HouseSourceObj houseSourceObj;
    /**
     * Dates are stored as "yyyy-MM-dd" strings, for example "2024-03-05", the form
     * TimeUtils.string2String gives. Every lookup and add must use this same form, or contains()
     * will not match.
     */
    private List<String> dataArray = new ArrayList<>();

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_sj;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        EventBus.getDefault().register(this);
    }

    @Override
    public void initViews() {
        fabu_sj_backRela = (RelativeLayout) findViewById(R.id.fabu_sj_backRela);
        fabu_sj_nextbtn = (TextView) findViewById(R.id.fabu_sj_nextbtn);
        calendar_view = (MaterialCalendarView) findViewById(R.id.calendar_view);
    }

    @Override
    protected void loadData() {
        //可选日期为今天起3个月内
        c1 = Calendar.getInstance();
        c1.setTime(new Date());
        c2 = Calendar.getInstance();
        c2.setTime(new Date());
        // Calendar.add moves the month forward and clamps the day when the target month is
        // shorter, so a start on day 31 gives an upper bound on the last day of that later month.
        c2.add(Calendar.MONTH, 3);
        calendar_view = (MaterialCalendarView) findViewById(R.id.calendar_view);
        // The bounds only take effect once commit applies the edited state; days outside them
        // cannot be picked.
        calendar_view.state()
                .edit()
                .setMinimumDate(CalendarDay.from(c1))
                .setMaximumDate(CalendarDay.from(c2))
                .commit();
        // The month title shows year and month as digits, formatted for the device locale.
        calendar_view.setTitleFormatter(new DateFormatTitleFormatter(new SimpleDateFormat("yyyy-MM", Locale.getDefault())));
        calendar_view.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        calendar_view.addDecorator(new DayViewDecorator() {

            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // 日历相应天数加删除线
                String dateStr = TimeUtils.data2String(day.getDate(), "yyyy-MM-dd");
                // Because the key is built with the same "yyyy-MM-dd" pattern as the stored
                // entries, chosen and prefilled days both match and get the spans below.
                return dataArray.contains(dateStr);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new StrikethroughSpan());
                view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.commonTxtHintColor3)));
            }
        });
        calendar_view.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                String dateStr = TimeUtils.data2String(date.getDate(), "yyyy-MM-dd");
                if (dataArray.contains(dateStr)) {
                    dataArray.remove(dateStr);
                } else {
                    dataArray.add(dateStr);
                }
                // Makes the view ask shouldDecorate again, so the strikethrough follows the change
                // straight away.
                calendar_view.invalidateDecorators();
            }
        });
        // Prefilled dates come out of TimeUtils.string2String as "yyyy-MM-dd", the form above.
        // They are only added to dataArray, not selected in the calendar view.
        HouseSourceDetailObj detailObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (null != detailObj) {
            for (int i = 0; i < detailObj.getInconvenient().size(); i++) {
                // Adds one entry per saved item, in saved order, each converted from its getNotAt
                // value.
                dataArray.add(TimeUtils.string2String(detailObj.getInconvenient().get(i).getNotAt()));
            }
        }
    }

    @Override
    protected void initEvents() {
        fabu_sj_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fabu_sj_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent event) {
        finish();
    }

    private void nextStep() {
        // Joins the dates in the order they were chosen, for example "2024-03-05,2024-03-09". An
        // empty selection yields "".
        String timeStr = "";
        for (String str : dataArray) {
            timeStr += str + ",";
        }
        // Removes the final comma. The check skips this step when no day is marked, so the
        // substring call never sees an empty string.
        if (timeStr.length() > 0) {
            timeStr = timeStr.substring(0, timeStr.length() - 1);
        }
        Log.e("release", "timeStr=" + timeStr);
        houseSourceObj.setInconvenientSplit(timeStr);
        Bundle bundle;
        // Reusing the incoming extras keeps "editData" and other entries for the next screen, with
        // "data" replaced below.
        if (getIntent().getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("data", houseSourceObj);
        startActivity(FaBu_JG_Activity.class, bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
