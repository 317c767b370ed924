/*
 * Lets the user pick dates on a calendar and hands them back to the caller. When it is started
 * with a house id, it looks up that house's detail object. It converts each inconvenient date on a
 * background thread and then, on the main thread, passes the converted dates to the calendar
 * config so they are disabled. The confirm menu item collects the config's selected dates and
 * finishes with them in the result bundle under "calendar". The navigation button finishes without
 * setting a result.
 */
package com.melreren.ui.activity.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.melreren.R;
import com.melreren.bean.FindDetailObj;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.TimeUtils;
import com.melreren.view.MaterialCalendarViewConfig;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import java.util.ArrayList;
import java.util.List;

public class CalendarActivity extends BaseActivity {

    private MaterialCalendarView calendarView;
    private Toolbar toolbar;
    private MaterialCalendarViewConfig materialCalendarViewConfig;

    /**
     * Refilled from the calendar config on each confirm. It is cleared first so that repeated
     * confirms do not pile up dates.
     */
    private List<CalendarDay> dateList = new ArrayList<>();
    /**
     * Dates converted by TimeUtils.string2String from the house's inconvenient entries. The list
     * is filled in the background task and read only in onPostExecute.
     */
    private List<String> disDateArray = new ArrayList<>();

    private static final String TAG_HOUSE = "tag_house";

    private int houseId;
    private FindDetailObj findDetailObj;

    /**
     * Uses startActivity, so the caller gets no result. Like the request-code launcher, it sends
     * no house extra.
     */
    public static void launcher(Activity activity) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        activity.startActivity(intent);
    }

    public static void launcher(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CalendarActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launcher(Activity activity, int houseId, int requestCode){
        Intent intent = new Intent(activity, CalendarActivity.class);
        intent.putExtra(TAG_HOUSE, houseId);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        // Falls back to 0 when no house extra was sent. That id is still used for the
        // FindDetailObj lookup, and a null detail skips the disabling step.
        houseId = getIntent().getIntExtra(TAG_HOUSE, 0);

        findDetailObj = FindDetailObj.get(houseId+"");

        calendarView = (MaterialCalendarView) findViewById(R.id.calendarView);

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.inflateMenu(R.menu.menu_confirm);
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.menu_confirm:{
                        submit();
                        break;
                    }
                    default:{
                        break;
                    }
                }
                // Returns false, so the click is reported as not consumed even after submit has
                // run.
                return false;
            }
        });

        materialCalendarViewConfig = new MaterialCalendarViewConfig(this, calendarView);

        if(findDetailObj != null){
            // doInBackground fills disDateArray, and onPostExecute reads it on the main thread
            // after that work is done. The calendar therefore only ever receives the finished
            // list.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    for (FindDetailObj.InconvenientBean bean : findDetailObj.getInconvenient()) {
                        disDateArray.add(TimeUtils.string2String(bean.getNotAt()));
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    materialCalendarViewConfig.setDisableArray(disDateArray);
                }
            }.execute();
        }


    }

    private void submit() {
        dateList.clear();
        dateList.addAll(materialCalendarViewConfig.getSelectDate());
        // An empty selection shows a toast and keeps the screen open so the user can pick dates.
        if(dateList == null || dateList.size() == 0){
            showToast("还未选择日期");
        }else{
            Bundle bundle = new Bundle();
            // The cast holds because dateList is created as an ArrayList. CalendarDay is stored as
            // Parcelable so the caller can read the list back under "calendar".
            bundle.putParcelableArrayList("calendar", (ArrayList<? extends Parcelable>) dateList);
            setResultOk(bundle);
            finish();
        }


    }
}
