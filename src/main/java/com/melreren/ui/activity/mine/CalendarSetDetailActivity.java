/*
 * Shows a three-month calendar for one listing and lets the user mark the days it is unavailable.
 * The listing id and name come from the launching intent, and loadDataV2 fills disDateArray with
 * the server's unavailable days. A decorator strikes through and greys every day whose yyyy-MM-dd
 * string is in that list. Tapping a day toggles it in the list and uploads the whole list.
 * disDateArray is the one shared state: the decorator, the tap handler, the upload string and the
 * failure rollback all read or change it.
 */
package com.melreren.ui.activity.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.LinearLayout;

import com.melreren.R;
import com.melreren.bean.HouseSetDataNoUseObj;
import com.melreren.model.HouseSourceModel;
import com.melreren.model.HouseSourceModelInterf;
import com.melreren.ui.base.BasicActivityV2;
import com.melreren.util.TimeUtils;
import com.melreren.util.ToastUtils;
import com.google.gson.Gson;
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

public class CalendarSetDetailActivity extends BasicActivityV2 {
    private MaterialCalendarView calendar_view;
    private Calendar c1, c2;
    private DayViewDecorator dayViewDecorator;
    /**
     * Unavailable days as yyyy-MM-dd strings; membership is tested with contains and remove, so
     * entries must match that exact text.
     */
    private List<String> disDateArray = new ArrayList<>();
    private HouseSourceModelInterf houseSourceModel = new HouseSourceModel();
    private LinearLayout default_error_layout;

    private String houseId, houseName;

    @Override
    protected int getTitleLayoutResource() {
        return R.layout.activity_default_top_layout;
    }

    @Override
    protected int getContentLayoutResource() {
        return R.layout.activity_calendar_set_detail;
    }

    @Override
    protected int getLoadingLayoutResource() {
        return R.layout.dialog_custom_loading;
    }

    @Override
    protected int getErrorLayoutResource() {
        return R.layout.activity_default_error_layout;
    }

    @Override
    protected void initVariablesV2(Bundle savedInstanceState) {
        // Keys match the extras put by CalendarSetActivity; houseId is sent with every request
        // below.
        houseId = getIntent().getStringExtra("houseId");
        houseName = getIntent().getStringExtra("houseName");
    }

    @Override
    protected void initViewsV2() {
        calendar_view = (MaterialCalendarView) findViewById(R.id.calendar_view);
        // c1 is now and c2 is three months later, giving the selectable range; Calendar.add clamps
        // the day of month, so a start on the 31st ends on the last day of a 30-day month.
        c1 = Calendar.getInstance();
        c1.setTime(new Date());
        c2 = Calendar.getInstance();
        c2.setTime(new Date());
        c2.add(Calendar.MONTH, 3);
        calendar_view.state().edit()
                .setMinimumDate(CalendarDay.from(c1))
                .setMaximumDate(CalendarDay.from(c2))
                .commit();
        // Month titles use the yyyy-MM pattern with the device locale.
        calendar_view.setTitleFormatter(new DateFormatTitleFormatter(new SimpleDateFormat("yyyy-MM", Locale.getDefault())));
        // Multiple selection lets several days be tapped in turn; the unavailable state itself
        // lives in disDateArray, not in the widget's selection.
        calendar_view.setSelectionMode(MaterialCalendarView.SELECTION_MODE_MULTIPLE);
        dayViewDecorator = new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                // Formats the day with the same pattern used when storing, so the contains check
                // can match.
                String dateStr = TimeUtils.data2String(day.getDate(), "yyyy-MM-dd");
                return disDateArray.contains(dateStr);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(new StrikethroughSpan());
                view.addSpan(new ForegroundColorSpan(ContextCompat.getColor(getApplicationContext(), R.color.commonTxtHintColor3)));
            }
        };
        calendar_view.addDecorator(dayViewDecorator);
        setDefaultTitle(houseName);

        default_error_layout = (LinearLayout) findViewById(R.id.default_error_layout);
    }

    @Override
    protected void initEventsV2() {
        calendar_view.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                String dateStr = TimeUtils.data2String(date.getDate(), "yyyy-MM-dd");
                // Each tap flips the day's membership: a present day is removed, an absent one is
                // added. The list changes before the request, so the calendar redraws at once and
                // the upload already carries the toggled list.
                if (disDateArray.contains(dateStr)) {
                    disDateArray.remove(dateStr);
                } else {
                    disDateArray.add(dateStr);
                }
                // Decorators are only re-evaluated after invalidation, so without this the
                // strikethrough would not follow the change.
                calendar_view.invalidateDecorators();
                updateCalendar(dateStr);
            }
        });
        default_error_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the error layout hides it and runs the whole load again.
                hideErrorView();
                loadDataV2();
            }
        });
    }

    @Override
    protected void loadDataV2() {
        showLoadingView();
        houseSourceModel.requestHouseSourceNoUseDate(houseId, new HouseSourceModelInterf.RequestHouseSourceNoUseDateCallBack() {
            @Override
            public void onRequestHouseSourceNoUseDateSuccess(String content) {
                hideLoadingView();
                HouseSetDataNoUseObj obj = new Gson().fromJson(content, HouseSetDataNoUseObj.class);
                // Each returned notAt value passes through TimeUtils.string2String before being
                // added; entries are appended to what the list already holds, and the calendar
                // redraws after each one.
                for (int i = 0; i < obj.getCollections().size(); i++) {
                    disDateArray.add(TimeUtils.string2String(obj.getCollections().get(i).getNotAt()));
                    calendar_view.invalidateDecorators();
                }
            }

            @Override
            public void onRequestHouseSourceNoUseDateFail(String error) {
                showToast(error);
                hideLoadingView();
                // The error view replaces the content so the user can tap it to retry.
                showErrorView();
            }
        });
    }

    /**
     * Sends the complete list, not only dateStr; dateStr is kept so that a rejection can flip just
     * that one day back.
     */
    private void updateCalendar(final String dateStr) {
        houseSourceModel.updateHouseSourceNoUseDate(houseId, getDataArrayStr(), new HouseSourceModelInterf.UpdateHouseSourceNoUseDateCallBack() {
            // On success nothing changes locally, since the list already reflects the toggle.
            @Override
            public void onUpdateHouseSourceNoUseDateSuccess(String content) {

            }

            @Override
            public void onUpdateHouseSourceNoUseDateFail(String error) {
                ToastUtils.showShortToast(getApplicationContext(), error);
                // Revert the local toggle since the server rejected it
                if (disDateArray.contains(dateStr)) {
                    disDateArray.remove(dateStr);
                } else {
                    disDateArray.add(dateStr);
                }
                // Redraws so the restored state is visible again.
                calendar_view.invalidateDecorators();
            }
        });
    }

    /**
     * Joins disDateArray with commas and drops the trailing comma: entries a and b give a,b, a
     * single entry gives just that entry, and an empty list gives an empty string.
     */
    private String getDataArrayStr() {
        String str = "";
        for (String s : disDateArray) {
            str += (s + ",");
        }
        // The length check keeps substring from being called with an end of -1 when the list is
        // empty.
        if (str.length() > 0) {
            str = str.substring(0, str.length() - 1);
        }
        return str;
    }
}
