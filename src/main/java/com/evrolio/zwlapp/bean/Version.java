/*
 * Holds one app version record: id, a numeric version code, update notes and an Integer cancelable
 * flag. Each is a nullable field with a plain getter and setter.
 */
package com.evrolio.zwlapp.bean;

public class Version {// 版本信息

    private Long id;
    /**
     * The code is an Integer, so ordering versions compares numbers, putting 12 after 9, unlike
     * text order.
     */
    private Integer versionCode;// 版本序号
    private String descr;// 更新说明
    private Integer cancelable;// 是否可取消更新

    public Integer getCancelable() {
        return cancelable;
    }

    public String getDescr() {
        return descr;
    }

    public Long getId() {
        return id;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setCancelable(Integer cancelable) {
        this.cancelable = cancelable;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

}
