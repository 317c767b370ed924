/*
 * Collects the address of a listing being released: country, city and area from cascading pickers,
 * plus typed place, street and house-number fields, then writes them onto the listing and moves
 * on. Each picked option's position is kept as the tag of its TextView, and the city and area
 * lists are chosen from the country and city positions read back from those tags. loadData fills
 * the form from edit data by looking up key positions; nextStep checks that every part is filled,
 * turns the three positions into ids from the app's house area config and starts FaBu_SS_Activity.
 * A HouseReleaseEvent closes the screen.
 */
package com.melreren.ui.activity.release;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreren.R;
import com.melreren.app.MyApplication;
import com.melreren.bean.HouseSourceDetailObj;
import com.melreren.bean.HouseSourceObj;
import com.melreren.eventbus.HouseReleaseEvent;
import com.melreren.ui.base.BasicActivity;
import com.melreren.util.HouseReleaseConfigUtil;
import com.melreren.util.PickerUtils;
import com.melreren.util.ToastUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FaBu_WZ_Activity extends BasicActivity {

    private RelativeLayout fabu_wz_backRela;
    private TextView fabu_wz_nextbtn;
    private RelativeLayout house_release_address_country_rl;
    private RelativeLayout house_release_address_city_rl;
    private RelativeLayout house_release_address_area_rl;
    /**
     * The tags of these three TextViews hold the picked positions; the matching RelativeLayouts
     * are the tap targets that open the pickers.
     */
    private TextView house_release_address_country_tv;
    private TextView house_release_address_city_tv;
    private TextView house_release_address_area_tv;
    private EditText house_release_address_slice_area_et;
    private RelativeLayout house_release_address_slice_area_rl;
    private EditText house_release_address_street_et;
    private EditText house_release_address_house_num_et;

    /**
     * Listing from the "data" extra; nextStep sets its address fields before passing it on.
     */
    private HouseSourceObj houseSourceObj;

    @Override
    protected int getContentView() {
        return R.layout.activity_fabu_wz;
    }

    @Override
    protected void initVariables(Bundle savedInstanceState) {
        houseSourceObj = (HouseSourceObj) getIntent().getSerializableExtra("data");
        // Paired with the unregister in onDestroy so onMessageEvent can close this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initViews() {
        fabu_wz_backRela = (RelativeLayout) findViewById(R.id.fabu_wz_backRela);
        fabu_wz_nextbtn = (TextView) findViewById(R.id.fabu_wz_nextbtn);
        house_release_address_country_rl = (RelativeLayout) findViewById(R.id.house_release_address_country_rl);
        house_release_address_city_rl = (RelativeLayout) findViewById(R.id.house_release_address_city_rl);
        house_release_address_area_rl = (RelativeLayout) findViewById(R.id.house_release_address_area_rl);
        house_release_address_country_tv = (TextView) findViewById(R.id.house_release_address_country_tv);
        house_release_address_city_tv = (TextView) findViewById(R.id.house_release_address_city_tv);
        house_release_address_area_tv = (TextView) findViewById(R.id.house_release_address_area_tv);
        house_release_address_slice_area_et = (EditText) findViewById(R.id.house_release_address_slice_area_et);
        house_release_address_slice_area_rl = (RelativeLayout) findViewById(R.id.house_release_address_slice_area_rl);
        house_release_address_street_et = (EditText) findViewById(R.id.house_release_address_street_et);
        house_release_address_house_num_et = (EditText) findViewById(R.id.house_release_address_house_num_et);

        initEvents();
    }


    @Override
    protected void initEvents() {
        fabu_wz_backRela.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        fabu_wz_nextbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextStep();
            }
        });

        house_release_address_country_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The country list needs no parent position.
                showSelectType(HouseReleaseConfigUtil.getHouseCountryDisplayArray(), house_release_address_country_tv);
            }
        });

        house_release_address_city_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The city list depends on the chosen country index, which falls back to 0 when
                // none is set.
                showSelectType(HouseReleaseConfigUtil.getHouseCityDisplayArray(getCountryIndex()), house_release_address_city_tv);
            }
        });

        house_release_address_area_rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Area options depend on both the country and the city position, each read as 0
                // when unset.
                showSelectType(HouseReleaseConfigUtil.getHouseAreaDisplayArray(getCountryIndex(), getCityIndex()), house_release_address_area_tv);
            }
        });


    }


    @Override
    protected void loadData() {
        //如果是编辑
        HouseSourceDetailObj editObj = (HouseSourceDetailObj) getIntent().getSerializableExtra("editData");
        if (editObj != null) {
            try {
                // indexOf gives -1 for a key not in the list; get(-1) then throws, the catch below
                // ends the fill, and every field after that point stays empty.
                int countryTag = HouseReleaseConfigUtil.getHouseCountryKeyArray().indexOf(editObj.getCountry());
                String countryText = HouseReleaseConfigUtil.getHouseCountryDisplayArray().get(countryTag);
                house_release_address_country_tv.setTag(countryTag);
                house_release_address_country_tv.setText(countryText);

                // The city key list is chosen with the country position just found, and the area
                // list with both positions.
                int cityTag = HouseReleaseConfigUtil.getHouseCityKeyArray(countryTag).indexOf(editObj.getCity());
                String cityText = HouseReleaseConfigUtil.getHouseCityDisplayArray(countryTag).get(cityTag);
                house_release_address_city_tv.setTag(cityTag);
                house_release_address_city_tv.setText(cityText);

                int areaTag = HouseReleaseConfigUtil.getHouseAreaKeyArray(countryTag, cityTag).indexOf(editObj.getArea());
                String areaText = HouseReleaseConfigUtil.getHouseAreaDisplayArray(countryTag, cityTag).get(areaTag);
                house_release_address_area_tv.setTag(areaTag);
                house_release_address_area_tv.setText(areaText);

                house_release_address_slice_area_et.setText(editObj.getPlace());
                house_release_address_street_et.setText(editObj.getStreet());
                house_release_address_house_num_et.setText(editObj.getEstate());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    //显示列表选择
    public void showSelectType(final List<String> strings, final TextView textView) {
        PickerUtils.showOptionPicker(this, strings, new PickerUtils.OnOptionPickerListener() {
            @Override
            public void onOptionPicked(final int position, String option) {
                // The position is stored as an Integer tag, which the index getters and nextStep
                // read back through toString.
                textView.setText(option);
                textView.setTag(position);
                // A chosen country makes the earlier city and area indexes meaningless, and a chosen
                // city the area, so they are cleared; a picker closed without a choice keeps them.
                if (textView == house_release_address_country_tv) {
                    house_release_address_city_tv.setText("");
                    house_release_address_city_tv.setTag("");
                }
                // Example: picking a city clears the area only, picking a country clears both city
                // and area, and picking an area clears nothing.
                if (textView != house_release_address_area_tv) {
                    house_release_address_area_tv.setText("");
                    house_release_address_area_tv.setTag("");
                }
            }
        });
    }


    //国家position
    private int getCountryIndex() {
        // A null tag throws on toString and an empty tag fails to parse; both are caught and give
        // 0, so an unset picker reads as the first entry.
        try {
            return Integer.parseInt(house_release_address_country_tv.getTag().toString());
        } catch (Exception e) {
        }
        return 0;
    }

    ;

    //城市position
    private int getCityIndex() {
        try {
            // Same fallback: no city picked, or a city cleared by a new country, reads as position
            // 0.
            return Integer.parseInt(house_release_address_city_tv.getTag().toString());
        } catch (Exception e) {

        }
        return 0;
    }

    ;


    //区域position
    private int getAreaIndex() {
        try {
            // Only nextStep reads this, after the empty checks, so there the tag always parses and
            // the 0 fallback is not used.
            return Integer.parseInt(house_release_address_area_tv.getTag().toString());
        } catch (Exception e) {

        }
        return 0;
    }

    ;


    /**
     * Any posted HouseReleaseEvent closes this step, delivered on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(HouseReleaseEvent hre) {
        finish();
    }


    private void nextStep() {
        // getTag() is null until a picker choice or edit data sets it, and "" once a parent change
        // cleared it; both count as empty for the check below.
        String countryTag = house_release_address_country_tv.getTag() == null ? "" : house_release_address_country_tv.getTag().toString();
        String cityTag = house_release_address_city_tv.getTag() == null ? "" : house_release_address_city_tv.getTag().toString();
        String areaTag = house_release_address_area_tv.getTag() == null ? "" : house_release_address_area_tv.getTag().toString();
        String sliceAreaStr = house_release_address_slice_area_et.getText().toString();
        String streetStr = house_release_address_street_et.getText().toString();
        String houseNumStr = house_release_address_house_num_et.getText().toString();


        // Every part must be present: an unset or cleared picker, or any empty text field, stops
        // here with a toast and no navigation.
        if (TextUtils.isEmpty(countryTag) || TextUtils.isEmpty(cityTag) ||
                TextUtils.isEmpty(areaTag) || TextUtils.isEmpty(sliceAreaStr) ||
                TextUtils.isEmpty(streetStr) || TextUtils.isEmpty(houseNumStr)) {
            ToastUtils.showShortToast(getApplicationContext(), "请填写完整地址信息");
            return;
        }


        // Positions index the house area tree of the app config: country at the top, its places as
        // cities, and their places as areas. Example: tags 1, 0 and 2 take area 2 of city 0 of
        // country 1, and each id is turned into text.
        try {
            String country = MyApplication.getInstance().getHouseConfigObj().getHouseArea()
                    .get(getCountryIndex()).getId() + "";

            String city = MyApplication.getInstance().getHouseConfigObj().getHouseArea()
                    .get(getCountryIndex()).getPlaces().get(getCityIndex()).getId() + "";

            String area = MyApplication.getInstance().getHouseConfigObj().getHouseArea()
                    .get(getCountryIndex()).getPlaces().get(getCityIndex())
                    .getPlaces().get(getAreaIndex()).getId() + "";

            houseSourceObj.setCountry(country);
            houseSourceObj.setCity(city);
            houseSourceObj.setArea(area);
            // The typed fields are stored exactly as entered, without trimming.
            houseSourceObj.setPlace(sliceAreaStr);
            houseSourceObj.setStreet(streetStr);
            houseSourceObj.setEstate(houseNumStr);

            Log.e("house", "country=" + houseSourceObj.getCountry());
            Log.e("house", "city=" + houseSourceObj.getCity());
            Log.e("house", "area=" + houseSourceObj.getArea());
            Log.e("house", "sliceArea=" + houseSourceObj.getPlace());
            Log.e("house", "street=" + houseSourceObj.getStreet());
            Log.e("house", "estate=" + houseSourceObj.getEstate());

            Bundle bundle;
            // Building on the incoming extras carries keys such as "editData" on to the next step,
            // with "data" replaced by the updated listing.
            if (getIntent().getExtras() == null) {
                bundle = new Bundle();
            } else {
                bundle = getIntent().getExtras();
            }
            bundle.putSerializable("data", houseSourceObj);
            startActivity(FaBu_SS_Activity.class, bundle);
        } catch (Exception e) {
            // Any failure in the lookups or setters is only printed; the screen stays open and
            // nothing is passed on.
            e.printStackTrace();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
