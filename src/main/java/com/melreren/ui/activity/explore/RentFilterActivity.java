/*
 * Lets a renter pick search filters and returns them to the caller as a HouseRequest. The filters
 * are a stay period, a head count, a room type, facilities, zones, rules and a price range.
 * onCreate binds the views, then updateDate shows the dates, and stepData fills the adapters. The
 * member lists are the adapters' own backing lists, and each choice is kept as a check flag on the
 * beans in them. Dates come back from CalendarActivity through onActivityResult, and the price
 * comes from the seek bar listener. The toolbar navigation click calls result(). It gathers the
 * checked beans, dates and price, then hands a HouseRequest back with setResult and finishes.
 */
package com.melreren.ui.activity.explore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.bean.CheckBean;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.HouseRequest;
import com.melreren.bean.HouseTypeBean;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.ui.activity.explore.adapter.CheckAdapter;
import com.melreren.ui.activity.explore.adapter.FacilityAdapter;
import com.melreren.ui.activity.explore.adapter.RoomAdapter;
import com.melreren.ui.activity.explore.adapter.RuleAdapter;
import com.melreren.ui.activity.explore.adapter.ZoneAdapter;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.Utils;
import com.jaygoo.widget.RangeSeekBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 租客选择筛选项
 */

public class RentFilterActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * This is the request code CalendarActivity is started with. onActivityResult reads dates only
     * for this code; the "more" screens use 1 to 4.
     */
    private static final int CALENDAR_CODE = 5;

    private TextView tvStartDate;
    private TextView tvStartWeek;
    private TextView tvEndDate;
    private TextView tvEndWeek;
    private TextView tvDayNum;

    private RecyclerView checkRecyclerView;
    private RecyclerView roomRecyclerView;
    private RecyclerView facilityRecyclerView;
    private RecyclerView zoneRecyclerView;
    private RecyclerView ruleRecyclerView;

    private ConfigHouseObj configHouseObj;

    private TextView tvRoomRight;
    private TextView tvFacilityRight;
    private TextView tvZoneRight;
    private TextView tvRuleRight;
    private RangeSeekBar seekBar;

    private TextView tvPriceRange;
    /**
     * The price bounds stay 0 unless the seek bar listener has fired. They are sent as they are in
     * result().
     */
    private int priceMin;
    private int priceMax;

    private CheckAdapter checkAdapter;
    private RoomAdapter roomAdapter;
    private FacilityAdapter facilityAdapter;
    private ZoneAdapter zoneAdapter;
    private RuleAdapter ruleAdapter;

    /**
     * These lists are shared with the adapters built in stepData, so adding to them must be
     * followed by a notify on the matching adapter. result() reads the check flags from the same
     * objects.
     */
    private List<HouseTypeBean> roomList = new ArrayList<>();
    private List<ConfigHouseObj.HouseFacilityBean> facilityList = new ArrayList<>();
    private List<ConfigHouseObj.HouseZoneBean> zoneList = new ArrayList<>();
    private List<ConfigHouseObj.HouseRuleBean> ruleList = new ArrayList<>();
    private List<CheckBean> checkList = new ArrayList<>();

    /**
     * This is null until CalendarActivity returns a result. While it is null, updateDate shows a
     * default of today to tomorrow, but result() still sends null as the date section.
     */
    private List<CalendarDay> dateList;

    /**
     * The caller's request code is passed through untouched. The chosen HouseRequest comes back to
     * it under the "request" extra.
     */
    public static void launcher(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, RentFilterActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Starting through the fragment sends the result to that fragment's onActivityResult instead
     * of its activity's.
     */
    public static void launcher(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getActivity(), RentFilterActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rentfilter);
        // configHouseObj comes from ConfigHouseObj.getConfigHouseObj(). When it is null, stepData
        // leaves the room, facility, zone and rule lists empty.
        configHouseObj = ConfigHouseObj.getConfigHouseObj();

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        tvStartDate = (TextView) findViewById(R.id.tvStartDate);
        tvStartWeek = (TextView) findViewById(R.id.tvStartWeek);
        tvEndDate = (TextView) findViewById(R.id.tvEndDate);
        tvEndWeek = (TextView) findViewById(R.id.tvEndWeek);
        tvDayNum = (TextView) findViewById(R.id.tvDayNum);
        checkRecyclerView = (RecyclerView) findViewById(R.id.checkRecyclerView);
        roomRecyclerView = (RecyclerView) findViewById(R.id.roomRecyclerView);
        facilityRecyclerView = (RecyclerView) findViewById(R.id.facilityRecyclerView);
        zoneRecyclerView = (RecyclerView) findViewById(R.id.zoneRecyclerView);
        ruleRecyclerView = (RecyclerView) findViewById(R.id.ruleRecyclerView);
        tvRoomRight = (TextView) findViewById(R.id.tvRoomRight);
        tvFacilityRight = (TextView) findViewById(R.id.tvFacilityRight);
        tvZoneRight = (TextView) findViewById(R.id.tvZoneRight);
        tvRuleRight = (TextView) findViewById(R.id.tvRuleRight);
        tvPriceRange = (TextView) findViewById(R.id.tvPriceRange);
        seekBar = (RangeSeekBar) findViewById(R.id.seekBar);

        toolbar.setNavigationOnClickListener(this);
        findViewById(R.id.rlDateTime).setOnClickListener(this);
        tvRoomRight.setOnClickListener(this);
        tvFacilityRight.setOnClickListener(this);
        tvZoneRight.setOnClickListener(this);
        tvRuleRight.setOnClickListener(this);

        // The float values from the bar are cut to ints. For example, 150.7 and 899.2 become 150
        // and 899, and the label shows those two numbers.
        seekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                Log.w("seekbar", "min " + min + " max " + max);
                priceMin = (int) min;
                priceMax = (int) max;

                tvPriceRange.setText(String.format(getString(R.string.priceRangeData), "" + priceMin, "" + priceMax));
            }
        });

        updateDate();

        stepData();
    }


    /**
     * The first entry of dateList is shown as the start and the last entry as the end. The night
     * count is size minus 1, so three consecutive days show 2. With no dates, today and tomorrow
     * are shown with a count of 1.
     */
    private void updateDate() {
        if (dateList != null && dateList.size() > 0) {
            Calendar calendarStart = dateList.get(0).getCalendar();
            tvStartDate.setText(Utils.calendarToString(calendarStart, "MM月dd日"));
            tvStartWeek.setText(Utils.getWeekDay(calendarStart));

            Calendar calendarEnd = dateList.get(dateList.size() - 1).getCalendar();
            tvEndDate.setText(Utils.calendarToString(calendarEnd, "MM月dd日"));
            tvEndWeek.setText(Utils.getWeekDay(calendarEnd));

            tvDayNum.setText(String.format(getString(R.string.total_days), "" + (dateList.size() - 1)));
        } else {
            Calendar calendar = Calendar.getInstance();

            tvStartDate.setText(Utils.calendarToString(calendar, "MM月dd日"));
            tvStartWeek.setText(Utils.getWeekDay(calendar));

            // The Calendar is moved one day forward in place after the start labels are set, so
            // the same instance then prints tomorrow.
            calendar.add(Calendar.DATE, 1);

            tvEndDate.setText(Utils.calendarToString(calendar, "MM月dd日"));
            tvEndWeek.setText(Utils.getWeekDay(calendar));

            tvDayNum.setText(String.format(getString(R.string.total_days), "1"));
        }
    }

    /**
     * This builds the five lists. The head count (1 to 15) and the room type are single-choice.
     * The listeners clear every bean and then check the tapped one, so tapping a checked item
     * keeps it checked. Facilities, zones and rules get no listener here, and their check flags
     * are read only in result().
     */
    private void stepData() {
        checkRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // This builds fifteen head-count options with ids 1 through 15. None starts checked, so
        // the head count is empty until one is tapped.
        for (int i = 1; i <= 15; i++) {
            CheckBean bean = new CheckBean();
            bean.setId(i);
            checkList.add(bean);
        }
        checkAdapter = new CheckAdapter(this, checkList);
        checkRecyclerView.setNestedScrollingEnabled(false);
        checkAdapter.setCheckListener(new CheckAdapter.CheckListener() {
            @Override
            public void itemCheck(int position, boolean check) {
                // The check argument is ignored. The tapped position always becomes the only
                // checked item.
                for (int j = 0; j < checkList.size(); j++) {
                    checkList.get(j).setCheck(false);
                }
                checkList.get(position).setCheck(true);
                checkAdapter.notifyDataSetChanged();
            }
        });
        checkRecyclerView.setAdapter(checkAdapter);

        roomRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        roomAdapter = new RoomAdapter(this, roomList);
        roomRecyclerView.setAdapter(roomAdapter);
        roomRecyclerView.setNestedScrollingEnabled(false);
        roomAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                for (int j = 0; j < roomList.size(); j++) {
                    roomList.get(j).setCheck(false);
                }
                roomList.get(position).setCheck(true);
                roomAdapter.notifyDataSetChanged();
            }
        });

        facilityRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        facilityAdapter = new FacilityAdapter(this, facilityList);
        facilityRecyclerView.setAdapter(facilityAdapter);

        zoneRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        zoneAdapter = new ZoneAdapter(this, zoneList);
        zoneRecyclerView.setAdapter(zoneAdapter);

        ruleRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        ruleAdapter = new RuleAdapter(this, ruleList);
        ruleRecyclerView.setAdapter(ruleAdapter);

        // The two room-type options are added only when the config exists, even though they do not
        // come from it.
        if (configHouseObj != null) {
            HouseTypeBean wholeHouseBean = new HouseTypeBean();
            HouseTypeBean singleRoomBean = new HouseTypeBean();
            wholeHouseBean.setCheck(false);
            wholeHouseBean.setId(1);
            wholeHouseBean.setName("整套房源");
            singleRoomBean.setCheck(false);
            singleRoomBean.setId(2);
            singleRoomBean.setName("独立房间");

            roomList.add(wholeHouseBean);
            roomList.add(singleRoomBean);
            roomAdapter.notifyDataSetChanged();

            // A "more" link is shown only when there are over three entries. Five facilities show
            // it, and exactly three hide it.
            tvFacilityRight.setVisibility(configHouseObj.getHouseFacility().size() > 3 ? View.VISIBLE : View.GONE);
            facilityList.addAll(configHouseObj.getHouseFacility());
            facilityAdapter.notifyDataSetChanged();

            tvZoneRight.setVisibility(configHouseObj.getHouseZone().size() > 3 ? View.VISIBLE : View.GONE);
            zoneList.addAll(configHouseObj.getHouseZone());
            zoneAdapter.notifyDataSetChanged();

            tvRuleRight.setVisibility(configHouseObj.getHouseRule().size() > 3 ? View.VISIBLE : View.GONE);
            ruleList.addAll(configHouseObj.getHouseRule());
            ruleAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled. The "calendar" extra replaces dateList, and the labels are
        // redrawn at once; a "more" screen's "list" replaces its category with the full list and
        // its check flags.
        if (requestCode == CALENDAR_CODE && resultCode == Activity.RESULT_OK) {
            dateList = data.getParcelableArrayListExtra("calendar");
            updateDate();
        } else if (requestCode <= 4 && resultCode == Activity.RESULT_OK) {
            List list = requestCode == 1 ? roomList : requestCode == 2 ? facilityList : requestCode == 3 ? zoneList : ruleList;
            list.clear();
            list.addAll(data.getParcelableArrayListExtra("list"));
            (requestCode == 1 ? roomAdapter : requestCode == 2 ? facilityAdapter : requestCode == 3 ? zoneAdapter : ruleAdapter).notifyDataSetChanged();
        }
    }

    /**
     * These BaseActivity hooks are left empty because all setup happens in onCreate.
     */
    @Override
    public void initViews() {

    }

    @Override
    public void initListeners() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        // The four "more" links open their own filter screens with request codes 1 to 4, each on
        // this screen's current list.
        switch (v.getId()) {
            case R.id.rlDateTime:
                CalendarActivity.launcher(this, CALENDAR_CODE);
                break;
            case R.id.tvRoomRight:
                FilterRoomActivity.launcher(this, 1, new ArrayList<>(roomList));
                break;
            case R.id.tvFacilityRight:
                FilterFacilityActivity.launcher(this, 2, new ArrayList<>(facilityList));
                break;
            case R.id.tvZoneRight:
                FilterZoneActivity.launcher(this, 3, new ArrayList<>(zoneList));
                break;
            case R.id.tvRuleRight:
                FilterRuleActivity.launcher(this, 4, new ArrayList<>(ruleList));
                break;
            default:
                // toolbar navigation: return the chosen filters
                result();
                break;
        }
    }

    /**
     * The local lists hide the fields with the same names, so the loops read the fields through
     * this. Each category gets a new list of only the checked beans. A category with nothing
     * checked is sent as an empty list, not null.
     */
    private void result() {
        HouseRequest houseRequest = new HouseRequest();

        List<HouseTypeBean> roomList = new ArrayList<>();
        List<ConfigHouseObj.HouseFacilityBean> facilityList = new ArrayList<>();
        List<ConfigHouseObj.HouseZoneBean> zoneList = new ArrayList<>();
        List<ConfigHouseObj.HouseRuleBean> ruleList = new ArrayList<>();
        List<CheckBean> checkList = new ArrayList<>();

        for (CheckBean bean : this.checkList) {
            if (bean.isCheck()) {
                checkList.add(bean);
            }
        }

        for (HouseTypeBean bean : this.roomList) {
            if (bean.isCheck()) {
                roomList.add(bean);
            }
        }

        for (ConfigHouseObj.HouseFacilityBean bean : this.facilityList) {
            if (bean.isCheck()) {
                facilityList.add(bean);
            }
        }

        for (ConfigHouseObj.HouseZoneBean bean : this.zoneList) {
            if (bean.isCheck()) {
                zoneList.add(bean);
            }
        }

        for (ConfigHouseObj.HouseRuleBean bean : this.ruleList) {
            if (bean.isCheck()) {
                ruleList.add(bean);
            }
        }

        houseRequest.setFacilityList(facilityList);
        houseRequest.setZoneList(zoneList);
        // The head-count list comes from single-choice selection, so it holds at most one
        // CheckBean.
        houseRequest.setHeadCount(checkList);
        houseRequest.setTypeList(roomList);
        houseRequest.setRuleList(ruleList);
        houseRequest.setDateSection(dateList);
        houseRequest.setPriceMin(priceMin);
        houseRequest.setPriceMax(priceMax);

        Intent intent = new Intent();
        intent.putExtra("request", houseRequest);
        // setResult has to come before finish() so the caller gets this intent with RESULT_OK.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }
}
