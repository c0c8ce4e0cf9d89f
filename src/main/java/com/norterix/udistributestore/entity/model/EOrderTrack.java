/*
 * Describes one event in an order's tracking history as six strings with plain accessors. It is
 * Serializable with no declared serialVersionUID, and its fields are package-private, so
 * same-package classes can read them directly.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

/**
 * 订单追踪
 */

public class EOrderTrack implements Serializable {
    /**
     * Kept as text; nothing here parses it or orders events by it.
     */
    String Time;
    String Info;
    String Operator;
    String Remark;
    String EventId;
    String EventMsg;

    public String getTime() {
        return Time;
    }

    public void setTime(String time) {
        Time = time;
    }

    public String getInfo() {
        return Info;
    }

    public void setInfo(String info) {
        Info = info;
    }

    public String getOperator() {
        return Operator;
    }

    public void setOperator(String operator) {
        Operator = operator;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getEventMsg() {
        return EventMsg;
    }

    public void setEventMsg(String eventMsg) {
        EventMsg = eventMsg;
    }
}
