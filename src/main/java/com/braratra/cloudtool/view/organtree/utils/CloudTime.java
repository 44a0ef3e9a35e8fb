/*
 * Holds the fixed option lists for the monitoring time pickers as a singleton created on first
 * use. The lists offer last-period choices of 1 to 5 minutes, refresh intervals of 2 to 5 seconds
 * and playback spans of 15 to 60 minutes. Each option pairs a display name with a numeric string
 * value, and indexOf finds an option's position by name.
 */
package com.braratra.cloudtool.view.organtree.utils;

import com.braratra.cloudtool.bean.MonitorTimeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：云查看的时间
 */
public class CloudTime {

    private List<MonitorTimeEntity> lastTimes = new ArrayList<>();//一段时间; 单位：1-5分钟
    private List<MonitorTimeEntity> intervalTimes = new ArrayList<>();//间隔时间 单位：2,3,4,5秒
    private List<MonitorTimeEntity> trajTimes = new ArrayList<>();//轨迹回放时间 15,30,45,60 分钟


    /**
     * The getters return the singleton's own lists, so a change one caller makes is seen by every
     * other caller.
     */
    public List<MonitorTimeEntity> getLastTimes() {
        return lastTimes;
    }


    public List<MonitorTimeEntity> getIntervalTimes() {
        return intervalTimes;
    }


    public List<MonitorTimeEntity> getTrajTimes() {
        return trajTimes;
    }


    private static CloudTime instance;

    private CloudTime() {
        // These replace the empty lists made by the field initializers.
        this.lastTimes = initLastTimes();
        this.trajTimes = initTrajTimes();
        this.intervalTimes = initIntervalTimes();
    }


    public static CloudTime getInstance() {
        if (instance == null) {
            instance = new CloudTime();
        }
        return instance;
    }

    private List<MonitorTimeEntity> initLastTimes() {
        List<MonitorTimeEntity> organs = new ArrayList<>();
        organs.add(getMonitorTime("1分钟", "1"));
        organs.add(getMonitorTime("2分钟", "2"));
        organs.add(getMonitorTime("3分钟", "3"));
        organs.add(getMonitorTime("4分钟", "4"));
        organs.add(getMonitorTime("5分钟", "5"));
        return organs;
    }

    private List<MonitorTimeEntity> initIntervalTimes() {
        List<MonitorTimeEntity> organs = new ArrayList<>();
        organs.add(getMonitorTime("2秒", "2"));
        organs.add(getMonitorTime("3秒", "3"));
        organs.add(getMonitorTime("4秒", "4"));
        organs.add(getMonitorTime("5秒", "5"));
        return organs;
    }

    private List<MonitorTimeEntity> initTrajTimes() {
        List<MonitorTimeEntity> organs = new ArrayList<>();
        organs.add(getMonitorTime("15分钟", "15"));
        organs.add(getMonitorTime("30分钟", "30"));
        organs.add(getMonitorTime("45分钟", "45"));
        // The label reads as one hour while the value stays 60, matching the minute values above.
        organs.add(getMonitorTime("1小时", "60"));
        return organs;
    }

    private MonitorTimeEntity getMonitorTime(String name, String val) {
        MonitorTimeEntity organizationEntity = new MonitorTimeEntity();
        organizationEntity.setName(name);
        organizationEntity.setVal(val);
        return organizationEntity;
    }

    /**
     * Matches on name only and returns the first match, or -1 for no match, a null list or a null
     * object. For example, an entity named 45分钟 in getTrajTimes() gives 2. A null name on object
     * throws a NullPointerException.
     */
    public int indexOf(List<MonitorTimeEntity> list, MonitorTimeEntity object) {
        int index = -1;
        if (list == null || object == null)
            return index;
        for (int i = 0; i < list.size(); i++) {
            if (object.getName().equals(list.get(i).getName())) {
                index = i;
                break;
            }
        }
        return index;
    }
}
