/*
 * Carries one guide order between a user and a counselor: both ids, names and avatars, service
 * type, cycle, description, online and face prices as BigDecimal, a status code with description
 * and hint text, latest words, a remark, and two Content lists for answers and chat. Status codes
 * run from 0 to 11 as the STATUS_ constants. The class stores whatever Integer is set, never
 * checks it against them, and does not keep statusDescription or statusHint in step with it. All
 * members are plain accessors, so every field may be null.
 */
package com.evrolio.zwlapp.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

public class Guide {
    /**
     * There are twelve distinct codes, 0 through 11; compare with equals, since status is a boxed
     * Integer that may be null.
     */
    public static final Integer STATUS_ING = 0;
    public static final Integer STATUS_COUNSELOR_TORECEIVE = 1;
    public static final Integer STATUS_COUNSELOR_TOPRICE = 2;
    public static final Integer STATUS_USER_TOPAY = 3;
    public static final Integer STATUS_USER_TOHELP = 4;
    public static final Integer STATUS_USER_TOCHOOSE = 5;
    public static final Integer STATUS_USER_TORECEIVEPRICE = 6;
    public static final Integer STATUS_USER_CLOSE = 7;
    public static final Integer STATUS_SYS_CLOSE = 8;
    public static final Integer STATUS_SYS_INVALID = 9;
    public static final Integer STATUS_USER_PAYSUCCESS = 10;
    public static final Integer STATUS_SUCCESS = 11;

    private Long id;
    /**
     * Date is mutable and the getter returns the stored object itself, so a caller that changes it
     * changes this guide.
     */
    private Date ctime;
    private Long userId;
    private Long counselorId;
    private String avatar;
    private String counselorAvatar;
    private String name;
    private String counselorName;
    private String serviceType;
    private String cycle;
    private String descr;
    private Integer status;
    /**
     * Set separately from status; changing status alone leaves these texts describing the old
     * value.
     */
    private String statusDescription;
    private String statusHint;
    private String latestWords;
    private String remark;
    /**
     * BigDecimal keeps prices exact; compare with compareTo, since equals also compares scale, so
     * 10.0 and 10.00 are not equal.
     */
    private BigDecimal onlinePrice;
    private BigDecimal facePrice;
    /**
     * There are two separate lists; the setters keep the caller's lists themselves, so later
     * changes to them show through the getters.
     */
    private List<Content> answerContents;
    private List<Content> chatContents;

    public List<Content> getAnswerContents() {
        return answerContents;
    }

    public String getAvatar() {
        return avatar;
    }

    public List<Content> getChatContents() {
        return chatContents;
    }

    public String getCounselorAvatar() {
        return counselorAvatar;
    }

    public Long getCounselorId() {
        return counselorId;
    }

    public String getCounselorName() {
        return counselorName;
    }

    public Date getCtime() {
        return ctime;
    }

    public String getCycle() {
        return cycle;
    }

    public String getDescr() {
        return descr;
    }

    public BigDecimal getFacePrice() {
        return facePrice;
    }

    public Long getId() {
        return id;
    }

    public String getLatestWords() {
        return latestWords;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getOnlinePrice() {
        return onlinePrice;
    }

    public String getRemark() {
        return remark;
    }

    public String getServiceType() {
        return serviceType;
    }

    public Integer getStatus() {
        return status;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public String getStatusHint() {
        return statusHint;
    }

    public Long getUserId() {
        return userId;
    }

    public void setAnswerContents(List<Content> answerContents) {
        this.answerContents = answerContents;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setChatContents(List<Content> chatContents) {
        this.chatContents = chatContents;
    }

    public void setCounselorAvatar(String counselorAvatar) {
        this.counselorAvatar = counselorAvatar;
    }

    public void setCounselorId(Long counselorId) {
        this.counselorId = counselorId;
    }

    public void setCounselorName(String counselorName) {
        this.counselorName = counselorName;
    }

    public void setCtime(Date ctime) {
        this.ctime = ctime;
    }

    public void setCycle(String cycle) {
        this.cycle = cycle;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    /**
     * Either price may be null, as nothing here sets a default.
     */
    public void setFacePrice(BigDecimal facePrice) {
        this.facePrice = facePrice;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setLatestWords(String latestWords) {
        this.latestWords = latestWords;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOnlinePrice(BigDecimal onlinePrice) {
        this.onlinePrice = onlinePrice;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setServiceType(String serviceType) {
        this.serviceType = serviceType;
    }

    /**
     * Accepts any Integer, including null or values outside 0 to 11.
     */
    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public void setStatusHint(String statusHint) {
        this.statusHint = statusHint;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

}
