/*
 * Sets up a MaterialCalendarView for picking a date range inside a window that runs from
 * construction time to two months later, with caller-supplied days struck through and disabled.
 * Four decorators read the shared lists: one marks disabled days, and three paint the start,
 * middle and end backgrounds of a chosen range. The single-date listener narrows the window to the
 * nearest disabled days around the first tap, so the range stays between them. The range listener
 * stores the picked days and redraws the decorators.
 */
package com.melreren.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.style.StrikethroughSpan;

import com.melreren.R;
import com.melreren.util.TimeUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnRangeSelectedListener;
import com.prolificinteractive.materialcalendarview.format.DateFormatTitleFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;


public class MaterialCalendarViewConfig {

    private MaterialCalendarView calendarView;

    private List<String> disDateArray = new ArrayList<>();   //默认没有禁止日期
    /**
     * Holds yyyy-MM-dd strings in the order the range listener delivered them; the decorators
     * treat index 0 as the range start and the last index as its end.
     */
    private List<String> dataArray = new ArrayList<>();     //已经被选择的日期
    private List<CalendarDay> dateCalendarArray = new ArrayList<>();   //已经选择的日期

    /**
     * c1 keeps the construction moment, time of day included, and c2 the same moment two months
     * later; they bound the default window and are the fallbacks in getMinData and getMaxData.
     */
    private Calendar c1 = Calendar.getInstance();
    private Calendar c2;

    private Drawable calendar_range_select_left;
    private Drawable calendar_range_select;
    private Drawable calendar_range_select_right;
    private StrikethroughSpan strikethroughSpan;

    public MaterialCalendarViewConfig(@NonNull Context context,@NonNull MaterialCalendarView calendarView) {
        c1.setTime(new Date());
        c2 = Calendar.getInstance();
        c2.setTime(new Date());
        // Example: built on the 15th of a month, the upper bound is the 15th two months later.
        c2.add(Calendar.MONTH, 2);
        calendar_range_select_left = ContextCompat.getDrawable(context, R.drawable.calendar_range_select_left);
        calendar_range_select = ContextCompat.getDrawable(context, R.drawable.calendar_range_select);
        calendar_range_select_right = ContextCompat.getDrawable(context, R.drawable.calendar_range_select_right);
        strikethroughSpan = new StrikethroughSpan();

        // The drawables and span must be assigned before initConfig registers the decorators that
        // use them.
        this.calendarView = calendarView;
        initConfig();
    }

    /**
     * Copies the entries, so later changes to the caller's list have no effect; a null argument
     * makes addAll throw after the list is already cleared. Redrawing the decorators re-runs the
     * strikethrough check on visible days.
     */
    public void setDisableArray(List<String> disableArray) {
        this.disDateArray.clear();
        this.disDateArray.addAll(disableArray);

        calendarView.invalidateDecorators();
    }

    /**
     * Returns the internal list itself, which the range listener refills; a single tap does not
     * clear it.
     */
    public List<String> getSelectData(){
        return dataArray;
    }


    /**
     * Returns the internal list itself; the date listener clears it and the range listener refills
     * it.
     */
    public List<CalendarDay> getSelectDate() {
        return dateCalendarArray;
    }

    /**
     * 初始化calendarView配置
     */
    private void initConfig() {

        calendarView.setTitleFormatter(new DateFormatTitleFormatter(new SimpleDateFormat("yyyy-MM", Locale.getDefault())));

        // Starting window; the date listener restores it whenever the selection count is not
        // exactly one.
        calendarView.state().edit()
                .setMinimumDate(CalendarDay.from(c1))
                .setMaximumDate(CalendarDay.from(c2))
                .commit();

        calendarView.setSelectionMode(MaterialCalendarView.SELECTION_MODE_RANGE);
        calendarView.setTileHeightDp(55);
        calendarView.setTileWidthDp(50);
        calendarView.setDynamicHeightEnabled(true);

        // Matches by formatted string, so disabled entries must use exactly the yyyy-MM-dd form to
        // be found.
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                String dateStr = TimeUtils.data2String(day.getDate(), "yyyy-MM-dd");
                return disDateArray.contains(dateStr);
            }

