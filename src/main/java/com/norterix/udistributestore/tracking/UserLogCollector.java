/*
 * Collects user-log events into one in-memory list and hands them to EPlusReporter in batches.
 * report() validates an event and appends it; when the list grows past maxBatchSize, the oldest
 * entries are moved to UserLogDBHelper's store. startTimer() runs batchSend() periodically on a
 * Timer thread. batchSend() takes up to maxBatchSize events from memory, tops the batch up from
 * the database and posts it with EPlusReporter.reportBatch(). stopTimer() cancels the timer and
 * writes whatever is still in memory to the database.
 */
package com.norterix.udistributestore.tracking;

import com.common.base.lang.util.StringUtils;
import com.norterix.udistributestore.entity.Session;
import com.norterix.udistributestore.entity.model.EPlus;
import com.norterix.udistributestore.utils.TimeLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Buffers events in memory. A timer sends them in batches of up to maxBatchSize, drawing on the
 * database when the memory buffer is short. The buffer is a plain ArrayList that the timer thread
 * and callers share under the instance lock.
 */
public class UserLogCollector {

    private static UserLogCollector instance;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * These are defaults. The constructor replaces them with positive session values, and because
     * they are static they keep those values.
     */
    private static int maxBatchSize = 30;
    private static int flushIntervalSeconds = 5;

    /*-------------timer 定时器，定时拉取数据-----------------*/

    //容器
    private List<EPlus> buffer = null;

    //缓冲区写入db
    private Runnable flushRunnable = new Runnable() {
        @Override
        public void run() {
            flushBuffer();
        }
    };

    //容器超出
    private int overflowCount = 0;
    /**
     * Moves the overflowCount oldest buffered events to the database instead of sending them.
     */
    private Runnable overflowRunnable = new Runnable() {
        @Override
        public void run() {
            List<EPlus> clientReq = popFromBuffer(overflowCount);//获取需要处理的,此时 没发送
            UserLogDBHelper.pushUserLog(clientReq);//保存到数据库
        }
    };

    public UserLogCollector() {

        // maxBatchSize is taken from getTimeoutSeconds() and the interval from getRetryCount();
        // zero or negative values keep the defaults.
        int tmp = Session.getInstance().getTimeoutSeconds();
        if (tmp > 0)
            maxBatchSize = tmp;

        tmp = Session.getInstance().getRetryCount();
        if (tmp > 0)
            flushIntervalSeconds = tmp;
    }

    public static synchronized UserLogCollector getInstance() {
        if (instance == null) {
            instance = new UserLogCollector();
        }
        return instance;
    }

    public static void report(EPlus event) {
        TimeLogger.logInfo("UserLogCollectMng", "newClientReq >>");

        if (isValid(event))
            getInstance().pushToBuffer(event);

    }

    /**
     * Both checks always run, so an event missing both code and page logs two warnings; a null
     * event is invalid without any warning.
     */
    public static boolean isValid(EPlus event) {
        boolean valid = event != null;
        if (event != null) {
            if (StringUtils.isEmpty(event.getYgm_action_code())) {
                valid = false;
                TimeLogger.logWarn("UserLogCollectMng", "code invalid");
            }
            if (StringUtils.isEmpty(event.getYgm_action_page())) {
                valid = false;
                TimeLogger.logWarn("UserLogCollectMng", "page invalid");

            }
        }
        return valid;
    }


    public static void startTimer() {
        TimeLogger.logInfo("UserLogCollectMng", "startUserLogTimer");
        UserLogCollector instance = UserLogCollector.getInstance();
        if (instance != null)
            instance.scheduleTimer();
    }


    public static void stopTimer() {
        TimeLogger.logInfo("UserLogCollectMng", "stopUserLogTimer");
        UserLogCollector instance = UserLogCollector.getInstance();
        if (instance != null)
            instance.cancelTimer();
    }

