/*
 * Sends API requests as POST strings through OkHttpUtils and reports each reply to a
 * ResultCallback, either as a success or as a numbered error. Most request methods wrap the
 * caller's data in an ApiMessage whose head carries the apiCode. They send that message's JSON as
 * the request body and append an encrypted form of the same JSON to the channel prefix taken from
 * Session. Each call is tagged with its apiCode so cancel can abort it, and cancellations are kept
 * from reaching the callback. A reply is checked for emptiness, validity and a head before its
 * body is handed over, either as text or as an object of the callback's mType parsed by Gson.
 * toErrors turns the numeric codes into Errors values.
 */
package com.norterix.udistributestore.net;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.entity.Errors;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.net.validation.ResponseValidator;
import com.norterix.udistributestore.net.exceptions.ApiCodeException;
import com.norterix.udistributestore.net.exceptions.NullHeadExpection;
import com.norterix.udistributestore.net.exceptions.NullResponseException;
import com.norterix.udistributestore.utils.ApiMessage;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基于OkHttpUtils的接口请求工具：以POST发送报文，并解析返回报文的Head和Body
 */

public class ApiClient {

    //初始化OkHttp客户端的连接和读取超时
    public static void init() {
        // Connect and read limits are 10000 ms each, so a server that gives no connection or no
        // data for 10 seconds ends up in onError and is reported with code 10001.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();
        // Installs this client in OkHttpUtils, so requests made after init use these timeouts.
        OkHttpUtils.initClient(okHttpClient);
    }

    /**
     * Sends apiCode with no body parameters; validation and reply handling are those of
     * requestWithParams.
     */
    public static void request(String apiCode, final ResultCallback callback) {
        requestWithParams(apiCode, null, callback);
    }