            @Override
            public void decorate(DayViewFacade view) {
                view.addSpan(strikethroughSpan);
                view.setDaysDisabled(true);
            }
        });


        // Middle days of a range: present in dataArray but neither its first nor its last entry.
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                boolean isInner = false;
                // Checking the view's own selection count as well keeps an earlier range left in
                // dataArray from being painted after a new single tap.
                if (calendarView.getSelectedDates().size() >= 2 && dataArray.size() >= 2) {
                    String dateStr = TimeUtils.data2String(day.getDate(), "yyyy-MM-dd");
                    String endDateStr=dataArray.get(dataArray.size()-1);
                    String firstDateStr=dataArray.get(0);
                    if (dataArray.contains(dateStr)&&!dateStr.equals(firstDateStr)&&!dateStr.equals(endDateStr)) {
                        isInner = true;
                    }
                }
                return isInner;
            }

            @Override
            public void decorate(DayViewFacade view) {
                if (null != calendar_range_select) {
                    view.setBackgroundDrawable(calendar_range_select);
                }
            }
        });

        // Start day of a range: the day equal to dataArray's first entry, once at least two days
        // are selected.
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                boolean isFirst = false;
                if (calendarView.getSelectedDates().size() >= 2) {
                    try {
                        String curDateStr = TimeUtils.data2String(day.getDate(), "yyyy-MM-dd");
                        if (dataArray.size() > 0) {
                            String firstDateStr = dataArray.get(0);
                            if (curDateStr.equals(firstDateStr)) {
                                isFirst = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return isFirst;
            }

            @Override
            public void decorate(DayViewFacade view) {
                if (null != calendar_range_select_left) {
                    view.setBackgroundDrawable(calendar_range_select_left);
                }
            }

        });

        // End day of a range: the day equal to dataArray's last entry.
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                boolean isLast = false;
                if (calendarView.getSelectedDates().size() >= 2) {
                    try {
                        // Requiring more than one entry keeps the end background off a list that
                        // holds only the start day.
                        if (dataArray.size() > 1) {
                            String curDateStr = TimeUtils.data2String(day.getDate(), "yyyy-MM-dd");
                            String endDateStr = dataArray.get(dataArray.size() - 1);
                            if (curDateStr.equals(endDateStr)) {
                                isLast = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return isLast;
            }

            @Override
            public void decorate(DayViewFacade view) {
                if (null != calendar_range_select_right) {
                    view.setBackgroundDrawable(calendar_range_select_right);
                }
            }
        });

        calendarView.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Exactly one selected day is the first tap of a range. Example: with disabled
                // days on the 5th and 20th and a tap on the 12th, the window becomes the 5th to
                // the 20th.
                if (calendarView.getSelectedDates().size() == 1) {
                    calendarView.state().edit()
                            .setMinimumDate(getMinData(date))
                            .setMaximumDate(getMaxData(date))
                            .isCacheCalendarPositionEnabled(true)
                            .commit();
                } else {
                    calendarView.state().edit()
                            .setMinimumDate(CalendarDay.from(c1))
                            .setMaximumDate(CalendarDay.from(c2))
                            .isCacheCalendarPositionEnabled(true)
                            .commit();
                }
                // Cleared on every tap, so getSelectDate holds days only after a whole range has
                // been chosen.
                dateCalendarArray.clear();
            }

        });

        calendarView.setOnRangeSelectedListener(new OnRangeSelectedListener() {
            @Override
            public void onRangeSelected(@NonNull MaterialCalendarView widget, @NonNull List<CalendarDay> dates) {
                // Both lists are cleared and filled together, so index i in each refers to the
                // same day.
                dateCalendarArray.clear();
                dataArray.clear();
                for (CalendarDay date : dates) {
                    String dateStr = TimeUtils.data2String(date.getDate(), "yyyy-MM-dd");
                    dataArray.add(dateStr);
                    dateCalendarArray.add(date);
                }
                // Without this the background decorators would keep the previous range's start,
                // middle and end.
                calendarView.invalidateDecorators();
            }
        });
    }

    /**
     * Sorts the shared disabled list in place, newest first; for zero-padded yyyy-MM-dd strings,
     * text order matches date order. The first entry later than c1 and earlier than the tapped day
     * is therefore the closest earlier disabled day. If no entry qualifies, the result is c1.
     */
    private CalendarDay getMinData(CalendarDay date) {
        String dateStr = TimeUtils.data2String(date.getDate(), "yyyy-MM-dd");
        long time = TimeUtils.string2Millis(dateStr, "yyyy-MM-dd");
        Collections.sort(disDateArray, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o2.compareTo(o1);    //这样是降序
            }
        });
        for (String disDate : disDateArray) {
            long disTime = TimeUtils.string2Millis(disDate, "yyyy-MM-dd");
            // Entries not later than the construction moment are skipped, since c1 already bounds
            // the window there.
            if (disTime > c1.getTimeInMillis() && time > disTime) {
                return CalendarDay.from(new Date(disTime));
            }
        }
        return CalendarDay.from(c1);
    }

    /**
     * Mirror of getMinData: sorts oldest first and returns the first disabled day earlier than c2
     * and later than the tapped day, or c2 if none.
     */
    private CalendarDay getMaxData(CalendarDay date) {
        String dateStr = TimeUtils.data2String(date.getDate(), "yyyy-MM-dd");
        long time = TimeUtils.string2Millis(dateStr, "yyyy-MM-dd");
        Collections.sort(disDateArray, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return o1.compareTo(o2);   //这样是升序
            }
        });
        for (String disDate : disDateArray) {
            long disTime = TimeUtils.string2Millis(disDate, "yyyy-MM-dd");
            if (disTime < c2.getTimeInMillis() && time < disTime) {
                return CalendarDay.from(new Date(disTime));
            }
        }
        return CalendarDay.from(c2);
    }

}
