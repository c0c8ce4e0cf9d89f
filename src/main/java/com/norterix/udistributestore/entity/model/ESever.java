/*
 * Pairs a server name with its address string. It implements Serializable so that instances can go
 * through Java serialization.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;

/**
 * 生产环境与测试环境服务器实体类
 */
public class ESever implements Serializable {
    //服务器名字
    private String ServerName;
    //服务器地址
    private String ServerURL;

    public String getServerName() {
        return ServerName;
    }

    public void setServerName(String serverName) {
        ServerName = serverName;
    }

    public String getServerURL() {
        return ServerURL;
    }

    public void setServerURL(String serverURL) {
        ServerURL = serverURL;
    }
}
