/*
 * Sends user-behaviour events to a logging endpoint and to Umeng. report() posts one event
 * asynchronously with OkHttp. reportBatch() gzips a list of events and posts it synchronously with
 * HttpURLConnection on the caller's thread, which UserLogCollector's timer supplies. reportAll()
 * tracks an event in Umeng at once and, through reportTimed(), stamps it with server time and
 * queues it in UserLogCollector for a later batch. Both posting paths share the static batchUrl,
 * built once from the session's page tag and reused for the life of the process, and both append a
 * signature of the request JSON to it.
 */
package com.norterix.udistributestore.tracking;

import android.content.Context;

import com.umeng.analytics.dplus.UMADplus;
import com.yglibary.util.CryptoUtils2;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EPlus;
import com.norterix.udistributestore.utils.ApiMessage;
import com.norterix.udistributestore.utils.TimeLogger;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EPlusReporter {

    private static ApiMessage requestParams;
    /**
     * Cached base URL ending in "&sign="; it stays empty until a page tag is available, then stays
     * fixed for the process.
     */
    private static String batchUrl;

    private static Context appContext;

    /*
        大数据收集
     */
    public static void report(EPlus event) {

        // A fresh message is built for each call, so nothing is carried over from reportBatch.
        requestParams = new ApiMessage();
        // Method name for a single event; reportBatch uses the list variant.
        requestParams.getHead().setMethod("norterix.uas.app.log.add");

        try {
            // The single-event body carries no posttime, unlike the batch items.
            requestParams.getBody().put("city", Session.getInstance().getCity());
            requestParams.getBody().put("ygm_project_id", "2000001");
            requestParams.getBody().put("app_channel", Session.getInstance().getShopId());
            requestParams.getBody().put("ygm_action_type",event.getYgm_action_type());
            requestParams.getBody().put("ygm_action_page",event.getYgm_action_page());
            requestParams.getBody().put("ygm_action_code", event.getYgm_action_code());
            requestParams.getBody().put("ygm_action_referrer", event.getYgm_action_referrer());
            requestParams.getBody().put("ygm_action_referrer_tag", event.getYgm_action_referrer_tag());
            requestParams.getBody().put("ygm_action_tag", event.getYgm_action_tag());
            requestParams.getBody().put("ygm_action_commdity_id", event.getYgm_action_commdity_id());
            requestParams.getBody().put("ygm_action_group", event.getYgm_action_group());
            requestParams.getBody().put("screen_width", EPlus.getScreen_width());
            requestParams.getBody().put("screen_height", EPlus.getScreen_height());

            // Built lazily: with page tag T and app version 3.2, the cached value becomes T +
            // "&v=3.2&sign=". While the page tag is empty nothing is sent and the cache stays
            // empty, so the next call tries again.
            if (batchUrl == null || batchUrl.equals("")) {
                batchUrl = Session.getInstance().getPageTag();
                if (batchUrl == null || batchUrl.equals("")) {
                    return;
                } else {
                    batchUrl += "&v=" + Session.getInstance().getAppVersion() + "&sign=";
                }
            }

            // The signature is computed over the same JSON string that forms the body. The post
            // runs asynchronously, and responses and errors are only logged.
            OkHttpUtils.postString()
                    .url(batchUrl +CryptoUtils2.sign(requestParams.toJson()))
                    .content(requestParams.toJson())
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onResponse(String o, int id) {
                            logResponse(o, id);
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            TimeLogger.logDebug("Nolan EPlusRequest", e == null ? "null" : e.getMessage());
                        }

                        public void logResponse(String response, int id) {
                            TimeLogger.logDebug("Nolan EPlusRequest", response == null ? "null" : response.toString());
                        }
                    });


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * http 短链接，批量请求
     */
    public static void reportBatch(List<EPlus> events) {

        TimeLogger.logInfo("Nolan EPlusRequest", "requestBatchNorterix userLog >> len:" + ((events == null) ? 0 : events.size()));

        // Null or empty lists return before any message is built.
        if (events == null || events.size() == 0)
            return;

        requestParams = new ApiMessage();
        requestParams.getHead().setMethod("norterix.uas.app.loglist.add");
        // The head flags the body as gzip, matching the compressed bytes and the Content-Encoding
        // header set below.
        requestParams.getHead().setGzip(true);

        HttpURLConnection http = null;
        try {

            JSONArray array = new JSONArray();

            // Each event becomes one item with its own posttime. The city, project and channel
            // fields are sent once at body level rather than per item.
            for (EPlus event : events) {

                JSONObject item = new JSONObject();
                item.put("posttime", event.getYgm_action_posttime());
                item.put("ygm_action_type", event.getYgm_action_type());
                item.put("ygm_action_page", event.getYgm_action_page());
                item.put("ygm_action_code", event.getYgm_action_code());
                item.put("ygm_action_referrer", event.getYgm_action_referrer());
                item.put("ygm_action_referrer_tag", event.getYgm_action_referrer_tag());
                item.put("ygm_action_tag", event.getYgm_action_tag());
                item.put("ygm_action_commdity_id", event.getYgm_action_commdity_id());
                item.put("ygm_action_group", event.getYgm_action_group());
                item.put("screen_width", EPlus.getScreen_width());
                item.put("screen_height", EPlus.getScreen_height());

                array.put(item);

            }
            requestParams.getBody().put("city", Session.getInstance().getCity());
            requestParams.getBody().put("ygm_project_id", "2000001");
            requestParams.getBody().put("app_channel", Session.getInstance().getShopId());
            requestParams.getBody().put("ygm_actions", array);


            if (batchUrl == null || batchUrl.equals("")) {
                batchUrl = Session.getInstance().getPageTag();
                if (batchUrl == null || batchUrl.equals(""))
                    return;
                else
                    batchUrl += "&v=" + Session.getInstance().getAppVersion() + "&sign=";
            }
            // 1、建立连接http
            ByteArrayOutputStream bout = new ByteArrayOutputStream();

            // Closing the gzip stream writes its trailer, so bout holds the complete compressed
            // body before its length is taken.
            GZIPOutputStream gout = new GZIPOutputStream(bout);
            gout.write(requestParams.toJson().getBytes("UTF-8"));
            gout.flush();
            gout.close();
            bout.close();

            // The signature covers the uncompressed JSON, while the body sent is the compressed
            // bytes.
            http = (HttpURLConnection) (new URL( batchUrl + CryptoUtils2.sign(requestParams.toJson()))).openConnection();

            http.setRequestMethod("POST");
            http.setRequestProperty("Content-Encoding", "gzip");
            http.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
            // Content-Length is the compressed size.
            http.setRequestProperty("Content-Length",
                    String.valueOf(bout.toByteArray().length));
            http.setDefaultUseCaches(true);
            http.setDoOutput(true);
            http.setDoInput(true);
            // 2、post数据
            OutputStream out = http.getOutputStream();
            out.write(bout.toByteArray());

            // 3、获取post返回值
            if (http.getResponseCode() == HttpURLConnection.HTTP_OK) {
                StringBuffer buffer = new StringBuffer();
                InputStreamReader inputStreamReader = new InputStreamReader(http.getInputStream(),
                        "utf-8");
                BufferedReader bufReader = new BufferedReader(inputStreamReader);
                String line = null;
                while ((line = bufReader.readLine()) != null) {
                    buffer.append(line);
                }
                bufReader.close();
                ApiMessage body = new ApiMessage(buffer.toString());
                if (body.getHead() != null) {
                    if (body.getHead().getCode().equals("1")) {
                        TimeLogger.logInfo("Nolan EPlusRequest", "requestBatchNorterix POST ok :" + body.getBody().toString());
                        return;
                    }
                }
            }
            TimeLogger.logInfo("Nolan EPlusRequest", "requestBatchNorterix POST fail ");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The connection is released on every path, including the early success return inside
            // the try.
            if (http != null)
                http.disconnect();
        }
    }

    /**
     * Null events are ignored. The server-time stamp becomes the item's posttime when the event is
     * later sent in a batch.
     */
    public static void reportTimed(EPlus event){
        if (event != null) {
            event.setYgm_action_posttime(Session.getInstance().getServerTime());
            UserLogCollector.report(event);
        }
    }

    /**
     * Umeng uses the action code as the event name.
     */
    public static void trackUmeng(EPlus event){
        // Holds the same event fields as the log body, plus the session's device UUID and
        // distributor id under the keys cityid and districtid.
        Map<String, Object> params = new HashMap();
        params.put("ygm_project_id","2000001");
        params.put("city",Session.getInstance().getCity());
        params.put("cityid",Session.getInstance().getDeviceUuid());
        params.put("districtid",Session.getInstance().getDistributorId());
        params.put("ygm_action_type", event.getYgm_action_type());
        params.put("ygm_action_page",event.getYgm_action_page());
        params.put("ygm_action_code", event.getYgm_action_code());
        params.put("ygm_action_referrer", event.getYgm_action_referrer());
        params.put("ygm_action_referrer_tag", event.getYgm_action_referrer_tag());
        params.put("ygm_action_tag", event.getYgm_action_tag());
        params.put("ygm_action_commdity_id", event.getYgm_action_commdity_id());
        params.put("ygm_action_group", event.getYgm_action_group());
        params.put("screen_width", EPlus.getScreen_width());
        params.put("screen_height", EPlus.getScreen_height());
        // The application context is read from the session on every call and kept in the static
        // field.
        appContext = Session.getInstance().getApplicationContext();
        UMADplus.track(appContext, event.getYgm_action_code(), params);
    }

    public static void reportAll(EPlus event){

        // Creates a default single-event message only when none exists; report() and reportBatch()
        // replace it before sending.
        if (requestParams == null) {
            requestParams = new ApiMessage();
            requestParams.getHead().setMethod("norterix.uas.app.log.add");
        }

        // Umeng receives the event immediately, before it is timestamped and queued.
        trackUmeng(event);
        reportTimed(event);
    }
    /**
     * Sets both page and action code, the two fields UserLogCollector.isValid requires, so the
     * event is not rejected when queued.
     */
    public static EPlus createLaunchEvent(){
        EPlus event = new EPlus();
        event.setYgm_action_page("page.app");
        event.setYgm_action_code("ygm.app.launch");
        return event;
    }
}
