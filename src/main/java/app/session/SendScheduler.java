/*
 * Decides whether a report should be sent now from the time passed since the store's last report
 * time. A single instance is built once and configured from ConfigManager's current config, and
 * later config updates arrive through applyConfig. shouldReport also sets sampleValue and
 * lastElapsed, so getSampleValue must be called after shouldReport to read that call's value.
 */
package app.session;

import android.content.Context;

import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.b;
import com.umeng.analytics.h;

// 上次发送所间隔的时间超过最大时间间隔，则应该发送。
// sLatentWindow：发送时间窗口，在此窗口中，随机发送。
public class SendScheduler implements ConfigListener {

    private static SendScheduler instance = null;

    private static final long defaultMaxInterval 			= 15 * 24 * 3600 * 1000L;	// 默认发送周期，15天发送一次.
    private static final long fallbackInterval 				= 15 * 24 * 3600 * 1000L / 10;	// 默认发送周期的十分之一
    private static final int maxLatentWindow 				= 30 * 60 * 1000;			// 发送时间窗口最长限制30分钟
    private static final int defaultLatentWindow 			= 10 * 1000;				// 默认发送时间窗口

    private long interval 									= defaultMaxInterval;		// 最大发送间隔
    private int latentWindow 								= defaultLatentWindow;		// 用来控制发送的离散
    private long sampleValue 								= 0;

    private long lastElapsed;
    private Context ctx;
    private SessionStore store;
    private h dmgr;

    public static synchronized SendScheduler getInstance(Context context, SessionStore store) {
        if (instance == null) {
            instance = new SendScheduler(context, store);
            ConfigManager cm = ConfigManager.getInstance(context);
            ConfigManager.ConfigData cd = cm.getConfig();
            // Config is applied only when the instance is first created; later getInstance calls
            // ignore their context and store arguments.
            instance.applyConfig(cd);
        }
        return instance;
    }

    private SendScheduler(Context context, SessionStore store) {
        ctx = context;
        dmgr = h.a(context);
        this.store = store;
    }

    public boolean shouldReport() {
        if (dmgr.i() || store.isBusy()) {
            return false;
        }

        // With the 15-day default interval (1296000000 ms), a 16-day gap takes the first branch,
        // while a 2-day gap (172800000 ms) takes the second branch and sets sampleValue to 0.
        long diff = System.currentTimeMillis() - store.getLastReportTime();
        //fallbackInterval = 15 * 24 * 3600 * 1000L / 10 = 129600000
        if (diff > interval) {
            // 根据发送窗口sLatentWindow计算出入库的窗口范围之内的一个随机数
            String deviceId = DeviceIdUtil.getDeviceId(ctx);
            sampleValue = b.a(latentWindow, deviceId);
            lastElapsed = diff;
            return true;
        } else if (diff > fallbackInterval) {
            // 超过默认周期的十分之一，立即发送
            sampleValue = 0;
            lastElapsed = diff;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Holds 0 until a report is due, and keeps its last value when shouldReport returns false.
     */
    public long getSampleValue(){
        return sampleValue;
    }

    @Override
    public void applyConfig(ConfigManager.ConfigData configData) {
        interval = configData.getReportInterval(defaultMaxInterval);

        // 在线配置的sLatentWindow优先；接口返回0时取AnalyticsConfig.sLatentWindow，不在有效范围内则取defaultLatentWindow
        int lw = configData.getLatentWindow(0);
        if (0 == lw) {
            if (AnalyticsConfig.sLatentWindow > 0 && AnalyticsConfig.sLatentWindow <= maxLatentWindow) {
                latentWindow = AnalyticsConfig.sLatentWindow;
            } else {
                latentWindow = defaultLatentWindow;
            }
        } else {
            // A nonzero config value is used as is, without the maxLatentWindow range check.
            latentWindow = lw;
        }
    }
}