    /**
     * Builds the message from apiCode and a flat map of strings, each copied into the body as a
     * string field; a null map leaves the body as ApiMessage creates it.
     */
    public static void requestWithParams(String apiCode, ArrayMap<String, String> params, final ResultCallback callback) {
        // An empty or null apiCode is reported through onError when a callback is given, and
        // the request is not sent.
        if (apiCode == null || apiCode.equals("")) {
            if (callback != null) {
                callback.onError(new ApiCodeException("apiCode 不能为空字符串或null"), 10006);
            }
            return;
        }
        ApiMessage message = new ApiMessage();
        message.getHead().setApiCode(apiCode);
        if (params != null) {
            try {
                // ArrayMap keys are unique, and put replaces any field of the same name already in
                // the body; a null value removes that key instead of storing null.
                for (int i = 0; i < params.size(); i++) {
                    message.getBody().put(params.keyAt(i), params.valueAt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    // A put that throws JSONException is reported as code 10004, and nothing is
                    // sent.
                    callback.onError(e, 10004);
                }
                return;
            }
        }
        // The channel is only a prefix: the encrypted JSON of the whole message is appended to it,
        // so the URL changes with every parameter value while the plain JSON goes out as the POST
        // body.
        String channel = Session.getInstance().getChannel();
        String url = channel + CryptoUtils2.encrypt(message.toJson());
        // Tagging with apiCode ties this call to cancel(apiCode), which aborts every pending
        // request with that code at once.
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(message.toJson())
                .build()
                .execute(new StringCallback() {

                    // Failures reported by OkHttpUtils arrive here; its own code argument is
                    // dropped and each one is passed on as 10001, unless the callback or the
                    // exception is null.
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        if (callback != null && e != null) {
                            if (!"Canceled".equals(e.getMessage())) {//解决OKHttp主动取消网络连接也会走onError方法的问题
                                callback.onError(e, 10001);
                            }
                        }
                    }

                    // Checks run in a fixed order and stop at the first failure: empty text gives
                    // 10007, text rejected by ResponseValidator gives 10008 and a missing head
                    // gives 10002; only then is the body delivered.
                    @Override
                    public void onResponse(String responseStr, int id) {
                        if (callback != null) {
                            if (responseStr == null || responseStr.equals("")) {
                                callback.onError(new NullResponseException("服务端返数据为空"), 10007);
                            } else {
                                if (!new ResponseValidator().isValid(responseStr)) {
                                    callback.onError(new NullResponseException("服务端返数据不合法"), 10008);
                                } else {
                                    // Parsing into ApiMessage happens only after the validator has
                                    // accepted the text.
                                    ApiMessage response = new ApiMessage(responseStr);
                                    //ApiMessage.Head是否为空
                                    ApiMessage.Head head = response.getHead();
                                    if (head == null) {
                                        callback.onError(new NullHeadExpection("服务端返回报文缺少Head"), 10002);
                                    } else {
                                        // A reply with a head but no body still counts as a
                                        // success, with a null result.
                                        if (response.getBody() == null) {
                                            callback.onSuccess(null, head);
                                        } else {
                                            // mType is null when the callback subclass gave
                                            // ResultCallback no type argument, or when a
                                            // ResponseCallback was built with null; the body's
                                            // JSON text is then the result.
                                            if (callback.mType == null)
                                                callback.onSuccess(response.getBody().toString(), head);
                                            else {
                                                try {
                                                    Type type = callback.mType;
                                                    // With mType Map<String, String> and a body
                                                    // {"id":"7"}, Gson yields a map holding id mapped to
                                                    // "7"; a body that does not fit the type throws and
                                                    // ends as 10004.
                                                    Object data = new Gson().fromJson(response.getBody().toString(), type);
                                                    callback.onSuccess(data, head);
                                                } catch (JsonSyntaxException e) {
                                                    // Both a failed mapping and any other exception,
                                                    // including one thrown inside callback.onSuccess
                                                    // itself, are reported to onError as 10004.
                                                    callback.onError(e, 10004);
                                                } catch (Exception e) {
                                                    callback.onError(e, 10004);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Same flow as requestWithParams, but paging values are written to the head first: for
     * pageIndex 2 and pageSize 20, the head carries pageNo 2, pageSize 20 and pageCount 1. Neither
     * number is checked, so zero or negative values are sent as given.
     */
    public static void requestPage(String apiCode, ArrayMap<String, String> params, int pageIndex, int pageSize, final ResultCallback callback) {
        if (apiCode == null || apiCode.equals("")) {
            if (callback != null) {
                callback.onError(new ApiCodeException("apiCode 不能为空字符串或null"), 10006);
            }
            return;
        }
        ApiMessage message = new ApiMessage();
        message.getHead().setApiCode(apiCode);
        message.getHead().setPageCount(1);//页数
        message.getHead().setPageNo(pageIndex);//页下标
        message.getHead().setPageSize(pageSize);//每页数量
        if (params != null) {
            try {
                for (int i = 0; i < params.size(); i++) {
                    message.getBody().put(params.keyAt(i), params.valueAt(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onError(e, 10004);
                }
                return;
            }
        }
        String channel = Session.getInstance().getChannel();
        String url = channel + CryptoUtils2.encrypt(message.toJson());
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(message.toJson())
                .build()
                .execute(new StringCallback() {

                    // Here too, a page load aborted by cancel(apiCode) calls neither onError nor
                    // onSuccess, so callers see no signal that it ended.
                    @Override
                    public void onError(Call call, Exception e, int code) {
                        if (callback != null && e != null) {
                            if (!"Canceled".equals(e.getMessage())) {//解决OKHttp主动取消网络连接也会走onError方法的问题
                                callback.onError(e, 10001);
                            }
                        }
                    }

                    @Override
                    public void onResponse(String responseStr, int id) {
                        if (callback != null) {
                            if (responseStr == null || responseStr.equals("")) {
                                callback.onError(new NullResponseException("服务端返数据为空"), 10007);
                            } else {
                                if (!new ResponseValidator().isValid(responseStr)) {
                                    callback.onError(new NullResponseException("服务端返数据不合法"), 10008);
                                } else {
                                    ApiMessage response = new ApiMessage(responseStr);
                                    //ApiMessage.Head是否为空
                                    ApiMessage.Head head = response.getHead();
                                    if (head == null) {
                                        callback.onError(new NullHeadExpection("服务端返回报文缺少Head"), 10002);
                                    } else {
                                        if (response.getBody() == null) {
                                            callback.onSuccess(null, head);
                                        } else {
                                            if (callback.mType == null)
                                                callback.onSuccess(response.getBody().toString(), head);
                                            else {
                                                try {
                                                    Type type = callback.mType;
                                                    Object data = new Gson().fromJson(response.getBody().toString(), type);
                                                    callback.onSuccess(data, head);
                                                } catch (JsonSyntaxException e) {
                                                    callback.onError(e, 10004);
                                                } catch (Exception e) {
                                                    callback.onError(e, 10004);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Every request method tags its call with its apiCode, so passing an apiCode aborts all
     * pending requests sent under it, including those from requestWithBody and requestRaw; the
     * resulting "Canceled" failure is filtered out, so their callbacks hear nothing.
     */
    public static void cancel(String tag) {
        //取消该网络请求
        OkHttpUtils.getInstance().cancelTag(tag);
    }

    /**
     * Serializes object with Gson and uses the result as the whole body, so its fields become the
     * body's top-level keys. The early error paths call the callback without a null check, so a
     * non-null callback is required here.
     */
    public static void requestWithObject(String apiCode, Object object, final ResultCallback callback) {
        if (apiCode == null || (apiCode.equals(""))) {
            callback.onError(new ApiCodeException("apiCode 不能为空字符串或null"), 10006);
            return;
        }
        ApiMessage message = new ApiMessage();
        message.getHead().setApiCode(apiCode);
        if (object != null)
            try {
                Gson gson = new Gson();
                //将对象转换成JSON String
                message.setBody(new JSONObject(gson.toJson(object)));
            } catch (JSONException e) {
                e.printStackTrace();
                // If Gson's output is not a JSON object, for example a String "abc" serialized as
                // "\"abc\"" or a list serialized as an array, JSONObject rejects it and the
                // request ends with 10004.
                callback.onError(e, 10004);
                return;
            }
        else {
            callback.onError(new NullPointerException("object 不能为空"), 10005);
            return;
        }
        String url = Session.getInstance().getChannel() + CryptoUtils2.encrypt(message.toJson());
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(message.toJson())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        if (callback != null && e != null){
                            if (!"Canceled".equals(e.getMessage())) {//解决OKHttp主动取消网络连接也会走onError方法的问题
                                callback.onError(e, 10001);
                            }
                        }

                    }

                    // Replies are handled as in requestWithParams, including Gson parsing of the
                    // body into mType.
                    @Override
                    public void onResponse(String responseStr, int id) {
                        if (callback != null) {
                            if (responseStr == null || responseStr.equals("")) {
                                callback.onError(new NullResponseException("服务端返数据为空"), 10007);
                            } else {
                                if (!new ResponseValidator().isValid(responseStr)) {
                                    callback.onError(new NullResponseException("服务端返数据不合法"), 10008);
                                } else {
                                    ApiMessage response = new ApiMessage(responseStr);
                                    //ApiMessage.Head是否为空
                                    ApiMessage.Head head = response.getHead();
                                    if (head == null) {
                                        callback.onError(new NullHeadExpection("服务端返回报文缺少Head"), 10002);
                                    } else {
                                        if (response.getBody() == null) {
                                            callback.onSuccess(null, head);
                                        } else {
                                            if (callback.mType == null)
                                                callback.onSuccess(response.getBody().toString(), head);
                                            else {
                                                try {
                                                    Type type = callback.mType;
                                                    Object data = new Gson().fromJson(response.getBody().toString(), type);
                                                    callback.onSuccess(data, head);
                                                } catch (JsonSyntaxException e) {
                                                    callback.onError(e, 10004);
                                                } catch (Exception e) {
                                                    callback.onError(e, 10004);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Sends bodyStr exactly as given, with no ApiMessage wrapping and no apiCode check; apiCode
     * only serves as the tag for cancel. The same text is what gets encrypted into the URL. To
     * succeed, the reply must still carry a head, and its body is parsed by mType as in
     * requestWithParams.
     */
    public static void requestWithBody(String apiCode, String bodyStr, final ResultCallback callback) {
        String url = Session.getInstance().getChannel() + CryptoUtils2.encrypt(bodyStr);
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(bodyStr)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        if (callback != null && e != null){
                            if (!"Canceled".equals(e.getMessage())) {//解决OKHttp主动取消网络连接也会走onError方法的问题
                                callback.onError(e, 10001);
                            }
                        }

                    }

                    @Override
                    public void onResponse(String responseStr, int id) {
                        if (callback != null) {
                            if (responseStr == null || responseStr.equals("")) {
                                callback.onError(new NullResponseException("服务端返数据为空"), 10007);
                            } else {
                                if (!new ResponseValidator().isValid(responseStr)) {
                                    callback.onError(new NullResponseException("服务端返数据不合法"), 10008);
                                } else {
                                    ApiMessage response = new ApiMessage(responseStr);
                                    //ApiMessage.Head是否为空
                                    ApiMessage.Head head = response.getHead();
                                    if (head == null) {
                                        callback.onError(new NullHeadExpection("服务端返回报文缺少Head"), 10002);
                                    } else {
                                        if (response.getBody() == null) {
                                            callback.onSuccess(null, head);
                                        } else {
                                            if (callback.mType == null)
                                                callback.onSuccess(response.getBody().toString(), head);
                                            else {
                                                try {
                                                    Type type = callback.mType;
                                                    Object data = new Gson().fromJson(response.getBody().toString(), type);
                                                    callback.onSuccess(data, head);
                                                } catch (JsonSyntaxException e) {
                                                    callback.onError(e, 10004);
                                                } catch (Exception e) {
                                                    callback.onError(e, 10004);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Wraps bodyStr as the body of a new message under apiCode; the early error paths call the
     * callback without a null check. On success the result is not the body but the whole reply
     * message serialized again, head included, and mType is not used.
     */
    public static void requestWithJsonBody(String apiCode, String bodyStr, final ResultCallback callback) {
        if (apiCode == null || (apiCode.equals(""))) {
            callback.onError(new ApiCodeException("apiCode 不能为空字符串或null"), 10006);
            return;
        }
        ApiMessage message = new ApiMessage();
        message.getHead().setApiCode(apiCode);
        // A null or empty bodyStr is refused with 10005; text that is not a JSON object, such as
        // "[1,2]" or "abc", fails in the JSONObject constructor and ends with 10004.
        if (bodyStr != null && bodyStr.length() != 0)
            try {
                message.setBody(new JSONObject(bodyStr));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onError(e, 10004);
                return;
            }
        else {
            callback.onError(new NullPointerException("bodystr 不能为空"), 10005);
            return;
        }
        String url = Session.getInstance().getChannel() + CryptoUtils2.encrypt(message.toJson());
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(message.toJson())
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        if (callback != null && e != null){
                            if (!"Canceled".equals(e.getMessage())) {//解决OKHttp主动取消网络连接也会走onError方法的问题
                                callback.onError(e, 10001);
                            }
                        }

                    }

                    @Override
                    public void onResponse(String responseStr, int id) {
                        if (callback != null) {
                            if (responseStr == null || responseStr.equals("")) {
                                callback.onError(new NullResponseException("服务端返数据为空"), 10007);
                            } else {
                                if (!new ResponseValidator().isValid(responseStr)) {
                                    callback.onError(new NullResponseException("服务端返数据不合法"), 10008);
                                } else {
                                    ApiMessage response = new ApiMessage(responseStr);
                                    //ApiMessage.Head是否为空
                                    ApiMessage.Head head = response.getHead();
                                    if (head == null) {
                                        callback.onError(new NullHeadExpection("服务端返回报文缺少Head"), 10002);
                                    } else {
                                        // A reply without a body still succeeds here, because the
                                        // full message is serialized regardless of what it
                                        // contains.
                                        callback.onSuccess(response.toJson(), head);
                                    }
                                }
                            }
                        }
                    }
                });
    }


    /**
     * Sends bodyStr as requestWithBody does, but hands over the reply exactly as received once it
     * is non-empty and passes ResponseValidator; the head argument is null, so callbacks must not
     * rely on it.
     */
    public static void requestRaw(String apiCode, String bodyStr, final ResultCallback callback) {
        String url = Session.getInstance().getChannel() + CryptoUtils2.encrypt(bodyStr);
        OkHttpUtils
                .postString()
                .url(url)
                .tag(apiCode)
                .content(bodyStr)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int code) {
                        if (callback != null && e != null){
                            if (!"Canceled".equals(e.getMessage())) {//解决OKHttp主动取消网络连接也会走onError方法的问题
                                callback.onError(e, 10001);
                            }
                        }

                    }

                    @Override
                    public void onResponse(String responseStr, int id) {
                        // Without a callback the reply is dropped unread, as in the other request
                        // methods.
                        if (callback != null) {
                            if (responseStr == null || responseStr.equals("")) {
                                callback.onError(new NullResponseException("服务端返数据为空"), 10007);
                            } else {
                                if (!new ResponseValidator().isValid(responseStr)) {
                                    callback.onError(new NullResponseException("服务端返数据不合法"), 10008);
                                } else {
                                    // 原样返回报文，不解析Head
                                    callback.onSuccess(responseStr, null);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Maps the codes passed to onError by the request methods to Errors constants; any other
     * value, such as 0 or 404, falls through to E_65535.
     */
    public static Errors toErrors(int code) {
        Errors errors;
        switch (code) {
            case 10001:
                errors = Errors.E_10001;
                break;
            case 10002:
                errors = Errors.E_10002;
                break;
            case 10003:
                errors = Errors.E_10003;
                break;
            case 10004:
                errors = Errors.E_10004;
                break;
            case 10005:
                errors = Errors.E_10005;
                break;
            case 10006:
                errors = Errors.E_10006;
                break;
            case 10007:
                errors = Errors.E_10007;
                break;
            case 10008:
                errors = Errors.E_10008;
                break;
            default:
                errors = Errors.E_65535;
                break;
        }
        return errors;
    }
}
