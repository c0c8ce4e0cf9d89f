/*
 * Lets the user edit an existing order's consignee, phone, address, address type, district,
 * delivery date, delivery slot and remark, then send the edited order back to the server. The
 * order id comes from the host activity's intent; the "get" task loads the detail, and
 * showOrderDetail fills the views and enables them only when the server allows changes. The
 * district picker fetches the city's sub-areas over HTTP and, when a new district is picked,
 * reloads the detail through the "changeArea" task. The date pickers and collectChanges write the
 * user's choices into the shared orderDetail model, which the "submit_order_edit" task then sends.
 * The resumed flag decides whether async results may touch the UI, and the saved and
 * changesCollected flags decide whether back press asks to save.
 */
package com.norterix.udistributestore.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.qqtheme.framework.picker.AddressPicker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.app.compat.CompatUtils;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIOrderEdit;
import com.norterix.udistributestore.app.base.BaseFragment;
import com.norterix.udistributestore.entity.EAddressMod;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EGoldMember;
import com.norterix.udistributestore.entity.model.EOrderDetail;
import com.norterix.udistributestore.entity.model.EOrderInfo;
import com.norterix.udistributestore.net.ProductClient;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CommonUtils;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.EDialogUtils;
import com.norterix.udistributestore.utils.TimeLogger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.SocketException;
import java.util.ArrayList;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderEditFragment extends BaseFragment implements View.OnClickListener, com.jzxiang.pickerview.listener.OnDateSetListener,UIOrderEdit.BackPressedListener {
    private LinearLayout contentLayout;
    /**
     * The one order model shared by every step: pickers and collectChanges write into it, the
     * tasks send it, and it is replaced whole when a "get" or "changeArea" result arrives.
     */
    private EOrderDetail orderDetail;
    /**
     * Follows onResume and onPause; the async callbacks show the progress dialog or act on a
     * result only while this is true, so a result that arrives while paused is dropped after the
     * dialog is dismissed.
     */
    private boolean resumed = false;
    /**
     * Set true only when the server's CanModify is "1" and never set back to false here;
     * setFieldsEnabled copies it onto the inputs.
     */
    private boolean canModify = false;
    /**
     * Set as soon as a submit task is started, not when it succeeds, so a later back press no
     * longer asks to save.
     */
    private boolean saved = false;
    /**
     * Sticky result of collectChanges; once true it stays true because collectChanges copies edits
     * into the model, so a second comparison would find no difference.
     */
    private boolean changesCollected = false;
    private TextView titleText; // 标题
    private ImageView backImage;
    private EditText consigneeEdit; // 收货人信息修改编辑框
    private EditText phoneEdit; // 电话
    private EditText addressEdit; // 地址
    private EditText referEdit;
    private TextView deliveryDateText; // 收货时间
    private TextView addressTypeText;
    private TextView regionCityText;
    private TextView regionDistrictText;
    private View addressTypeLayout;
    private View regionLayout;
    private View deliveryDateLayout;
    private Button submitButton;
    private SimpleDraweeView goldMemberImage;
    /**周期送显示*/
    private View timeLayout;
    private TextView cycleText;
    /**
     * Location ids returned by the location picker result; its third entry is used as the
     * district's region id.
     */
    private String[]  selectedLocation;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String deliveryDate;
    /**
     * Display text of the delivery date as loaded, the baseline collectChanges compares the shown
     * date text against.
     */
    private String originalDeliveryDate;
    /**
     * Holds just the one province built in showAddressPicker; it is cleared before each picker is
     * created.
     */
    private ArrayList<AddressPicker.Province> provinces = new ArrayList();
    /**
     * Read from the intent's "OrderId" extra and stamped onto each detail shown by
     * showOrderDetail.
     */
    private String orderId = "";
    private UIOrderEdit uiOrderEdit;

    @Override
    public void onPause() {
        super.onPause();
        this.resumed = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        this.resumed = true;
    }

    /**
     * Both branches need RESULT_OK; other request codes and cancelled results leave the screen
     * untouched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 0x1001 returns the location picker result and 0x1002 returns a
        // delivery date chosen elsewhere and read back from Session.
        if ((resultCode == Activity.RESULT_OK)&&(requestCode==0x1001)) {
            // The three name extras and the id array are read before the model is checked, so they
            // are kept even when the change is refused below.
            provinceName = data.getStringExtra("SELECTED_LOCATION_NAMES1");
            cityName = data.getStringExtra("SELECTED_LOCATION_NAMES2");
            districtName=data.getStringExtra("SELECTED_LOCATION_NAMES3");
            selectedLocation=data.getStringArrayExtra("SELECTED_LOCATION");
            if(orderDetail!=null&&orderDetail.getAdd()!=null){
                // City and district are accepted only when the province name is unchanged; a
                // different province shows a toast and leaves the model as it was.
                if(orderDetail.getAdd().getProvince().equals(provinceName)){
                    orderDetail.getAdd().setAreaName(cityName);
                    orderDetail.getAdd().setRegion(districtName);
                    orderDetail.getAdd().setRegionId(selectedLocation[2]);
                    regionCityText.setText(orderDetail.getAdd().getProvince()+ "  " + orderDetail.getAdd().getAreaName());
                    if (districtName!=null) {
                        regionDistrictText.setText(districtName);
                    }
                }else{
                    activity.showToast(R.string.notchange_cityandarea);
                }
            }

        }else if ((resultCode == Activity.RESULT_OK)&&(requestCode==0x1002)){
            // The date is read from the order info held by Session, not from the returned intent.
            deliveryDate = Session.getInstance().getOrderInfo().getDeliveryDate();
            deliveryDateText.setText(deliveryDate);
        }

    }

    /**
     * Inflates the edit layout and keeps references to every view the other methods use; it does
     * no wiring, which initViews does next.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_order_edit, container, false);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.frag_order_content);
        titleText = (TextView) rootView.findViewById(R.id.txt_titmain);
        titleText.setText(R.string.modify_order);
        backImage = (ImageView) rootView.findViewById(R.id.imgview_back);
        consigneeEdit = (EditText) rootView.findViewById(R.id.consignee_edit);
        phoneEdit = (EditText) rootView.findViewById(R.id.phonenum_edit);
        regionCityText = (TextView) rootView.findViewById(R.id.region_city_txt);
        // The province and city line is never enabled, since only the district can be picked on
        // this screen.
        regionCityText.setEnabled(false);
        regionDistrictText = (TextView) rootView.findViewById(R.id.region_district_txt);
        addressEdit = (EditText) rootView.findViewById(R.id.addr_edit);
        referEdit = (EditText) rootView.findViewById(R.id.refer_edit);
        deliveryDateText = (TextView) rootView.findViewById(R.id.deliverydate_txt);
        addressTypeText = (TextView) rootView.findViewById(R.id.addrtype_txt);
        addressTypeLayout = rootView.findViewById(R.id.addrtype_part);
        regionLayout = rootView.findViewById(R.id.region_part);
        deliveryDateLayout = rootView.findViewById(R.id.deliverydate_part);
        submitButton= (Button) rootView.findViewById(R.id.sumbit_button);
        goldMemberImage = (SimpleDraweeView) rootView.findViewById(R.id.order_edit_simpleDraweeView);
        timeLayout= rootView.findViewById(R.id.order_edit__time_linear);
        cycleText= (TextView) rootView.findViewById(R.id.order_edit_txtDate_time);
        return rootView;
    }

    /**
     * The cast requires the host activity to be a UIOrderEdit; registering as its back listener
     * routes the system back key to onBackPressed below.
     */
    @Override
    public void initViews() {
        backImage.setOnClickListener(this);
        addressTypeLayout.setOnClickListener(this);
        deliveryDateLayout.setOnClickListener(this);
        regionDistrictText.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        uiOrderEdit= (UIOrderEdit) activity;
        uiOrderEdit.setBackListener(this);
    }


    /**
     * A model already held is shown again directly; otherwise a model with only the intent's order
     * id is built and the "get" task loads the rest.
     */
    @Override
    public void loadData() {
        if (orderDetail != null) {
            showOrderDetail(orderDetail);
        } else {
            loadFromIntent();
        }
    }

    /**
     * Returns true to consume the back press only when collectChanges finds edits and nothing has
     * been submitted yet; returning false lets the caller close the screen.
     */
    @Override
    public boolean onBackPressed() {
        if (collectChanges() && !saved) {
            // The save button validates and submits, and the screen then closes only on a
            // successful submit result; the other button closes without saving. A failed
            // validation just dismisses the dialog and stays.
            DialogManager.getInstance().showConfirmDialog(activity, "提示", "信息有改动是否保存？", getString(R.string.sumbit_edit), getString(R.string.no_save_edit), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismissConfirmDialog();
                    if (validateForm()) {
                        submitOrder();
                    }
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogManager.getInstance().dismissConfirmDialog();
                    activity.finish();
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Clicks reach here only for the views wired in initViews; disabled views raise no clicks, so
     * canModify also gates these branches.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imgview_back:
                // The back arrow reuses the back key logic, closing directly only when no save
                // prompt was shown.
                if (!onBackPressed()) {
                    activity.finish();
                }

                break;
            case R.id.region_district_txt:
                onRegionClick();
                break;
            case R.id.addrtype_part:
                String[] types = {getString(R.string.company), getString(R.string.home)};
                // Preselects "home" (index 1) only when the shown text equals the home string
                // ignoring case; empty or any other text preselects "company" (index 0).
                int selectedIndex = (addressTypeText == null || !addressTypeText.getText().toString().equalsIgnoreCase(types[1])) ? 0 : 1;
                DialogManager.getInstance().showSingleChoiceDialog(activity, types, selectedIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 maps back to the company string and any other index to home,
                        // matching the order of the types array.
                        addressTypeText.setText(which == 0 ? R.string.company : R.string.home);
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.deliverydate_part:
                // RTC orders with RTC info get the two-column date and slot picker fed from the
                // RTC info; otherwise the two-column picker is used only for a gold member when
                // the gold switch is "1", and every other case gets the single date picker.
                if("1".equals(orderDetail.getIsRTC()) && orderDetail.getRTCInfo()!=null){
                    showDeliveryDateTimePicker(orderDetail.getRTCInfo().getDeliveryDateTimeList());
                    break;
                }
                if(orderDetail.getIsOpenGoldMember().equals("1")){
                    if(orderDetail.getGoldMember()!=null){
                        if(orderDetail.getGoldMember().getIsGoldMember().equals("1")){//是周期送会员
                            showDeliveryDateTimePicker(orderDetail.getGoldMember().getDeliveryDateTimeList());
                        }else{//不是周期送会员
                            showDeliveryDatePicker();
                        }
                    }else{
                        showDeliveryDatePicker();
                    }
                }else{//周期送关闭
                    showDeliveryDatePicker();
                }
                break;
            case R.id.sumbit_button:
                //校验通过且有改动时才提交，否则直接关闭
                if(validateForm()){
                    // collectChanges must run before submitOrder because it copies the edited
                    // fields into the model that the submit task sends; with no changes the screen
                    // closes without a request.
                    if (collectChanges()) {
                        submitOrder();
                    } else {
                        activity.finish();
                    }
                }
                break;
        }
    }

    /**
     * Cached picker dialogs; onAsyncTaskEnd sets them to null whenever a new detail arrives, so
     * the next opening rebuilds them from the new lists.
     */
    TimePickerDialog deliveryDatePicker;
    TimePickerDialog deliveryDateTimePicker;
    /**
     * Second-column adapter of the two-column picker; once built it is not cleared here, and
     * onItemsPicked and onWheelChanged use its non-null state to tell that the two-column picker
     * exists.
     */
    SettlementFragment.DeliveryTimeAdapter deliveryTimeAdapter;

    /**
     * Does nothing when there are no selectable dates. Otherwise the dialog is built once per
     * loaded detail and reused, with only the preselected index reset on each opening.
     */
    private void showDeliveryDatePicker(){
        // An empty or null date list leaves the click with no effect.
        if(orderDetail.getDeliveryDateList()==null||orderDetail.getDeliveryDateList().size()<1){
            return;
        }
        if (deliveryDatePicker == null) {
            deliveryDatePicker = new TimePickerDialog.Builder()
                    .setType(Type.YEAR)
                    .setCyclic(true)
                    .setTitle("配送日期")
                    .setWheelTextSize(15)
                    .setTitleTextColor(0xFF000000)
                    .setToolbarColor(Color.parseColor("#F9F9F9"))
                    .setSureTextColor(Color.parseColor("#008842"))
                    .setWheelUnpickedTextColor(Color.parseColor("#808080"))
                    .g(0xFF000000)
                    .setWheelTextColor(Color.parseColor("#008842"))
                    .b(true)
                    .setFirstAdapter(new SettlementFragment.DeliveryTimeAdapter(getActivity(), orderDetail.getDeliveryDateList()))
                    .setListener(this).build();
        }

        // The wheel starts on the entry whose text equals the shown date, for example index 2 when
        // the text matches the third entry, and on 0 when nothing matches.
        deliveryDatePicker.getConfig().firstIndex = findTimeIndex(deliveryDateText.getText().toString(), orderDetail.getDeliveryDateList());
        deliveryDatePicker.show(getChildFragmentManager(), "year");
    }

    /**
     * Shows a two-column picker whose first column lists dates and whose second lists the time
     * slots of the selected date; an empty or null list does nothing.
     */
    private void showDeliveryDateTimePicker(ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateTimeList) {
        if(deliveryDateTimeList==null||deliveryDateTimeList.size()<1){
            return;
        }
        // Found before the dialog is built so the slot adapter can be seeded with a copy of the
        // matching date's slots.
        int index=findDateIndex(deliveryDateText.getText().toString(),deliveryDateTimeList);
        if (deliveryDateTimePicker == null) {
            // The adapter and dialog are built once per loaded detail. On later openings the time column still
            // holds the slot list it last showed, and only the preselected indexes are reset
            // below.
            deliveryTimeAdapter = new SettlementFragment.DeliveryTimeAdapter(getActivity(), new ArrayList<>(deliveryDateTimeList.get(index).getTimeList()));
            // Built with the picker type that shows two wheels; the listener is this fragment, so
            // picks arrive in onItemsPicked and first-wheel moves in onWheelChanged.
            deliveryDateTimePicker = new TimePickerDialog.Builder()
                    .setType(Type.YEAR_MONTH)
                    .setCyclic(true)
                    .setTitle("配送日期")
                    .setWheelTextSize(15)
                    .setTitleTextColor(0xFF000000)
                    .setToolbarColor(Color.parseColor("#F9F9F9"))
                    .setSureTextColor(Color.parseColor("#008842"))
                    .setWheelUnpickedTextColor(Color.parseColor("#808080"))
                    .g(0xFF000000)
                    .setWheelTextColor(Color.parseColor("#008842"))
                    .b(true)
                    .setFirstAdapter(new SettlementFragment.DeliveryDateAdapter(getActivity(), deliveryDateTimeList))
                    .setSecondAdapter(deliveryTimeAdapter)
                    .setListener(this).build();
        }
        //周期送时间 月份和日期
        deliveryDateTimePicker.getConfig().firstIndex = index;
        // The slot index is looked up in the slots of the date found above, matching the shown
        // cycle text.
        deliveryDateTimePicker.getConfig().secondIndex = findTimeIndex(cycleText.getText().toString(),  deliveryDateTimeList.get(index).getTimeList());
        deliveryDateTimePicker.show(getChildFragmentManager(), "year_month");
    }
    //计算月
    private int findDateIndex(String selectedText, ArrayList<EOrderInfo.DeliveryDateTimeListEntity> deliveryDateList) {
        // Scans the whole list and keeps the last matching index; a null list, empty text or no
        // match returns 0. For example text "B" against A, B, C gives 1.
        int selecredIndex = 0;
        if (deliveryDateList != null && !TextUtils.isEmpty(selectedText)) {
            for (int i = 0; i < deliveryDateList.size(); i++) {
                if (selectedText.equals(deliveryDateList.get(i).getText())) {
                    selecredIndex = i;
                }
            }
        }
        return selecredIndex;
    }

    //计算日
    private int findTimeIndex(String selectedText, ArrayList<EOrderInfo.DateTimeEntity> deliveryDateList) {
        // Same scan as findDateIndex but over slot entries: the last match wins, and null, empty
        // or unmatched input gives 0.
        int selecredIndex = 0;
        if (deliveryDateList != null && !TextUtils.isEmpty(selectedText)) {
            for (int i = 0; i < deliveryDateList.size(); i++) {
                if (selectedText.equals(deliveryDateList.get(i).getText())) {
                    selecredIndex = i;
                }
            }
        }
        return selecredIndex;
    }

    /**
     * Maps a stored value to its display text, returning the value itself when the list is null or
     * no entry's value matches; for several matches the last one's text is used.
     */
    public String getTextForValue(String val, ArrayList<EOrderInfo.DateTimeEntity> deliveryDateList){
        String temp = val;
        if(deliveryDateList!=null){
            for (int i = 0; i < deliveryDateList.size(); i++) {
                if (val.equals(deliveryDateList.get(i).getValue())) {
                    temp = deliveryDateList.get(i).getText();
                }
            }
        }
        return temp;
    }

    private void onRegionClick() {
        showAddressPicker(orderDetail);
    }

    /**
     * The new model carries only the id; the "get" task passes it to the server call in mode 0 and
     * its result replaces this model.
     */
    private void loadFromIntent() {
        orderId = getActivity().getIntent().getStringExtra("OrderId");
        orderDetail = new EOrderDetail();
        orderDetail.setOrderId(orderId);
        this.executeAsyncTask("get");
    }

    /**
     * Checks run in order, consignee, phone empty, phone shorter than 11 characters after
     * trimming, phone format, then address, and the first failure shows its toast and returns
     * false. A null view skips its check; for example a trimmed 10-digit phone fails the length
     * check before the format check runs.
     */
    private boolean validateForm() {
        boolean result = false;
        if (consigneeEdit != null && consigneeEdit.getText().toString().trim().isEmpty()) {
            activity.showToast(R.string.ensigneename_no_empty);
        } else {
            if (phoneEdit != null) {
                if (phoneEdit.getText().toString().trim().isEmpty()) {
                    activity.showToast(R.string.phonenum_no_empty);
                    return result;
                }
                if (phoneEdit.getText().toString().trim().length() < 11) {
                    activity.showToast(R.string.phonenum_no_more_than);
                    return result;
                }
                if (!CommonUtils.isMobileNumber(phoneEdit.getText().toString().trim())) {
                    activity.showToastText("请检查您的手机号");
                    return result;
                }
            }
            if (addressEdit != null && addressEdit.getText().toString().trim().isEmpty()) {
                activity.showToast(R.string.addr_no_empty);
            } else {
                result = true;
            }
        }

        return result;
    }

    /**
     * Applies canModify to the text inputs, the district text, the address type, region and date
     * rows and the submit button; the back arrow stays clickable.
     */
    private void setFieldsEnabled() {
        consigneeEdit.setEnabled(canModify);
        phoneEdit.setEnabled(canModify);
        regionDistrictText.setEnabled(canModify);
        addressEdit.setEnabled(canModify);
        referEdit.setEnabled(canModify);
        addressTypeLayout.setEnabled(canModify);
        regionLayout.setEnabled(canModify);
        deliveryDateLayout.setEnabled(canModify);
        submitButton.setEnabled(canModify);
    }

    /**
     * Builds one province and one city from the order's address, asks the server for the children
     * of that city, and shows a picker holding only that province and city so just the district
     * can change. The progress dialog opened here is dismissed in both the error and the response
     * path.
     */
    private void showAddressPicker(final EOrderDetail order) {
        DialogManager.getInstance().showProgressDialog(activity, getString(R.string.dialog_uploading));
        final AddressPicker.Province province = new AddressPicker.Province();
        province.setAreaName(order.getAdd().getProvince());
        province.setAreaId(order.getAdd().getProvinceId());
        final AddressPicker.City city = new AddressPicker.City();
        city.setAreaName(order.getAdd().getAreaName());
        city.setAreaId(order.getAdd().getAreaId());
        final ArrayList<AddressPicker.City> levelOnes = new ArrayList();
        //配送区域地址处理需要向服务器请求
        final ApiMessage message = new ApiMessage();
        try {
            message.getHeader().setCommand("norterix.mapi.app.area.list.get");
            message.getBody().putOpt("PId", order.getAdd().getAreaId());
            message.getBody().putOpt("Grade", "4");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // The URL is the session channel followed by the signature of the same JSON string that is
        // posted as the body.
        String strUrl = Session.getInstance().getChannel() + CryptoUtils2.sign(message.toJsonString());
        // 异步请求
        OkHttpUtils
                .postString()
                .url(strUrl)
                .content(message.toJsonString())
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onResponse(String response, int id) {
                        processResponse(response, id);
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        DialogManager.getInstance().dismissProgressDialog();
                        showShortToast("获取信息失败");
                    }

                    // Builds and shows the picker only for a non-empty response whose header code
                    // is "1"; an empty response shows a failure toast, while any other code closes
                    // the progress dialog and shows nothing.
                    public void processResponse(String str, int id) {
                        DialogManager.getInstance().dismissProgressDialog();
                        TimeLogger.log("OkHttpUtils onResponse", str);
                        if (str != null && !str.equals("")) {
                            //数据请求回来之后再显示三级地址地址选择等
                            ApiMessage test = new ApiMessage(str);
                            if (test.getHeader().getCode().equals("1")) {
                                JSONObject obj = test.getBody();
                                ArrayList<AddressPicker.County> levelTwos = new ArrayList();
                                try {
                                    // Each element of the "Citys" array becomes one district entry
                                    // with its Name and Id; a JSON error stops the loop and keeps
                                    // the entries added so far.
                                    for (int i = 0; i < obj.getJSONArray("Citys").length(); i++) {
                                        JSONObject citydata = (JSONObject) obj.getJSONArray("Citys").get(i);
                                        AddressPicker.County regionCity = new AddressPicker.County();
                                        regionCity.setAreaName(citydata.optString("Name"));
                                        regionCity.setAreaId(citydata.optString("Id"));
                                        levelTwos.add(regionCity);
                                    }
                                } catch (JSONException e1) {
                                    e1.printStackTrace();
                                }
                                city.setCounties(levelTwos);
                                levelOnes.add(city);
                                province.setCities(levelOnes);
                                //地址选择控件配置
                                provinces.clear();
                                // The list then holds exactly this province, whose single city
                                // carries the fetched districts.
                                provinces.add(province);
                                AddressPicker picker = new AddressPicker(activity, provinces);
                                picker.setTextSize(15);
                                picker.setLineColor(CompatUtils.getColor(activity.getResources(),R.color.gray_btn));
                                picker.setTextColor(
                                        CompatUtils.getColor(activity.getResources(),R.color.Black),
                                        CompatUtils.getColor(activity.getResources(),R.color.gray_btn));
                                picker.setCancelTextColor(CompatUtils.getColor(activity.getResources(),R.color.base_green));
                                picker.setSubmitTextColor(CompatUtils.getColor(activity.getResources(),R.color.base_green));
                                picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
                                    @Override
                                    public void onAddressPicked(AddressPicker.Province province, AddressPicker.City city, AddressPicker.County county) {
                                        // Picking the district already on the order does nothing;
                                        // a different one updates the text and region id, marks
                                        // the model for an address reload and starts "changeArea",
                                        // which fetches the detail in mode 1.
                                        if (!county.getAreaId().equals(orderDetail.getAdd().getRegionId())) {
                                            regionDistrictText.setText("" + county.getAreaName());
                                            orderDetail.getAdd().setRegionId(county.getAreaId());
                                            orderDetail.setIsReloadAddress("1");
                                            executeAsyncTask("changeArea");
                                        }
                                    }
                                });
                                picker.show();

                            }
                        } else {
                            showShortToast("获取信息失败");
                        }
                    }

                });
    }

    /**
     * Callers pass the same object held in orderDetail, which is why the date list is read from
     * the field. All view filling runs in one try, so an exception stops it part way and is only
     * printed.
     */
    public void showOrderDetail(EOrderDetail order) {
        if (order != null) {
            if (order.getCanModify() != null && order.getCanModify().equalsIgnoreCase("1")) {
                canModify = true;
            }
            setFieldsEnabled();
            try {
                // Stored as display text, not the raw value, so collectChanges can compare it with
                // the date text view.
                originalDeliveryDate=getTextForValue(order.getDeliveryDate(), orderDetail.getDeliveryDateList());
                // Stamps the order id held by this fragment onto the model that later tasks send.
                order.setOrderId(orderId);
                consigneeEdit.setText(order.getAdd().getConsignee());
                phoneEdit.setText(order.getAdd().getConsigneeMobile());
                regionCityText.setText(order.getAdd().getProvince() + "  " + order.getAdd().getAreaName()+"  ");
                regionDistrictText.setText(order.getAdd().getRegion());
                addressEdit.setText(order.getAdd().getConsigneeAddress());
                // Writes the address back onto itself, leaving the model unchanged.
                order.getAdd().setConsigneeAddress(order.getAdd().getConsigneeAddress());
                if (order.getAdd().getConsigneeType() != null) {
                    addressTypeText.setText(order.getAdd().getConsigneeType().equals("1") ? R.string.company : R.string.home);
                }
                deliveryDateText.setText(getTextForValue(order.getDeliveryDate(), orderDetail.getDeliveryDateList()));
                referEdit.setText(order.getWebRemark());
                // RTC is checked first: its orders show the time row with the cycle text but leave
                // the gold-member badge as it is. With the gold switch "1" both the row and the
                // badge are shown and the badge opens the member's explanation; otherwise both are
                // hidden.
                if("1".equals(orderDetail.getIsRTC())){
                    timeLayout.setVisibility(View.VISIBLE);
                    cycleText.setText(orderDetail.getCycleText());
                }else if (orderDetail.getIsOpenGoldMember().equals("1")) {//周期送开关打开
                    timeLayout.setVisibility(View.VISIBLE);
                    cycleText.setText(orderDetail.getCycleText());
                    if (orderDetail.getGoldMember()!=null) {
                        goldMemberImage.setImageURI(orderDetail.getGoldMember().getGoldMemberIcon());
                        goldMemberImage.setTag(orderDetail.getGoldMember());
                        goldMemberImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showGoldMemberDialog((EGoldMember) v.getTag());
                            }
                        });
                    }
                    goldMemberImage.setVisibility(View.VISIBLE);
                } else {//周期送开关关闭
                    goldMemberImage.setVisibility(View.GONE);
                    timeLayout.setVisibility(View.GONE);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh dialog on each call; both the close view and the OK button dismiss it,
     * touching outside does not, and the web view loads the member's description string as a URL.
     */
    private void showGoldMemberDialog(EGoldMember member){
        final Dialog dialog = new Dialog(activity, R.style.DialogStyle);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_gold_explain, null);
        view.findViewById(R.id.dialog_gold_nocontent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        ((SimpleDraweeView)view.findViewById(R.id.dialog_gold_icon)).setImageURI(member.getUserLevelIcon());
        WebView webView= (WebView) view.findViewById(R.id.dialog_gold_webView);
        webView.loadUrl(member.getGoldMemberDesc());
        view.findViewById(R.id.dialog_gold_click_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Compares each field with the model and writes any differing value back into the model, so
     * this is both a check and a copy step (the delivery date's value comes from the picker). The
     * type field maps "company" to "1" and anything else to "2".
     */
    private boolean collectChanges() {
        // A null model or address makes this compare nothing, so the result is just the sticky
        // flag.
        boolean changed = false;
        if (orderDetail != null && orderDetail.getAdd() != null) {
            EAddressMod add = orderDetail.getAdd();
            String consignee = consigneeEdit.getText().toString();
            if (!consignee.equals(add.getConsignee())) {
                add.setConsignee(consignee);
                changed = true;
            }
            String consigneeMobile = phoneEdit.getText().toString();
            if (!consigneeMobile.equals(add.getConsigneeMobile())) {
                add.setConsigneeMobile(consigneeMobile);
                changed = true;
            }
            String region = regionDistrictText.getText().toString();
            if (!region.equals(add.getRegion())) {
                add.setRegion(region);
                changed = true;
            }
            String consigneeAddress = addressEdit.getText().toString();
            if (!consigneeAddress.equals(add.getConsigneeAddress())) {
                add.setConsigneeAddress(consigneeAddress);
                changed = true;
            }
            String consigneeType = addressTypeText.getText().toString().equalsIgnoreCase(this.getString(R.string.company)) ? "1" : "2";
            if (!consigneeType.equals(add.getConsigneeType())) {
                add.setConsigneeType(consigneeType);
                changed = true;
            }
            // The picker has already put the picked slot's value on the model; the shown text only tells of a change.
            String deliveryDate = deliveryDateText.getText().toString();
            // Only signals a change; nothing is written here because onItemsPicked has already
            // stored the picked date value.
            if (!deliveryDate.equals(originalDeliveryDate)) {
                changed = true;
            }
            if("1".equals(orderDetail.getIsRTC()) || orderDetail.getIsOpenGoldMember().equals("1")){
                // The cycle text is compared on RTC orders and when the gold-member switch is on.
                if(!orderDetail.getCycleText().equals(cycleText.getText().toString())){
                    // The model's cycle text is overwritten with the shown text so the next
                    // comparison sees no difference.
                    orderDetail.setCycleText(cycleText.getText().toString());
                    changed=true;
                }
            }
            String webRemark = referEdit.getText().toString();
            String originalWebRemark = orderDetail.getWebRemark();
            // A null stored remark counts as empty; only a non-empty differing remark is written
            // back and counted.
            if (!webRemark.equals(originalWebRemark == null ? "" : originalWebRemark)) {
                if (webRemark.length() > 0) {
                    orderDetail.setWebRemark(webRemark);
                    changed = true;
                }
            }
        }

        // Keeps earlier changes reported: the values copied in above match the views next time, so
        // without this a second call, such as the submit click after the back prompt, would return
        // false.
        changesCollected |= changed;
        return changesCollected;
    }

    /**
     * The flag is set right after the task starts, before its outcome is known.
     */
    private void submitOrder() {
        this.executeAsyncTask("submit_order_edit");
        this.saved = true;
    }


    /**
     * The progress dialog is shown only while resumed, so a task started when the fragment is not
     * in the foreground runs without it.
     */
    @Override
    public void onAsyncTaskStart(String taskName, Object[] state1) {
        if (resumed) {
            DialogManager.getInstance().showProgressDialog(activity, getString(R.string.dialog_uploading));
        }
    }

    /**
     * The task name selects the server call: "get" loads with mode 0, "changeArea" reloads with
     * mode 1 after a district change, and "submit_order_edit" sends the model. Any exception or
     * unknown name gives null, which onAsyncTaskEnd treats as a failed fetch.
     */
    @Override
    public Object onAsyncTaskInBackground(String taskName, Object[] state1) {
        try {
            if (taskName.equals("get")){
                return ProductClient.getOrderBeforeModify(0,orderDetail);
            }else if(taskName.equalsIgnoreCase("changeArea")){
                return ProductClient.getOrderBeforeModify(1,orderDetail);
            }else if(taskName.equalsIgnoreCase("submit_order_edit")){
                return ProductClient.modifyOrder(orderDetail);
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Dispatches on uniqueId rather than taskName; the progress dialog is dismissed first in every
     * case, and nothing else happens unless the fragment is resumed.
     */
    @Override
    public void onAsyncTaskEnd(String taskName, String uniqueId, Object[] state2, Object result) {
        DialogManager.getInstance().dismissProgressDialog();
        if (resumed) {
            if (result != null) {
                contentLayout.setVisibility(View.VISIBLE);
                if (uniqueId.equals("get") || uniqueId.equals("changeArea")) {
                    // A detail result replaces the model and drops the cached pickers so they
                    // rebuild with the new lists; any other result is cast to String and shown in
                    // a dialog that closes the screen.
                    if (result instanceof EOrderDetail) {
                        contentLayout.setVisibility(View.VISIBLE);
                        orderDetail = (EOrderDetail) result;
                        deliveryDatePicker = null;
                        deliveryDateTimePicker = null;
                        // Clears the reload mark set by the district picker so later requests do
                        // not carry it.
                        orderDetail.setIsReloadAddress(null);
                        // Captures what the user has typed before showOrderDetail overwrites the
                        // views; after a district change these four values are put back, while the
                        // address line and dates come from the reloaded detail.
                        CharSequence[] typed = {consigneeEdit.getText().toString(), phoneEdit.getText().toString(), referEdit.getText().toString(), addressTypeText.getText().toString()};
                        showOrderDetail((EOrderDetail) result);
                        if (uniqueId.equals("changeArea")) {
                            consigneeEdit.setText(typed[0]);
                            phoneEdit.setText(typed[1]);
                            referEdit.setText(typed[2]);
                            addressTypeText.setText(typed[3]);
                        }
                    } else {
                        EDialogUtils.showDialog(activity, "提示", (String) result, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                activity.finish();
                            }
                        });
                    }
                } else if (uniqueId.equalsIgnoreCase("submit_order_edit")) {
                    // The submit result is cast to ApiMessage; header code "1" means success and
                    // closes the screen, otherwise the server's message or a generic failure toast
                    // is shown and the screen stays open.
                    ApiMessage message = (ApiMessage) result;
                    if (message.getHeader().getCode().equals("1")) {
                        contentLayout.setVisibility(View.VISIBLE);
                        activity.showToast(R.string.dialog_uploading_success);
                        activity.finish();
                    } else if (TextUtils.isEmpty(message.getHeader().getMessage()))
                        activity.showToast(R.string.dialog_uploading_failed);
                    else
                        activity.showToastText(message.getHeader().getMessage());
                }
            } else {
                // A null result, which includes any exception swallowed in the background step,
                // shows a dialog whose button closes the screen.
                EDialogUtils.showDialog(activity, "提示", "服务端获取数据失败", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.finish();

                    }
                });
            }
        }
    }

    /**
     * A SocketException shows a fixed network message; any other exception shows its own message
     * only when it is non-empty, and a null exception shows nothing.
     */
    @Override
    public void onAsyncTaskError(String taskName, String errMsg, Exception e) {
        DialogManager.getInstance().dismissProgressDialog();
        String error = "";
        if (e != null) {
            if (e instanceof SocketException) {
                error = "手机网络不可用或发生网络读写错误";
            } else {
                error = e.getMessage();
            }
            if (error != null && !error.equals("")) {
                activity.showToastText(error);
            }
        }
    }

    /**
     * Left empty because both date pickers report their choices through onItemsPicked.
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerDialog, long millseconds) {

    }

    /**
     * The single-column path is taken when no slot adapter exists or only one index arrives,
     * storing the date list entry's text for display and its value on the model. Otherwise the RTC
     * or gold-member list supplies the row; for example indexes 2 and 1 take the third date's text
     * and value and its second slot's value as the cycle and text as the cycle label.
     */
    @Override
    public void onItemsPicked(TimePickerDialog timePickerDialog, int... indexs) {
        if (deliveryTimeAdapter == null || indexs.length <= 1) {
            deliveryDate = orderDetail.getDeliveryDateList().get(indexs[0]).getText();
            orderDetail.setDeliveryDate(orderDetail.getDeliveryDateList().get(indexs[0]).getValue());
            deliveryDateText.setText(deliveryDate);
            return;
        }
        if("1".equals(orderDetail.getIsRTC())){
            deliveryDate = orderDetail.getRTCInfo().getDeliveryDateTimeList().get(indexs[0]).getText();
            orderDetail.setCycle(orderDetail.getRTCInfo().getDeliveryDateTimeList().get(indexs[0]).getTimeList().get(indexs[1]).getValue());
            orderDetail.setDeliveryDate(orderDetail.getRTCInfo().getDeliveryDateTimeList().get(indexs[0]).getValue());
            deliveryDateText.setText(deliveryDate);
            cycleText.setText(orderDetail.getRTCInfo().getDeliveryDateTimeList().get(indexs[0]).getTimeList().get(indexs[1]).getText());
        }else{
            deliveryDate = orderDetail.getGoldMember().getDeliveryDateTimeList().get(indexs[0]).getText();
            orderDetail.setCycle(orderDetail.getGoldMember().getDeliveryDateTimeList().get(indexs[0]).getTimeList().get(indexs[1]).getValue());
            orderDetail.setDeliveryDate(orderDetail.getGoldMember().getDeliveryDateTimeList().get(indexs[0]).getValue());
            deliveryDateText.setText(deliveryDate);
            cycleText.setText(orderDetail.getGoldMember().getDeliveryDateTimeList().get(indexs[0]).getTimeList().get(indexs[1]).getText());
        }
    }


    /**
     * Only a move of the first wheel matters: it refills the slot adapter with the newly selected
     * date's slots, from RTC info for RTC orders and from the gold member otherwise, so the second
     * column matches the date. Before any slot adapter exists it returns at once.
     */
    @Override
    public void onWheelChanged(int wheel, int selectedIndex) {
        if (deliveryTimeAdapter == null) {
            return;
        }
        if (wheel == 0) {
            deliveryTimeAdapter.clearItems();
            if("1".equals(orderDetail.getIsRTC())){
                deliveryTimeAdapter.addItems(orderDetail.getRTCInfo().getDeliveryDateTimeList().get(selectedIndex).getTimeList());
            }else{
                deliveryTimeAdapter.addItems(orderDetail.getGoldMember().getDeliveryDateTimeList().get(selectedIndex).getTimeList());
            }
        }
    }
}
