/*
 * Holds one account's profile: login fields such as name, password and phone, and personal
 * details. It also holds counselor data such as service types, emphasis, certificate, online and
 * offline prices and total case time. Payout account and bank details follow, with flags for
 * completed info, working, membership, expert status and home display, plus audit status, its name
 * and comment counts. Every member past the two constants is a plain getter or setter with no
 * checks, so any field may be null. Nothing keeps related fields in step, such as auditStatus with
 * auditStatusName or isMember with expireDate.
 */
package com.evrolio.zwlapp.bean;

import java.math.BigDecimal;
import java.util.Date;

public class User {
    /**
     * No field in this class holds one of these codes. Content's show_user_type is another code
     * (1 a system question), not one of these.
     */
    public static final Integer TYPE_USER = 0;
    /**
     * The two values, 0 and 1, are distinct; compare them with equals against boxed Integers,
     * which may be null.
     */
    public static final Integer TYPE_COUNSELOR = 1;

    private Long id;
    private String name;
    /**
     * Stored and returned exactly as given; the class does nothing to it.
     */
    private String password;
    private String city;
    private String phone;
    private String avatar;
    private String serviceTypes;
    private String professionalEmphasis;
    private String sex;
    private Integer age;
    /**
     * Float holds the total approximately, so values with many decimals may not come back exactly
     * as written.
     */
    private Float totalCaseDuration;
    /**
     * The names give different time units, half hour online and hour offline, so a comparison of
     * the two must allow for that. Both are BigDecimal; compare them with compareTo, as equals
     * also checks scale.
     */
    private BigDecimal costPerHalfHourOnLine;// 线上价格
    private BigDecimal costPerHourOffline;// 线下价格
    private String certificate;// 咨询师资格证
    private String alipayAccount;// 支付宝账号
    private String bankCardNumber;// 银行卡号
    private String weChatAccount;// 微信账号
    /**
     * These flags are Integers, not booleans; any value and null are accepted, so readers must
     * decide how to treat values they do not expect.
     */
    private Integer isCompleteInfo;
    private Integer isWorking;
    private String introduce;// 个人简介
    /**
     * auditStatus and auditStatusName are set separately; changing one leaves the other as it was.
     */
    private Integer auditStatus;
    private Integer isMember;// 是否会员
    /**
     * A mutable Date returned as the stored object, so a caller that changes it changes this user;
     * nothing ties it to isMember.
     */
    private Date expireDate;// 会员有效期
    private Integer isDoctor;// 是否专家
    /**
     * Counts are boxed and may be null, so sums or ratios need a null check first. For example,
     * good 3 and bad 1 give a 0.75 good share only when both are set.
     */
    private Integer countOfGoodComments;
    private Integer countOfBadComments;
    private String auditStatusName;
    /**
     * accountHolder and bankName go with bankCardNumber but are set independently of it.
     */
    private String accountHolder;
    private String bankName;
    private Integer homeShow;

    public String getAccountHolder() {
        return accountHolder;
    }

    public Integer getAge() {
        return age;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public Integer getAuditStatus() {
        return auditStatus;
    }

    public String getAuditStatusName() {
        return auditStatusName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCertificate() {
        return certificate;
    }

    public String getCity() {
        return city;
    }

    public BigDecimal getCostPerHalfHourOnLine() {
        return costPerHalfHourOnLine;
    }

    public BigDecimal getCostPerHourOffline() {
        return costPerHourOffline;
    }

    public Integer getCountOfBadComments() {
        return countOfBadComments;
    }

    public Integer getCountOfGoodComments() {
        return countOfGoodComments;
    }

    public Date getExpireDate() {
        return expireDate;
    }

    public Integer getHomeShow() {
        return homeShow;
    }

    public Long getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public Integer getIsCompleteInfo() {
        return isCompleteInfo;
    }

    public Integer getIsDoctor() {
        return isDoctor;
    }

    public Integer getIsMember() {
        return isMember;
    }

    public Integer getIsWorking() {
        return isWorking;
    }

    public String getName() {
        return name;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public String getProfessionalEmphasis() {
        return professionalEmphasis;
    }

    public String getServiceTypes() {
        return serviceTypes;
    }

    public String getSex() {
        return sex;
    }

    public Float getTotalCaseDuration() {
        return totalCaseDuration;
    }

    public String getWeChatAccount() {
        return weChatAccount;
    }

    public void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public void setAge(Integer age) {
        this.age = age;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public void setAuditStatus(Integer auditStatus) {
        this.auditStatus = auditStatus;
    }

    public void setAuditStatusName(String auditStatusName) {
        this.auditStatusName = auditStatusName;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCostPerHalfHourOnLine(BigDecimal costPerHalfHourOnLine) {
        this.costPerHalfHourOnLine = costPerHalfHourOnLine;
    }

    public void setCostPerHourOffline(BigDecimal costPerHourOffline) {
        this.costPerHourOffline = costPerHourOffline;
    }

    public void setCountOfBadComments(Integer countOfBadComments) {
        this.countOfBadComments = countOfBadComments;
    }

    public void setCountOfGoodComments(Integer countOfGoodComments) {
        this.countOfGoodComments = countOfGoodComments;
    }

    public void setExpireDate(Date expireDate) {
        this.expireDate = expireDate;
    }

    public void setHomeShow(Integer homeShow) {
        this.homeShow = homeShow;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIsCompleteInfo(Integer isCompleteInfo) {
        this.isCompleteInfo = isCompleteInfo;
    }

    public void setIsDoctor(Integer isDoctor) {
        this.isDoctor = isDoctor;
    }

    public void setIsMember(Integer isMember) {
        this.isMember = isMember;
    }

    public void setIsWorking(Integer isWorking) {
        this.isWorking = isWorking;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the stored value as given, null included.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setProfessionalEmphasis(String professionalEmphasis) {
        this.professionalEmphasis = professionalEmphasis;
    }

    public void setServiceTypes(String serviceTypes) {
        this.serviceTypes = serviceTypes;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setTotalCaseDuration(Float totalCaseDuration) {
        this.totalCaseDuration = totalCaseDuration;
    }

    public void setWeChatAccount(String weChatAccount) {
        this.weChatAccount = weChatAccount;
    }

}
