/*
 * Fetches an order's payment details from the server, launches the matching payment flow, and
 * routes the outcome to a web-page callback and an optional PayCallback. startPay posts a signed
 * request, and handleOrderResponse fills the fields that launchPay, the per-channel methods and
 * the result handlers later read. SDK flows run on a background thread. Alipay results return
 * through resultHandler, while UnionPay and YiPay results arrive in onActivityResult, which the
 * host activity must forward. Both result paths store a PayResp in Session under "PayResp" and
 * call reportPayResult.
 */
package com.norterix.udistributestore.app.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.bestpay.app.PaymentTask;
import com.google.gson.Gson;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.app.R;
import com.norterix.udistributestore.app.UIWebCMB;
import com.norterix.udistributestore.app.UIWebCMBC;
import com.norterix.udistributestore.app.UIWebPay;
import com.norterix.udistributestore.app.jsbridge.JsCallback;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.PayResult;
import com.norterix.udistributestore.utils.AlipayResult;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.CustomToast;
import com.norterix.udistributestore.utils.DialogManager;
import com.norterix.udistributestore.utils.TimeLogger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class PayManager {

    /**
     * Stays null when the constructor receives null; the toasts, page launches and SDK calls all
     * use it.
     */
    private Activity activity;
    private String logTag = "AppPay";
    private String orderId = "";
    /**
     * Amount in hundredths as a decimal string, e.g. "12.5" from the server becomes "1250";
     * payWithWeChat parses it back to an int.
     */
    private String payAmount = "0";
    private String payUrl;
    private String paymentName;
    private String payMethod;
    /**
     * 0 until WeChat is chosen or a WeChat result arrives, when it becomes 2; reportPayResult
     * forwards a success to PayCallback only in that state.
     */
    private int payStatus;
    private String paymentId;
    private String payWay;
    private String payData;
    private IWXAPI wxApi;
    /**
     * Set on the launch thread when an SDK flow starts; onActivityResult branches on it to
     * interpret the returned Intent.
     */
    private String payChannel;
    private PayCallback callback;
    /**
     * Passed to onPaySuccess; a non-empty value diverts successful results away from the web-page
     * callback in reportPayResult.
     */
    private String callbackArg;

    /**
     * Raw server fields, read by payWithWeChat and payWithUnionPay.
     */
    private HashMap<String, String> payParams;


    public PayManager(Activity activity) {
        payStatus = 0;
        if (activity == null) {
            TimeLogger.logWarn(logTag, "context not be null !");
        } else {
            this.activity = activity;
        }
    }

    /**
     * Only sends the request; everything else happens in the response callback once the server
     * answers.
     */
    public void startPay(String orderId, String callbackArg) {
        this.orderId = orderId;
        this.callbackArg = callbackArg;
        CustomToast.makeToast(activity, "正在为您跳转", Toast.LENGTH_SHORT).showStyled();

        ApiMessage msg = new ApiMessage();
        // A JSONException is only printed, and the request is still sent with whatever the message
        // holds.
        try {
            msg.getHead().setMethod("norterix.mapi.order.pay.get");
            msg.getBody().putOpt("OrderId", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The URL is the session channel followed by CryptoUtils2's signature of the same JSON
        // that is posted as the body.
        String url = Session.getInstance().getChannel() + CryptoUtils2.sign(msg.toJson());
        OkHttpUtils.postString().url(url).content(msg.toJson()).build().execute(new StringCallback() {
            @Override
            public void onResponse(String response, int id) {
                handleResponse(response, id);
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                // Network failures are only logged: no toast, no PayResp and no callback.
                TimeLogger.logDebug(logTag, "onResponse:" + e.getMessage());
            }

            public void handleResponse(String response, int id) {
                if (response != null) {
                    handleOrderResponse(new ApiMessage(response));
                } else {
                    CustomToast.makeToast(activity, "网络请求错误", Toast.LENGTH_SHORT).showStyled();
                }
            }
        });
    }

    private void handleOrderResponse(ApiMessage msg) {
        // Head code "1" means the order can be paid; any other code shows the server's message and
        // launches nothing.
        if (msg.getHead().getCode().equals("1")) {
            JSONObject json = msg.getBody();
            paymentName = json.optString("PaymentName");
            try {
                // Truncates after scaling by 100. An empty or non-numeric PayAmount throws
                // NumberFormatException and leaves the previous value, which is "0" on a fresh
                // instance.
                payAmount = "" + (int) (Float.parseFloat(json.optString("PayAmount")) * 100);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            payUrl = json.optString("PayUrl");
            payWay = json.optString("PayWay");
            payMethod = json.optString("PayMethod");
            paymentId = json.optString("PaymentId");
            payParams = new HashMap<String, String>();
            payParams.put("PayPrepayId", json.optString("PayPrepayId"));
            payParams.put("PayNonceStr", json.optString("PayNonceStr"));
            payParams.put("PayTimestamp", json.optString("PayTimestamp"));
            payParams.put("PaySign", json.optString("PaySign"));
            payParams.put("PayData", json.optString("PayData"));

            // YiPay takes PayData unchanged. Other methods get a signed order string: PayData
            // "a=1" with PaySign "x y" becomes a=1&sign="x+y"&sign_type="RSA".
            if ("YPYiPay".equals(payMethod)) {
                payData = json.optString("PayData");
            } else {
                payData = json.optString("PayData") + "&sign=\"" + URLEncoder.encode(json.optString("PaySign")) + "\"&sign_type=\"RSA\"";
            }

            launchPay();
        } else {
            CustomToast.makeToast(activity, msg.getHead().getMessage(), Toast.LENGTH_SHORT).showStyled();
        }
    }

    public void launchPay() {
        // PayWay "0" selects an in-app SDK flow; any other value opens PayUrl in a web page.
        if (payWay.equals("0")) {
            // SDK calls run off the UI thread, so UI work inside them is posted back through
            // runOnUiThread or resultHandler.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        // payMethod is tested first, then paymentId, with Alipay as the fallback,
                        // so the order of these branches decides which flow a response gets.
                        if (payMethod.equals("YPWeiXin")) {

                            payChannel = "WEIXIN";
                            payStatus = 2;
                            if (checkWeChat()) {
                                payWithWeChat();
                            }
                        } else if (payMethod.equals("YPUPOMP")) {

                            payChannel = "UPOMP";
                            payWithUnionPay();
                        } else if (payMethod.equals("YPYiPay")) {

                            payChannel = "YiPay";
                            new PaymentTask(activity).pay(payData);
                        } else if (paymentId.toUpperCase(Locale.getDefault()).equals("377A0EA8-D905-4561-A69C-67A05A1D3C88")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("PayUrl", payUrl);
                            openPage(UIWebCMBC.class, bundle);
                        } else if (paymentId.toUpperCase(Locale.getDefault()).equals("986B85D6-D7C7-4193-ACDA-2EFEF0832998")) {
                            Bundle bundle = new Bundle();
                            bundle.putString("PayUrl", payUrl);
                            openPage(UIWebCMB.class, bundle);
                        } else if (paymentId.toUpperCase(Locale.getDefault()).equals("9A72F8B0-8219-416C-BC68-6DD7F238D063")) {
                            // this payment has no in-app flow
                        } else {
                            payChannel = "ALIPAY";
                            PayTask aliPay = new PayTask(activity);
                            // The result string goes to resultHandler as what=1 so that dialogs
                            // and callbacks run on the handler's thread.
                            String result = aliPay.pay(payData, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            resultHandler.sendMessage(msg);
                        }
                    } catch (Exception ex) {
                        // Any exception from the chosen flow is only printed; no PayResp is stored
                        // and nothing is reported.
                        ex.printStackTrace();
                    }
                }
                ;
            }.start();
        } else {
            // Web flows pass PayUrl as an extra; one paymentId goes to UIWebCMB and every other
            // one to UIWebPay.
            Bundle bundle = new Bundle();
            bundle.putString("PayUrl", payUrl);
            if (paymentId.toUpperCase(Locale.getDefault()).equals("986B85D6-D7C7-4193-ACDA-2EFEF0832998")) {
                openPage(UIWebCMB.class, bundle);
            } else {
                openPage(UIWebPay.class, bundle);
            }
        }
    }

    /**
     * Starts an explicit Intent on the stored activity; a null bundle starts the page without
     * extras.
     */
    protected void openPage(Class<?> _class, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(activity, _class);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    public boolean checkWeChat() {
        boolean isPaySupported = true;
        // Stores wxApi in the field that payWithWeChat uses, so this check must run before it.
        wxApi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        if (!wxApi.isWXAppInstalled()) {
            // Called from launchPay's thread: the message is shown on the UI thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CustomToast.makeToast(activity, "调用微信支付失败，请确定您是否已安装微信", Toast.LENGTH_LONG).showStyled();
                }
            });
            // A false result makes launchPay skip the WeChat request, leaving payChannel "WEIXIN"
            // and payStatus 2 with no payment sent.
            isPaySupported = false;
        }
        return isPaySupported;
    }

    public void payWithWeChat() {
        // Session keeps the order id, the amount in hundredths (under page index) and the payment
        // name; an unparsable amount leaves the page index unchanged.
        Session.getInstance().setSourceTag(orderId);
        try {
            Session.getInstance().setPageIndex(Integer.parseInt(payAmount));
        } catch (Exception ex) {
        }
        Session.getInstance().setSourceChannel(paymentName);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // Only prepay id, nonce, timestamp and sign come from the server; the package value is
        // fixed.
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        req.partnerId = "YOUR_WECHAT_PARTNER_ID";
        req.prepayId = payParams.get("PayPrepayId");
        req.nonceStr = payParams.get("PayNonceStr");
        req.timeStamp = payParams.get("PayTimestamp");
        req.packageValue = "Sign=WXPay";
        req.sign = payParams.get("PaySign");
        wxApi.sendReq(req);
    }

    public void payWithUnionPay() {

        try {
            // The try covers only posting the Runnable; startPay itself runs later on the UI
            // thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    UPPayAssistEx.startPay(activity, null, null, payParams.get("PayData"), "00");
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            TimeLogger.logDebug("UPPayAssistEx Log", ex.getMessage());
        }

    }


    public int getPayStatus() {
        return payStatus;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with no Intent, or arriving while payChannel is empty, are ignored without
        // reporting.
        if (data != null) {
            BaseResp tempObj = new PayResp();
            // Each non-empty channel reaches the store and report below. A WeChat or Alipay result
            // here keeps PayResp's default fields.
            if (!payChannel.equals("")) {
                if (payChannel.equals("WEIXIN")) {
                    payStatus = 2;
                } else if (payChannel.equals("ALIPAY")) {
                } else if (payChannel.equals("UPOMP")) {
                    // The UnionPay result word is shown to the user by handleUnionPayResult and
                    // copied into errStr; errCode stays at its default.
                    String str = data.getExtras().getString("pay_result");
                    handleUnionPayResult(str);

                    tempObj.errStr = str;
                } else if (payChannel.equals("YiPay")) {
                    // The cancel branch tests requestCode, not
                    // resultCode.
                    if (Activity.RESULT_OK == resultCode) { //支付成功
                        tempObj.errCode = 1;
                        tempObj.errStr = "支付成功";
                        notifyCallback();
                    } else if (requestCode == 0) { //用户取消
                        tempObj.errCode = 2;
                        tempObj.errStr = activity.getString(R.string.dialog_pay_exit);
                        DialogManager.getInstance().showDialogMessage(activity, data.getExtras().getString("result"));
                    } else {  //付款失败
                        tempObj.errCode = 0;
                        tempObj.errStr = data.getExtras().getString("result");
                        DialogManager.getInstance().showDialogMessage(activity, data.getExtras().getString("result"));
                    }
                }
                Session.getInstance().putAttribute("PayResp", tempObj);
                reportPayResult();
            }
        }
    }

    public void handleUnionPayResult(String str) {
        // Matching ignores case. Only success notifies PayCallback; any word other than the three
        // listed is ignored.
        if (str.equalsIgnoreCase("success")) {
            notifyCallback();
        } else if (str.equalsIgnoreCase("cancel")) {
            DialogManager.getInstance().showMessage(activity, activity.getString(R.string.dialog_pay_exit));
        } else if (str.equalsIgnoreCase("fail")) {
            DialogManager.getInstance().showMessage(activity, activity.getString(R.string.dialog_pay_failed));
        }
    }

    /**
     * Created with no Looper argument, so it handles messages on the thread that constructed this
     * PayManager.
     */
    private Handler resultHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AlipayResult result = new AlipayResult((String) msg.obj);
            BaseResp tempObj = new PayResp();
            switch (msg.what) {
                case 1:
                    // Status "9000" is treated as success. Any other status shows the result text,
                    // or "支付失败" when there is none, and sets errCode 0.
                    if (result.getResultStatus().equals("9000")) {
                        tempObj.errCode = 1;
                        tempObj.errStr = "支付成功";
                        notifyCallback();
                    } else if (result.getResult() == null) {
                        DialogManager.getInstance().showMessage(activity, "支付失败");
                        tempObj.errCode = 0;
                        tempObj.errStr = "支付失败";
                    } else {
                        DialogManager.getInstance().showMessage(activity, result.getResult());
                        tempObj.errCode = 0;
                        tempObj.errStr = result.getResult();
                    }
                    break;
            }
            // Runs after the switch, so a message with another what still stores a default PayResp
            // and reports it.
            Session.getInstance().putAttribute("PayResp", tempObj);
            reportPayResult();
        }
    };

    /**
     * Does nothing until setCallback has supplied a callback.
     */
    private void notifyCallback() {
        if (callback != null) {
            callback.onPaySuccess(callbackArg);
        }
    }

    /**
     * 支付回调函数
     */
    public interface PayCallback {
        void onPaySuccess(String data);
    }

    /**
     * 设置支付回调函数
     */
    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public void reportPayResult() {
        // Needs both a JsCallback under "PayFunction" and a PayResp under "PayResp"; otherwise
        // nothing is reported.
        if (Session.getInstance().getAttribute("PayFunction") != null) {
            JsCallback cb = (JsCallback) Session.getInstance().getAttribute("PayFunction");
            if (Session.getInstance().getAttribute("PayResp") != null) {
                BaseResp tempObj = (BaseResp) Session.getInstance().getAttribute("PayResp");
                PayResult payResult = new PayResult();
                payResult.setPayresult(tempObj.errCode + "");
                payResult.setMsg(tempObj.errStr);

                // A success (errCode 1) with a non-empty callbackArg goes only to PayCallback, and
                // only when payStatus is 2, leaving PayResp stored. Every other case sends JSON to
                // the JsCallback and clears PayResp. For example, errCode 1 with an empty
                // callbackArg reaches the page with payresult "1".
                if (payResult.getPayresult().equals("1") && callbackArg != null && !callbackArg.isEmpty()) {
                    if (payStatus == 2) {
                        notifyCallback();
                    }
                } else {
                    cb.onResult(new Gson().toJson(payResult));
                    Session.getInstance().putAttribute("PayResp", null);
                }
            }
        }
    }

}
