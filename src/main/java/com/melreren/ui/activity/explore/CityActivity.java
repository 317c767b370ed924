/*
 * Lets the user choose a city and an area for browsing, and saves the choice through CityUtil when
 * leaving. Cities come from the first house-area entry of the house config and are shown in a
 * four-column grid. Tapping a city makes it current and clears the area. The switch label opens a
 * picker of the current city's areas and records the one chosen. Meanwhile a Baidu location client
 * asks for a fix, shows the located city in a label, and stops. cityData, taken from the CityUtil
 * singleton, is the state the grid, the picker and the back view read and write.
 */
package com.melreren.ui.activity.explore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.melreren.R;
import com.melreren.bean.ConfigHouseObj;
import com.melreren.bean.PlacesBean;
import com.melreren.recycler.BaseRecyclerAdapter;
import com.melreren.recycler.BaseViewHolder;
import com.melreren.ui.base.BaseActivity;
import com.melreren.util.CityUtil;
import com.melreren.util.PickerUtils;

import java.util.ArrayList;
import java.util.List;

public class CityActivity extends BaseActivity implements View.OnClickListener {

    private TextView tvLocationCity;
    private RecyclerView cityRecyclerView;

    private CityAdapter cityAdapter;
    /**
     * Cities from the first house-area entry. Grid positions index this list, which the adapter
     * shares.
     */
    private List<PlacesBean> dataList = new ArrayList<>();
    /**
     * Created and started in onCreate. It is stopped after the first location callback, or in
     * onDestroy if still running.
     */
    private LocationClient mLocationClient = null;
    //要切换的城市名 要切换到的区域
    private TextView tvCurrentCity, tvSwitch;
    /**
     * Working copy of the chosen city and area. Grid clicks and the area picker write to it, and
     * it is saved only when the back view is pressed.
     */
    private CityUtil.CityData cityData;
    private int area;
    private View rlBack;

    private ConfigHouseObj configHouseObj;

