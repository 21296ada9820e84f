/*
 * Immutable, serializable record of a user's real-name verification and anti-addiction state. The
 * constructor fills it entirely and getters read it back; some getters use names that differ from
 * their fields.
 */
package com.nortator.games.sdk.core.bean.login;

import java.io.Serializable;

/**
 * 实名信息（含防沉迷信息）
 */
public class RealNameInfo implements Serializable {
    private final String id;
    private final String name;
    private final String freshtime;
    private final int status;
    private final String desc;
    private final int times;
    private final boolean adult;
    private final int antiStatus;
    private final int antiInterval;
    private final int antiLefttime;
    private final String antiDesc;

    public RealNameInfo(String id, String name, String freshtime, int status, String desc, int times, boolean adult,
                        int antiStatus, int antiInterval, int antiLefttime, String antiDesc) {
        this.id = id;
        this.name = name;
        this.freshtime = freshtime;
        this.status = status;
        this.desc = desc;
        this.times = times;
        this.adult = adult;
        this.antiStatus = antiStatus;
        this.antiInterval = antiInterval;
        this.antiLefttime = antiLefttime;
        this.antiDesc = antiDesc;
    }

    /**
     * Returns the id field under the name getIdNumber.
     */
    public String getIdNumber() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns freshtime exactly as the string it was constructed with; it is not parsed as a date.
     */
    public String getDate() {
        return freshtime;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }

    public int getTimes() {
        return times;
    }

    public boolean getAdult() {
        return adult;
    }

    public int getAntiStatus() {
        return antiStatus;
    }

    public int getAntiInterval() {
        return antiInterval;
    }

    public int getAntiLefttime() {
        return antiLefttime;
    }

    public String getAntiDesc() {
        return antiDesc;
    }

    /**
     * Prints every field, id number and name included, so any log of this object carries that
     * data. A null string field prints as 'null' in quotes, for example name='null'.
     */
    @Override
    public String toString() {
        return "RealNameInfo{id='" + id + "', name='" + name + "', freshtime='" + freshtime + "', status=" + status
                + ", desc='" + desc + "', times=" + times + ", adult=" + adult + ", antiStatus=" + antiStatus
                + ", antiInterval=" + antiInterval + ", antiLefttime=" + antiLefttime + ", antiDesc='" + antiDesc + "'}";
    }
}
