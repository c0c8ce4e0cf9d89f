/*
 * Shows province, city and county wheels in a bottom dialog. Turning the province wheel refills
 * the city wheel and fills the county wheel from that province's first city. Turning the city
 * wheel refills the county wheel. Confirm reads the three wheel positions back into the lists and
 * calls the listener only when a county was found.
 */
package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Small replacement for AndroidPicker's AddressPicker (qqtheme, not served): a bottom dialog with three linked
 * wheels, province, city and county, and cancel/confirm buttons.
 */
public class AddressPicker {
    public static class Area {
        private String areaId;
        private String areaName;

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getAreaName() {
            return areaName;
        }

        public void setAreaName(String areaName) {
            this.areaName = areaName;
        }
    }

    public static class Province extends Area {
        private ArrayList<City> cities = new ArrayList<>();

        public ArrayList<City> getCities() {
            return cities;
        }

        public void setCities(ArrayList<City> cities) {
            this.cities = cities;
        }
    }

    public static class City extends Area {
        private ArrayList<County> counties = new ArrayList<>();

        public ArrayList<County> getCounties() {
            return counties;
        }

        public void setCounties(ArrayList<County> counties) {
            this.counties = counties;
        }
    }

    public static class County extends Area {
    }

    public interface OnAddressPickListener {
        void onAddressPicked(Province province, City city, County county);
    }

    private final Activity activity;
    private final ArrayList<Province> provinces;
    private OnAddressPickListener listener;
    private int textSize = 16;
    private int lineColor = Color.LTGRAY;
    private int focusColor = Color.BLACK;
    private int cancelColor = Color.BLACK;
    private int submitColor = Color.BLACK;

    public AddressPicker(Activity activity, ArrayList<Province> provinces) {
        this.activity = activity;
        this.provinces = provinces;
    }

    public void setTextSize(int sp) {
        textSize = sp;
    }

    /**
     * In this stub the line colour paints the button bar above the wheels, whereas AndroidPicker
     * uses it for the divider lines around the selected row.
     */
    public void setLineColor(int color) {
        lineColor = color;
    }

    /**
     * In this stub normalColor is ignored and every row takes focusColor, unlike AndroidPicker,
     * which draws unselected rows in normalColor.
     */
    public void setTextColor(int focusColor, int normalColor) {
        this.focusColor = focusColor;
    }

    public void setCancelTextColor(int color) {
        cancelColor = color;
    }

    public void setSubmitTextColor(int color) {
        submitColor = color;
    }

    public void setOnAddressPickListener(OnAddressPickListener listener) {
        this.listener = listener;
    }

    private NumberPicker wheel() {
        NumberPicker wheel = new NumberPicker(activity);
        wheel.setWrapSelectorWheel(false);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setTextColor(focusColor);
        wheel.setTextSize(textSize * activity.getResources().getDisplayMetrics().scaledDensity);
        return wheel;
    }

    private static void fill(NumberPicker wheel, List<? extends Area> areas) {
        String[] names = new String[Math.max(1, areas.size())];
        names[0] = "";
        for (int i = 0; i < areas.size(); i++) names[i] = areas.get(i).getAreaName();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }

    public void show() {
        if (provinces.isEmpty()) return;
        final NumberPicker provinceWheel = wheel();
        final NumberPicker cityWheel = wheel();
        final NumberPicker countyWheel = wheel();
        fill(provinceWheel, provinces);
        fill(cityWheel, provinces.get(0).getCities());
        fill(countyWheel, provinces.get(0).getCities().isEmpty() ? new ArrayList<County>() : provinces.get(0).getCities().get(0).getCounties());
        provinceWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                List<City> cities = provinces.get(newVal).getCities();
                fill(cityWheel, cities);
                fill(countyWheel, cities.isEmpty() ? new ArrayList<County>() : cities.get(0).getCounties());
            }
        });
        cityWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                fill(countyWheel, provinces.get(provinceWheel.getValue()).getCities().get(newVal).getCounties());
            }
        });
        LinearLayout wheels = new LinearLayout(activity);
        for (NumberPicker w : new NumberPicker[]{provinceWheel, cityWheel, countyWheel}) {
            wheels.addView(w, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        PickerDialog.show(activity, lineColor, cancelColor, submitColor, wheels, new Runnable() {
            @Override
            public void run() {
                Province province = provinces.get(provinceWheel.getValue());
                City city = province.getCities().isEmpty() ? null : province.getCities().get(cityWheel.getValue());
                County county = city == null || city.getCounties().isEmpty() ? null : city.getCounties().get(countyWheel.getValue());
                if (listener != null && county != null) listener.onAddressPicked(province, city, county);
            }
        });
    }
}