    private void scheduleTimer() {
        // Only one timer exists at a time, so startTimer() while one is running does nothing. With
        // flushIntervalSeconds 5, the first run comes 5000 ms after scheduling and then every 5000
        // ms.
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // A batch is attempted only when both a network type and a page tag are
                    // present; otherwise events stay where they are until a later tick.
                    String netType = Session.getInstance().getNetworkType();
                    if (!netType.isEmpty()) {
                        String pageTag = Session.getInstance().getPageTag();
                        if (pageTag != null && !pageTag.isEmpty())
                            batchSend();
                    }
               }
            };

            try {
                timer.schedule(timerTask, flushIntervalSeconds * 1000, flushIntervalSeconds * 1000);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void cancelTimer() {
        if (timer != null) {
            // A cancelled Timer cannot be scheduled again, so both references are cleared to let
            // startTimer() create a new one.
            timerTask.cancel();
            timer.cancel();
            timerTask = null;
            timer = null;
        }

        // Thread.run() is called directly, so the flush happens synchronously on the calling
        // thread rather than on a new thread.
        new Thread(flushRunnable).run();
    }

    /*-------------------开启定时器-拉取数据，处理发送 开始---------------*/

    /**
     * 批量发送流程：
     * 1，从内存取出加入 队列In 列表
     * 2，从数据库去除应该发送的，加入 队列In 列表
     * 3，发送队列In 给服务器
     */
    private void batchSend() {
        TimeLogger.logDebug("UserLogCollectMng", "timerBatchSendRequsts");
        List<EPlus> list = new ArrayList<>();
        List<EPlus> distributeList = null;
        List<EPlus> logList;

        //从内存获取
        distributeList = popFromBuffer(maxBatchSize);

        //从数据库获取
        int len = 0;
        if (distributeList != null)
            len = distributeList.size();

        //判断获取的数量是否够配额
        if (len < maxBatchSize) {

            List<EPlus> dbLogList = UserLogDBHelper.popUserLog(maxBatchSize - len);

            if (dbLogList != null && dbLogList.size() != 0) {

                if (distributeList != null) {
                    logList = distributeList;
                    logList.addAll(dbLogList);
                } else {
                    logList = dbLogList;
                }

            } else
                logList = distributeList;

        } else {
            logList = distributeList;
        }

        // logList can be null or empty; reportBatch returns early in both cases.
        EPlusReporter.reportBatch(logList);
    }


    /**
     * 1,将请求加入缓冲区
     * 2，判断长度是否超出最大长度
     * 3，如果溢出，切割多余数据，加入Overflow处理
     *
     * @param event 用户行为Log 埋点
     */
    private synchronized void pushToBuffer(EPlus event) {
        TimeLogger.logDebug("UserLogCollectMng",  "pushUserLogToBuff ");

        if (buffer == null)
            buffer = new ArrayList<>();

        if (event != null) {
            buffer.add(event);
        }

        int len = buffer.size();
        if (len > maxBatchSize) {
            // Trims the buffer to half the batch size. With maxBatchSize 30, a 31st event gives 31
            // - 15 = 16, so the 16 oldest go to the database and 15 stay.
            overflowCount = len - maxBatchSize / 2;
            // run() executes on this thread, so popFromBuffer re-enters the lock already held
            // here, and the database write finishes before this method returns.
            new Thread(overflowRunnable).run();
        }
    }

    /**
     * @param limit 去除的最大 长度
     * @return 去除的数据
     */
    private synchronized List<EPlus> popFromBuffer(int limit) {
        TimeLogger.logDebug("UserLogCollectMng", "popUserLogFromBuff ");
        List<EPlus> distributeList = null;
        // Returns null when limit is not positive or the buffer was never created, and an empty
        // list when the buffer is empty. Events are taken from the front, oldest first.
        if (limit > 0 && buffer != null) {
            distributeList = new ArrayList<>();
            for (int i = 0; i < limit; i++) {
                if (!buffer.isEmpty()) {
                    EPlus temp = buffer.get(0);
                    //从buffer移除
                    buffer.remove(0);
                    distributeList.add(temp);
                }
            }
            TimeLogger.logInfo("UserLogCollectMng", "popUserLogFromBuff len:" + distributeList.size());
        }
        return distributeList;
    }


    private synchronized void flushBuffer() {
        TimeLogger.logDebug("UserLogCollectMng", "saveUserLogForBuff ");
        if (buffer != null && buffer.size() != 0) {
            TimeLogger.logInfo("UserLogCollectMng",  "saveUserLogForBuff len:" + buffer.size());
            // The whole buffer is written and then cleared, both under the lock, so no event can
            // be added in between.
            UserLogDBHelper.pushUserLog(buffer);
            buffer.clear();
        }
    }

}
