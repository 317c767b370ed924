/*
 * Stand-in for the AndroidPicker library (cn.qqtheme.framework), which no registry serves. Written
 * for this app from what it calls: linked province / city / county columns.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import cn.qqtheme.framework.entity.Area;
import cn.qqtheme.framework.entity.City;
import cn.qqtheme.framework.entity.County;
import cn.qqtheme.framework.entity.Province;
import cn.qqtheme.framework.widget.WheelView;

/**
 * 省市区选择器. Choosing a province refills the city column, choosing a city refills the county
 * column (each starting at its first row). On 确定 the listener gets the three chosen entries; the
 * county is null when the city has none. Nothing is reported when there is no province or city.
 */
public class AddressPicker extends WheelPicker {

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final List<Province> provinces;
    private int provinceIndex = 0;
    private int cityIndex = 0;
    private int countyIndex = 0;
    private WheelView provinceView;
    private WheelView cityView;
    private WheelView countyView;
    private OnAddressPickListener onAddressPickListener;

    public AddressPicker(Activity activity, List<Province> provinces) {
        super(activity);
        this.provinces = provinces;
    }

    /**
     * Preselects by name (areaName). A name that is empty or not found selects the first row.
     */
    public void setSelectedItem(String province, String city, String county) {
        provinceIndex = indexOf(provinces, province);
        cityIndex = indexOf(citiesOf(provinceIndex), city);
        countyIndex = indexOf(countiesOf(provinceIndex, cityIndex), county);
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.onAddressPickListener = listener;
    }

    private static int indexOf(List<? extends Area> areas, String name) {
        if (TextUtils.isEmpty(name)) {
            return 0;
        }
        for (int i = 0; i < areas.size(); i++) {
            if (name.equals(areas.get(i).getAreaName())) {
                return i;
            }
        }
        return 0;
    }

    private List<City> citiesOf(int index) {
        if (index < 0 || index >= provinces.size() || provinces.get(index).getCities() == null) {
            return new ArrayList<>();
        }
        return provinces.get(index).getCities();
    }

    private List<County> countiesOf(int provinceIdx, int cityIdx) {
        List<City> cities = citiesOf(provinceIdx);
        if (cityIdx < 0 || cityIdx >= cities.size() || cities.get(cityIdx).getCounties() == null) {
            return new ArrayList<>();
        }
        return cities.get(cityIdx).getCounties();
    }

    private static List<String> namesOf(List<? extends Area> areas) {
        List<String> names = new ArrayList<>();
        for (Area area : areas) {
            names.add(area.getAreaName());
        }
        return names;
    }

    @Override
    protected View makeCenterView() {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        provinceView = createWheelView();
        cityView = createWheelView();
        countyView = createWheelView();
        layout.addView(provinceView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(cityView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        layout.addView(countyView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        provinceView.setItems(namesOf(provinces), provinceIndex);
        cityView.setItems(namesOf(citiesOf(provinceIndex)), cityIndex);
        countyView.setItems(namesOf(countiesOf(provinceIndex, cityIndex)), countyIndex);

        provinceView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                cityView.setItems(namesOf(citiesOf(index)), 0);
                countyView.setItems(namesOf(countiesOf(index, 0)), 0);
            }
        });
        cityView.setOnItemSelectListener(new WheelView.OnItemSelectListener() {
            @Override
            public void onSelected(int index) {
                countyView.setItems(namesOf(countiesOf(provinceView.getSelectedIndex(), index)), 0);
            }
        });
        return layout;
    }

    @Override
    protected void onSubmit() {
        int p = provinceView.getSelectedIndex();
        int c = cityView.getSelectedIndex();
        int d = countyView.getSelectedIndex();
        if (p < 0 || c < 0 || onAddressPickListener == null) {
            return;
        }
        Province province = provinces.get(p);
        City city = citiesOf(p).get(c);
        County county = d < 0 ? null : countiesOf(p, c).get(d);
        onAddressPickListener.onAddressPicked(province, city, county);
    }
}
