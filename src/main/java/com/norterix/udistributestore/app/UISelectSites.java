/*
 * Lets the user pick a delivery city, either from a server-supplied list grouped by pinyin key or
 * from the city resolved from the device's position. onCreate starts location updates, wires the
 * views and launches the "get" async task; onAsyncTaskEnd sends the "get" reply to onSitesLoaded,
 * which builds CitySiteAdapter, and turns the "location" reply into a tappable locationText. A
 * city whose IsShowDis is "1" first has its districts fetched over HTTP and shown in a popup.
 * Every selection path ends in selectCity, which updates the Session singleton, clears the cart
 * and broadcasts "change_city" when the choice differs; saveSelection then persists to the
 * "Setting" preferences and finishes with RESULT_OK.
 */
package com.norterix.udistributestore.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.app.base.BaseUI;
import com.norterix.udistributestore.controls.MyLetterListView;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EDistricts;
import com.norterix.udistributestore.entity.model.ESites;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CartManager;
import com.norterix.udistributestore.utils.DialogManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UISelectSites extends BaseUI implements View.OnClickListener, AdapterView.OnItemClickListener, AMapLocationListener {
    /**
     * Name passed in through the "city" extra, trimmed; getView compares each row's name with it
     * to mark the current city. Empty when no extra was given.
     */
    private String currentCity = "";
    private ListView cityListView;
    private TextView locationText;
    private AMapLocationClient locationClient;
    /**
     * Rebuilt by CitySiteAdapter's constructor; maps a group key to the list position that
     * LetterListener scrolls to.
     */
    public HashMap<String, Integer> letterIndex = new HashMap<>();
    private TextView titleText;
    private ImageView backButton;

    private ImageView settingButton;
    /**
     * Flat list fed to the adapter: each group's header item followed by its cities, in the order
     * groups first appeared, with the "#" group left out.
     */
    private List<ESites> sitesList;

    private MyLetterListView letterListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLocation();
        initViews();
        // The "get" task loads the full city list; its start shows the loading dialog and its end
        // hands the reply to onSitesLoaded.
        executeAsyncTask("get");
    }

    private void initLocation() {
        locationClient = new AMapLocationClient(this);
        AMapLocationClientOption locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // The AMapLocationClient is stopped, through stopLocation(), once a "location" reply arrives,
        // or when the screen is destroyed.
        // Until then it keeps reporting, and each report starts a new "location" task.
        locationOption.setInterval(10000L);
        locationOption.setNeedAddress(true);
        locationOption.setWifiActiveScan(true);
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    private void initViews() {
        cityListView = (ListView) findViewById(R.id.city_listview);
        locationText = (TextView) findViewById(R.id.selectcity_location_message);
        currentCity = getIntent().getStringExtra("city");
        // getStringExtra can return null; TextUtils.isEmpty covers null, so the trim below never
        // runs on null.
        if (TextUtils.isEmpty(currentCity)) {
            currentCity = "";
        }
        currentCity = currentCity.trim();
        letterListView = (MyLetterListView) findViewById(R.id.MyLetterListView01);
        letterListView.setOnTouchingLetterChangedListener(new LetterListener());
        titleText = (TextView) findViewById(R.id.txt_titmain);
        backButton = (ImageView) findViewById(R.id.imgview_back);
        settingButton = (ImageView) findViewById(R.id.imgview_set);
        titleText.setText(R.string.title_setcity);
        backButton.setImageResource(R.drawable.ic_baseclose);
        backButton.setOnClickListener(this);
        settingButton.setVisibility(View.GONE);
        backButton.setOnClickListener(this);
        locationText.setOnClickListener(this);
    }

    /**
     * Runs only when the reply head's RspCode is "1". Citys entries are grouped by their PY value
     * in arrival order (LinkedHashMap), each group getting a header ESites carrying only the key,
     * then flattened. Example: entries keyed A, B, A give [headerA, a1, a2, headerB, b1]. Entries
     * keyed "#" go to hotSites instead, with the nameless header dropped. With an empty or absent
     * Citys array no adapter is set.
     */
    public void onSitesLoaded(ApiMessage msg) {
        if (msg.getHead() != null && msg.getHead().getRspCode().equals("1")) {
            sitesList = new ArrayList<ESites>();
            List<ESites> hotSites = new ArrayList<ESites>();
            Map<String, List<ESites>> sitesListMap = new LinkedHashMap<String, List<ESites>>();

            JSONArray siteArr = msg.getBody().optJSONArray("Citys");
            if (siteArr != null && siteArr.length() > 0) {
                for (int i = 0; i < siteArr.length(); i++) {
                    JSONObject obj = siteArr.optJSONObject(i);
                    ESites site = new ESites();
                    site.setCode(obj.optString("Code"));
                    site.setId(obj.optString("Id"));
                    site.setName(obj.optString("Name"));
                    site.setKey(obj.optString("PY"));
                    String keyLetter = obj.optString("PY");
                    site.setIsShowDis(obj.optString("IsShowDis"));

                    // DC's YD and TD Text values are split on runs of spaces, so "a  b c" becomes
                    // ["a", "b", "c"]; TCode comes from TD's Code.
                    JSONObject dc = obj.optJSONObject("DC");
                    if (dc != null && dc.length() > 0) {
                        JSONObject yd = dc.optJSONObject("YD");
                        JSONObject td = dc.optJSONObject("TD");
                        site.setTCode(td.optString("Code"));
                        String ydText = yd.optString("Text");
                        String tdText = td.optString("Text");
                        site.setYD(ydText.split(" +"));
                        site.setTD(tdText.split(" +"));
                    }

                    // Later cities with an already seen key are appended to the existing group, so
                    // only the first city of a key creates a header.
                    if (sitesListMap.containsKey(keyLetter)) {
                        sitesListMap.get(keyLetter).add(site);
                    } else {
                        // first entry of a letter group is a header item carrying only the key
                        ESites acronymsite = new ESites();
                        acronymsite.setKey(obj.optString("PY"));
                        List<ESites> sites = new ArrayList<ESites>();
                        sites.add(acronymsite);
                        sites.add(site);
                        sitesListMap.put(keyLetter, sites);
                    }
                }

                for (String key : sitesListMap.keySet()) {
                    for (int i = 0; i < sitesListMap.get(key).size(); i++) {
                        ESites currsite = sitesListMap.get(key).get(i);
                        if ("#".equals(currsite.getKey())) {
                            if (!TextUtils.isEmpty(currsite.getName())) {
                                hotSites.add(currsite);
                            }
                        } else {
                            sitesList.add(currsite);
                        }
                    }
                }

                // The constructor also rebuilds letterIndex from this sitesList.
                CitySiteAdapter adapter = new CitySiteAdapter(this, sitesList);
                cityListView.setAdapter(adapter);
                cityListView.setOnItemClickListener(this);
            }
        }
    }

    @Override
    public void onAsyncTaskStart(String tag, Object[] params) {
        // Only the "get" task shows a loading dialog; "location" tasks run without one.
        if (tag.equals("get")) {
            DialogManager.getInstance().showLoading(this, getString(R.string.dialog_loading));
        }
    }

    @Override
    public Object onAsyncTaskInBackground(String tag, Object[] params) throws UnsupportedEncodingException {
        if (tag.equals("get")) {
            return ProductClient.getCityListAll();
        } else if (tag.equals("location")) {
            // params[0] is the province and params[1] the city, as packed by onLocationChanged.
            return ProductClient.getCityInfo((String) params[0], (String) params[1]);
        }
        return null;
    }

    @Override
    public void onAsyncTaskEnd(String status, String tag, Object[] params, Object result) {
        // Dismissed for every tag and also when the task returned null.
        DialogManager.getInstance().dismissLoading();
        if (result != null) {
            if (tag.equals("location")) {
                ApiMessage msg = (ApiMessage) result;
                // On success the resolved site is stored as locationText's tag so a tap can select
                // it, and location updates stop once a city is resolved.
                if (msg.getHead().getRspCode().equals("1")) {
                    JSONObject obj = msg.getBody().optJSONObject("City");
                    if (obj != null && obj.optString("Id") != null && obj.optString("Code") != null) {
                        ESites site = new ESites();
                        site.setCode(obj.optString("Code"));
                        site.setId(obj.optString("Id"));
                        site.setIsShowDis(obj.optString("IsShowDis"));
                        site.setName(obj.optString("Name"));
                        locationText.setText("当前城市为：" + obj.optString("Name"));
                        locationText.setTag(site);
                        locationClient.stopLocation();
                    }
                } else {
                    // Shows the queried city name, a space and the server message, and clears the
                    // tag so tapping the text does nothing.
                    locationText.setText((String) params[1] + ' ' + msg.getHead().getRspMsg());
                    locationText.setTag(null);
                    locationClient.stopLocation();
                }
            }
            if (tag.equals("get")) {
                onSitesLoaded((ApiMessage) result);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                tryExit();
                break;
            case R.id.selectcity_location_message:
                if (locationText.getTag() != null) {
                    onSiteSelected((ESites) locationText.getTag());
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only city rows carry a CityHolder tag; header rows carry a TagHolder, so taps on headers
        // are ignored.
        if (view.getTag() instanceof CityHolder) {
            CityHolder holder = (CityHolder) view.getTag();
            String Code = holder.site.getCode();
            // Taken from the row text, which getView set from the same site's name.
            String Name = holder.nameText.getText().toString();
            String Id = holder.site.getId();
            if (holder.site.getIsShowDis().equals("1")) {
                loadDistricts(holder.site);
            } else {
                selectCity(Code, Name, Id, "");
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false still lets the default back handling run after tryExit.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            tryExit();
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    public void tryExit() {
        // 0x0000 is MODE_PRIVATE. Leaving is allowed only once a non-empty "city" has been saved;
        // otherwise an alert asks the user to pick one and the screen stays.
        SharedPreferences localSP = this.getSharedPreferences("Setting", 0x0000);
        if (localSP.getString("city", "").equals("")) {
            DialogManager.getInstance().showAlert(mActivity, "提示", "请选择城市", null, false);
        } else {
            finish();
        }
    }

    /**
     * Each non-empty value is written to both the "Setting" preferences and the Session: Key as
     * SiteKey and channel type, Id as Cguid and device uuid, Name as city, distrist as distristId
     * and distributor id. Null or empty values leave earlier entries untouched. The result intent
     * carries the trimmed name.
     */
    public void saveSelection(String Key, String Name, String Id, String distrist) {
        //保存选择设置
        if (Name != null) {
            Name = Name.trim();
        }
        Intent intent = new Intent();
        intent.putExtra("city", Name);
        SharedPreferences localSP = this.getSharedPreferences("Setting", 0x0000);
        SharedPreferences.Editor editor = localSP.edit();
        if (!TextUtils.isEmpty(Name)) {
            editor.putString("city", Name);
        }
        if (!TextUtils.isEmpty(Key)) {
            editor.putString("SiteKey", Key);
        }
        if (!TextUtils.isEmpty(Id)) {
            editor.putString("Cguid", Id);
        }

        if (!TextUtils.isEmpty(distrist)) {
            editor.putString("distristId", distrist);
        }
        // commit writes synchronously, so the stored city is in place before the screen finishes.
        editor.commit();

        if (!TextUtils.isEmpty(Key)) {
            Session.getInstance().setChannelType(Key);
        }

        if (!TextUtils.isEmpty(Id)) {
            Session.getInstance().setDeviceUuid(Id);
        }

        if (!TextUtils.isEmpty(Name)) {
            Session.getInstance().setCity(Name);
        }

        if (!TextUtils.isEmpty(distrist)) {
            Session.getInstance().setDistributorId(distrist);
        }


        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Used for the location-resolved site; follows the same branch as onItemClick but takes the
     * name from the site rather than a row.
     */
    public void onSiteSelected(ESites site) {
        if (site == null) {
            return;
        }
        String Code = site.getCode();
        String Name = site.getName();
        String Id = site.getId();
        if (site.getIsShowDis().equals("1")) {
            loadDistricts(site);
        } else {
            selectCity(Code, Name, Id, "");
        }
    }


    private void selectCity(String code, String name, String id, String distristId) {

        // The choice counts as unchanged only if code, id and district id all equal what the
        // Session holds. Example: same code and id, district "" against a stored "d1", is treated
        // as a change and clears the cart.
        boolean isTheSameCity = (Session.getInstance().getChannelType().equals(code) && Session.getInstance().getDeviceUuid().equals(id) && Session.getInstance().getDistributorId().equals(distristId));
        if (isTheSameCity) { //是否选择当前城市
            saveSelection(code, name, id, distristId);
        } else {
            // Before persisting a changed city, the session's category parents are reset, all
            // flags set, and the distributor id written even when empty, unlike the three values
            // above.
            Session.getInstance().setCategoryParents(null);
            Session.getInstance().setAllFlags(true);
            if (!code.equals("")) {
                Session.getInstance().setChannelType(code);
            }
            if (!id.equals("")) {
                Session.getInstance().setDeviceUuid(id);
            }
            if (!name.equals("")) {
                Session.getInstance().setCity(name);
            }

            Session.getInstance().setDistributorId(distristId);
            Intent resultIntent = new Intent("change_city");
            resultIntent.putExtra("SELECTED_LOCATION_NAMES", name);
            sendBroadcast(resultIntent);
            CartManager.getInstance().clear();//清空购物车
            saveSelection(code, name, id, distristId);
        }
    }

    private class LetterListener implements MyLetterListView.OnTouchingLetterChangedListener {
        @Override
        public void onTouchingLetterChanged(String s) {
            // The escaped label sent by the letter bar is mapped to "#" before lookup; a letter
            // with no entry leaves the list where it is.
            if (letterIndex.get(s.replace("\u70ed\u95e8", "#")) != null) {
                int position = letterIndex.get(s.replace("\u70ed\u95e8", "#"));
                cityListView.setSelection(position);
            }
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // getErrorCode() == 0 is treated as a successful fix. The "省" and "市" suffixes are stripped
            // before the names are sent to getCityInfo.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                String provinceName = amapLocation.getProvince().replace("省", "");// 省信息
                String cityName = amapLocation.getCity().replace("市", "");// 城市信息
                executeAsyncTask("location", new String[]{provinceName, cityName});
            }
        }
    }

    @Override
    protected int getLayoutResId() {
        setContentView(R.layout.selectcity);
        return 0;
    }

    /**
     * Two row types: a tag row at position 0 and wherever the key differs from the previous item's
     * key, a city row otherwise.
     */
    class CitySiteAdapter extends BaseAdapter {
        final int TYPE_CITY = 0;
        final int TYPE_TAG = 1;

        private Context context;
        private List<ESites> sites;

        public CitySiteAdapter(Context context, List<ESites> sites) {
            this.context = context;
            this.sites = sites;

            // Stored positions are i + 2, with "#" fixed at 0 and "A" at 2. The item before
            // position 0 is taken as key "A", so a leading A group does not overwrite that entry.
            // Example: sites [headerA, a1, headerB, b1] changes key at i = 2, giving B = 4.
            String keyLetter = "0";
            letterIndex.put("#", 0);
            letterIndex.put("A", 2);
            for (int i = 0; i < sites.size(); i++) {
                String curLetter = sites.get(i).getKey();
                String preLetter = i - 1 >= 0 ? sites.get(i - 1).getKey() : "A";
                if (!preLetter.equals(curLetter)) {
                    keyLetter = sites.get(i).getKey();
                    letterIndex.put(keyLetter, i + 2);
                }
            }
        }

        @Override
        public int getCount() {
            return sites.size();
        }

        @Override
        public Object getItem(int position) {
            return sites.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public boolean isEnabled(int position) {
            return super.isEnabled(position);
        }

        /**
         * Since each group starts with its header, headers map to TYPE_TAG and cities to
         * TYPE_CITY. Example: [headerA, a1, a2, headerB] gives 1, 0, 0, 1. Any exception falls
         * back to TYPE_TAG.
         */
        @Override
        public int getItemViewType(int position) {
            try {
                int type = TYPE_TAG;
                String keyLetter = sites.get(position).getKey();
                // 取前一个得首字母
                String lastkeyLetter = position - 1 >= 0 ? sites.get(position - 1).getKey() : " ";
                if (position != 0 && lastkeyLetter.equals(keyLetter)) {
                    type = TYPE_CITY;
                }
                return type;
            } catch (Exception e) {
                Log.v("Error", e.getMessage());
                return TYPE_TAG;
            }
        }


        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView;
            CityHolder cityHolder = null;
            TagHolder tagHolder = null;
            int type = getItemViewType(position);
            // With getViewTypeCount returning 2, ListView only hands back a view of the same type,
            // so the holder cast below matches.
            if (convertView == null) {
                switch (type) {
                    case TYPE_CITY:
                        itemView = ViewGroup.inflate(context, R.layout.city_item, null);
                        cityHolder = new CityHolder();
                        cityHolder.nameText = (TextView) itemView.findViewById(R.id.city_item_name);
                        cityHolder.checkIcon = (ImageView) itemView.findViewById(R.id.city_item_img);
                        convertView = itemView;
                        itemView.setTag(cityHolder);
                        break;
                    case TYPE_TAG:
                        itemView = ViewGroup.inflate(context, R.layout.city_itemtag, null);
                        tagHolder = new TagHolder();
                        tagHolder.tagText = (TextView) itemView.findViewById(R.id.city_item_tagkey);
                        convertView = itemView;
                        itemView.setTag(tagHolder);
                        break;
                }
            } else {
                switch (type) {
                    case TYPE_CITY:
                        cityHolder = (CityHolder) convertView.getTag();
                        break;
                    case TYPE_TAG:
                        tagHolder = (TagHolder) convertView.getTag();
                        break;
                }
            }

            switch (type) {
                case TYPE_CITY:
                    cityHolder.nameText.setText(sites.get(position).getName());
                    // Kept on the holder so onItemClick can read the site from the tapped row.
                    cityHolder.site = sites.get(position);
                    // Both branches set icon and colour, so a recycled row never keeps the
                    // previous row's highlight.
                    if (sites.get(position).getName().equals(currentCity)) {
                        cityHolder.checkIcon.setVisibility(View.VISIBLE);
                        cityHolder.nameText.setTextColor(getResources().getColor(R.color.green3));
                    } else {
                        cityHolder.checkIcon.setVisibility(View.GONE);
                        cityHolder.nameText.setTextColor(getResources().getColor(R.color.cart_tip));
                    }
                    break;
                case TYPE_TAG:
                    // The "#" key is shown as a fixed label instead of the symbol.
                    tagHolder.tagText.setText(sites.get(position).getKey()
                            .replace("#", "自配城市"));
                    break;
            }
            return convertView;
        }

    }

    class CityHolder {
        TextView nameText;
        ImageView checkIcon; // 对勾
        ESites site;

    }

    class TagHolder {
        TextView tagText;
    }


    /**
     * Posts a district-list command with the city's Id to the session channel URL followed by
     * CryptoUtils2.sign of the JSON body. The response is parsed into EDistricts and listed in a
     * bottom popup; tapping a district calls selectCity with the city's values and that district's
     * Id. A network error dismisses the loading dialog and shows a short failure text.
     */
    private void loadDistricts(final ESites site) {
        DialogManager.getInstance().showLoading(mActivity, getString(R.string.dialog_uploading));
        ApiMessage msg = new ApiMessage();
        msg.getHead().setCommand("norterix.mapi.v3.app.district.list.get");
        try {
            msg.getBody().put("CityId", site.getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = Session.getInstance().getChannel() + CryptoUtils2.sign(msg.toJson());

        OkHttpUtils.postString().url(url).content(msg.toJson()).build().execute(new StringCallback() {


            @Override
            public void onResponse(String response, int id) {
                parseDistricts(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                DialogManager.getInstance().dismissLoading();
                showShortText("数据加载失败");
            }


            public void parseDistricts(String result, int id) {
                // A null or empty response shows the failure text and stops before any parsing.
                if (result == null || result.equals("")) {
                    showShortText("数据加载失败");
                    return ;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // A RspCode other than "1" shows RspMsg, but the Body is still parsed and the
                    // popup still opened.
                    if (!json.getJSONObject("Head").getString("RspCode").equals("1")) {
                        showShortText(json.getJSONObject("Head").getString("RspMsg"));
                    }

                    JSONObject body = json.getJSONObject("Body");
                    EDistricts districts = new Gson().fromJson(body.toString().toString(), EDistricts.class);
                    final PopupWindow popupWindow;
                    DialogManager.getInstance().dismissLoading();
                    View rootview = mActivity.getLayoutInflater().inflate(R.layout.pop_date_settlement, null);
                    RecyclerView recyclerView = (RecyclerView) rootview
                            .findViewById(R.id.pop_date_settlement_recycler);
                    // The district list is sized to half the display height.
                    recyclerView.getLayoutParams().height = mActivity.getWindowManager().getDefaultDisplay()
                            .getHeight() / 2;
                    LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity,
                            LinearLayoutManager.VERTICAL, false);
                    recyclerView.setLayoutManager(layoutManager);

                    TextView tv = (TextView) rootview.findViewById(R.id.pop_date_settlement_title);
                    tv.setGravity(Gravity.LEFT);
                    tv.setText(site.getName());


                    // -1 is MATCH_PARENT for both width and height, so the popup covers the
                    // window.
                    popupWindow = new PopupWindow(rootview, -1, -1);
                    popupWindow.setFocusable(true);
                    popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
                    popupWindow.setBackgroundDrawable(new BitmapDrawable());

                    popupWindow.showAtLocation((View) findViewById(R.id.bottom_line), Gravity.BOTTOM, 0, 0);

                    // Tapping the view outside the list closes the popup without selecting.
                    rootview.findViewById(R.id.pop_date_settlement_null).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });

                    DistrictAdapter adapter = new DistrictAdapter(popupWindow, districts, site);
                    recyclerView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * One row per district; holds the popup so a tap can close it after selecting.
     */
    class DistrictAdapter extends RecyclerView.Adapter {

        private PopupWindow popupWindow;
        private EDistricts districts;
        private ESites site;


        public DistrictAdapter(PopupWindow popupWindow, EDistricts districts, ESites site) {
            this.popupWindow = popupWindow;
            this.site = site;
            this.districts = districts;
        }

        @Override
        public int getItemCount() {
            return districts.getDistricts().size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindDistrict((DistrictHolder) holder, position);
        }

        public DistrictHolder createHolder(ViewGroup parent, int viewType) {
            return new DistrictHolder(LayoutInflater.from(mActivity).inflate(R.layout.pop_date_settlement_item,
                    parent, false));
        }


        public void bindDistrict(DistrictHolder holder,
                                 final int position) {
            // Any exception while binding is swallowed and the row is left as it was.
            try {
                holder.nameText.setText(districts.getDistricts().get(position).getName());
                holder.nameText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (popupWindow != null) {
                            // selectCity ends in saveSelection, which finishes the activity; the
                            // popup is dismissed after that.
                            selectCity(site.getCode(), site.getName(), site.getId(), districts.getDistricts().get(position).getId());
                            popupWindow.dismiss();
                        }
                    }
                });
            } catch (Exception e) {
            }
        }


        class DistrictHolder extends RecyclerView.ViewHolder {
            public TextView nameText;


            public DistrictHolder(View view) {
                super(view);
                nameText = (TextView) view
                        .findViewById(R.id.pop_date_settlement_item_text);
                nameText.setGravity(Gravity.LEFT);
            }
        }
    }


}