    public static void launcher(Fragment fragment, int requestCode){
        Intent intent = new Intent(fragment.getActivity(), CityActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city);
        configHouseObj = ConfigHouseObj.getConfigHouseObj();
        tvLocationCity = (TextView) findViewById(R.id.tvLocationCity);
        rlBack = findViewById(R.id.rlBack);
        tvSwitch = (TextView) findViewById(R.id.tvSwitch);
        tvCurrentCity = (TextView) findViewById(R.id.tvCurrentCity);

        cityRecyclerView = (RecyclerView) findViewById(R.id.cityRecyclerView);
        //声明LocationClient类
        mLocationClient = new LocationClient(this);
        //注册监听函数
        mLocationClient.registerLocationListener(new BDLocationListener() {

            @Override
            public void onReceiveLocation(BDLocation location) {
                // Stopping after the first result turns the repeating 1000 ms request set below
                // into a single lookup.
                Log.w("BaiduSdk", String.valueOf(location.getCity()));
                // The located city is only displayed; it does not change cityData or the
                // current-city label.
                updateCity(location.getCity());
                mLocationClient.stop();
            }

        });

        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //可选，设置定位模式，默认高精度
//LocationMode.Hight_Accuracy：高精度；
//LocationMode. Battery_Saving：低功耗；
//LocationMode. Device_Sensors：仅使用设备；

        option.setCoorType("gcj02");
        //可选，设置返回经纬度坐标类型，默认gcj02
//gcj02：国测局坐标；
//bd09ll：百度经纬度坐标；
//bd09：百度墨卡托坐标；
//海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标

        option.setScanSpan(1000);
        //可选，设置发起定位请求的间隔，int类型，单位ms
//如果设置为0，则代表单次定位，即仅定位一次，默认为0
//如果设置非0，需设置1000ms以上才有效

        option.setIsNeedAddress(true);
        //可选，设置是否需要地址信息，默认不需要

        mLocationClient.setLocOption(option);

        mLocationClient.start();

        rlBack.setOnClickListener(this);
        tvSwitch.setOnClickListener(this);

        // Only the first house-area entry is read, so getHouseArea must return a non-empty list. A
        // null city list leaves the grid empty.
        List<PlacesBean> houseAreaBeans = configHouseObj.getHouseArea();
        if(houseAreaBeans.get(0) != null){
            List<PlacesBean> cityList = houseAreaBeans.get(0).getPlaces();
            if(cityList != null){
                dataList.addAll(cityList);
            }
        }

        cityData = CityUtil.getInstance().getCityData();

        cityAdapter = new CityAdapter(this, dataList);
        // Four cities per row.
        cityRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        cityRecyclerView.setNestedScrollingEnabled(false);
        cityRecyclerView.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                PlacesBean city = dataList.get(position);
                tvCurrentCity.setText(city.getName());
                cityData.setCityName(city.getName());
                cityData.setCityId(city.getId());
                // Choosing a city drops any area picked before: the area id becomes 0, the area
                // name becomes empty, and the switch label returns to its prompt.
                cityData.setAreaId(0);
                cityData.setAreaName("");
                tvSwitch.setText("切换区域");
            }
        });

        // Starts from the saved choice. When no area name is saved, the switch shows its prompt.
        tvCurrentCity.setText(cityData.getCityName());
        tvSwitch.setText(!TextUtils.isEmpty(cityData.getAreaName()) ? cityData.getAreaName() : "切换区域");


    }

    private void updateCity(final String city) {
        // runOnUiThread posts the label update to the main thread, or runs it at once when already
        // there. This lets the location listener call this method from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // String.valueOf shows a null city as the text "null".
                tvLocationCity.setText(String.valueOf(city));
                tvLocationCity.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Stops a client that is still running, for example when the screen closes before any
        // location has arrived.
        if(mLocationClient.isStarted()){
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    private int index = 0;

    /**
     * Saves cityData and always reports RESULT_OK, whether or not anything changed.
     */
    private void result() {
        CityUtil.getInstance().save(cityData);
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlBack: {
                result();
                break;
            }
            case R.id.tvSwitch: {
                List<String> list = new ArrayList<>();
                final List<PlacesBean> areaList = new ArrayList<PlacesBean>();
                // Looks for the city whose name equals the current-city label and takes its areas.
                // The first match wins.
                List<PlacesBean> houseAreaBeans = configHouseObj.getHouseArea();
                if(houseAreaBeans.get(0) != null && houseAreaBeans.get(0).getPlaces() != null){
                    List<PlacesBean> cityList = houseAreaBeans.get(0).getPlaces();
                    for (PlacesBean cityBean:
                            cityList) {
                        if(tvCurrentCity.getText().equals(cityBean.getName())){
                            areaList.addAll(cityBean.getPlaces());
                            break;
                        }
                    }
                }

                // If no city matches or the city has no areas, no picker opens and the switch
                // label stays as it is.
                if(areaList.size() == 0){
                    break;
                }

                for (PlacesBean areaBean :
                        areaList) {
                    list.add(areaBean.getName());
                }

                if (list.size() > 0) {
                    PickerUtils.showOptionPicker(CityActivity.this, list, new PickerUtils.OnOptionPickerListener() {
                        @Override
                        public void onOptionPicked(int position, String option) {
                            index = position;
                            tvSwitch.setText(option);
                            // position indexes areaList, which lines up with list because list was
                            // built from it in the same order. Example: picking the third name
                            // reads areaList.get(2) and takes the city id from that area's parent.
                            PlacesBean placesBean = areaList.get(position);
                            cityData.setAreaName(placesBean.getName());
                            cityData.setAreaId(placesBean.getId());
                            cityData.setCityId(placesBean.getParent());
                        }
                    });

                }

                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Grid adapter over the activity's dataList. It keeps the same list object, so the cities
     * added before setAdapter are the ones shown.
     */
    class CityAdapter extends BaseRecyclerAdapter<CityViewHolder> {

        private LayoutInflater mInflater;
        private List<PlacesBean> dataList;

        public CityAdapter(Context mContext, List<PlacesBean> data) {
            this.mInflater = LayoutInflater.from(mContext);
            this.dataList = data;
        }

        @Override
        public CityViewHolder onBaseCreateViewHolder(ViewGroup parent, int viewType) {
            return new CityViewHolder(mInflater.inflate(R.layout.item_city, parent, false));
        }

        @Override
        public void onBaseBindViewHolder(CityViewHolder holder, int position) {
            holder.bind(dataList.get(position));
        }

        @Override
        public int getContentItemCount() {
            return dataList.size();
        }
    }

    /**
     * Shows one city name in a grid cell.
     */
    class CityViewHolder extends BaseViewHolder {

        private TextView tvCity;

        public CityViewHolder(View itemView) {
            super(itemView);
            tvCity = (TextView) itemView.findViewById(R.id.tvCity);
        }

        public void bind(PlacesBean city) {
            tvCity.setText(city.getName());
        }
    }
}
