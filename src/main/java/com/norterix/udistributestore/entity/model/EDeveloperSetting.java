/*
 * Holds whether the developer switch may be shown, as text, and a list of ESever server entries.
 * Being Serializable, it serializes that list too, so each ESever must be serializable as well.
 */
package com.norterix.udistributestore.entity.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describe：开发者开关设置
 */

public class EDeveloperSetting implements Serializable {
    /**
     * 是否可以显示开发者开关
     */
    private String CanOpenDeveloperSetting;
    /**
     * 服务器环境，用户可以切换选择
     */
    private ArrayList<ESever> Servers;

    /**
     * Leaves Servers null, so getSevers returns null until setSevers runs.
     */
    public  EDeveloperSetting(){

    }
    public String getCanOpenDeveloperSetting() {
        return CanOpenDeveloperSetting;
    }

    public void setCanOpenDeveloperSetting(String canOpenDeveloperSetting) {
        CanOpenDeveloperSetting = canOpenDeveloperSetting;
    }

    /**
     * The accessors are spelled Severs, so under JavaBeans naming the property is severs while the
     * field is Servers.
     */
    public ArrayList<ESever> getSevers() {
        return Servers;
    }

    public void setSevers(ArrayList<ESever> severs) {
        Servers = severs;
    }

    @Override
    public String toString() {
        return "EDeveloperSetting [CanOpenDeveloperSetting=" + CanOpenDeveloperSetting + ", severs=" + Servers + "]";
    }

}
