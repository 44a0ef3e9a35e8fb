/*
 * Serializable holder for a user's account, contact, organization, login-setting and assistant
 * values, with one private field and one plain getter and setter per value. No method validates,
 * converts or derives anything: each setter stores its argument as given, null included, and each
 * getter returns what was stored. Almost all values are strings, flags, dates and timestamps
 * included, so callers must agree on their text form. Only lastLoginTime and safetyVerifiction are
 * numeric, and they start at 0 rather than null. Instances share no state and need no call order.
 */
package com.braratra.cloudtool.bean;

import java.io.Serializable;

/**
 * 类名：用户基本信息类
 */
public class UserInfo implements Serializable{
	/**
	 * Fixed serialization id. Changing it makes instances serialized under the old value fail to
	 * deserialize with an InvalidClassException. Adding or removing fields under the same id keeps
	 * them readable, with new fields left at their defaults.
	 */
	private static final long serialVersionUID = -4480424893157454933L;
	/**
	 * token
	 */
	private String tokenId;
	/**
	 * 用户id
	 */
	private String id;
	/**
	 * 用户名称
	 */
	private String name;
	/**
	 * 电话号码
	 */
	private String ctcTel;
	/**
	 * 账号
	 */
	private String acctName;
	/**
	 * 密码
	 */
	private String password;
	/**
	 * 账号类型
	 */
	private String type;
	/**
	 * 用户头像
	 */
	private String userAvatar;
	/**
	 * 上次登录时间
	 */
	private long lastLoginTime;
	/**
	 * 安全验证
	 */
	private int safetyVerifiction;
	/**
	 * 公司机构简称
	 */
	private String corpShrtnm;
	/**
	 * 人员类别
	 */
	private String userType;
	/**
	 * 机构名称
	 */
	private String organName;
	/**
	 * 是否关闭
	 */
	private String isClosed;
	/**
	 * 用户编码
	 */
	private String code;
	/**
	 * 公司机构id
	 */
	private String organId;
	/**
	 * 公司id
	 */
	private String corpId;
	/**
	 * 公司名字
	 */
	private String corpName;
	/**
	 * 部门名称
	 */
	private String officename;
	/**
	 * 编码名字
	 */
	private String codeName;
	/**
	 * Its accessors are getPId and setPId, and bean introspection keeps a name that starts with
	 * two capitals unchanged, so the derived property name is PId, not pId.
	 */
	private String pId;
	/**
	 * 确认密码
	 */
	private String confirmPass;
	/**
	 * 旧密码
	 */
	private String oldPass;
	/**
	 * 创建时间
	 */
	private String createTs;
	private String organCd;
	/**
	 * 开始日期
	 */
	private String startDate;
	/**
	 * 结束日期
	 */
	private String endDate;
	private String remark;
	/**
	 * 是否允许手机登录
	 */
	private String allowMobileLogin;
	/**
	 * 登录类型
	 */
	private String loginType;
	/**
	 * "1"是管理员  "0"不是管理员
	 */
	private String isAdminRole;
	/*小助手初始声音*/
	private String assistantInitVoice;
	/**
	 * 小助手特性（界面类型：1卡片界面 0主界面）
	 */
	private String assistantProp;
	/**
	 * 省的id
	 */
	private String provinceId;
	/**
	 * 市级id
	 */
	private String cityId;
	/**
	 * 省级名称
	 */
	private String provinceName;
	/**
	 * 是否二次验证(true强制     false/空不强制)
	 */
    private String forceSecondVerification;
	/**
	 * 是否强制绑定手机
	 */
    private String forceBindCtcTel;
	/**
	 * Plain field access; nothing here ties tokenId to lastLoginTime or to any other field.
	 */
	public String getTokenId() {
		return tokenId;
	}
	public void setTokenId(String tokenId) {
		this.tokenId = tokenId;
	}
	/**
	 * Exposes the userAvatar field under the name pic_url and there is no getUserAvatar, so code
	 * that binds by accessor name sees a pic_url property while code that reads fields sees
	 * userAvatar.
	 */
	public String getPic_url() {
		return userAvatar;
	}
	public void setPic_url(String pic_url) {
		this.userAvatar = pic_url;
	}
	/**
	 * Starts at 0 until set, and the setter below takes any long, negative values included,
	 * without checking.
	 */
	public long getLastLoginTime() {
		return lastLoginTime;
	}
	public void setLastLoginTime(long lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
	/**
	 * Reads and writes the field spelled safetyVerifiction, while the accessors use the spelling
	 * safetyVerification; the int value is 0 until set.
	 */
	public int getSafetyVerification() {
		return safetyVerifiction;
	}
	public void setSafetyVerification(int safety_verification) {
		this.safetyVerifiction = safety_verification;
	}
	public String getAssistantProp() {
		return assistantProp;
	}
	public void setAssistantProp(String assistantProp) {
		this.assistantProp = assistantProp;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
	public void setOrganId(String organId){
		this.organId = organId;
	}
	public void setProvinceId(String provinceId){
		this.provinceId = provinceId;
	}
	public void setStartDate(String startDate){
		this.startDate = startDate;
	}
	public void setRemark(String remark){
		this.remark = remark;
	}
	public void setCityId(String cityId){
		this.cityId = cityId;
	}
	public void setCreateTs(String createTs){
		this.createTs = createTs;
	}
	public void setOrganCd(String organCd){
		this.organCd = organCd;
	}
	public void setEndDate(String endDate){
		this.endDate = endDate;
	}
	/**
	 * Sets type, which is a separate field from userType; setting one leaves the other unchanged.
	 */
	public void setType(String type){
		this.type = type;
	}
	public void setPassword(String password){
		this.password = password;
	}
	public void setCorpShrtnm(String corpShrtnm){
		this.corpShrtnm = corpShrtnm;
	}
	public void setUserType(String userType){
		this.userType = userType;
	}
	public void setId(String id){
		this.id = id;
	}
	public void setCodeName(String codeName){
		this.codeName = codeName;
	}
	public void setCorpName(String corpName){
		this.corpName = corpName;
	}
	public void setAcctName(String acctName){
		this.acctName = acctName;
	}
	public void setName(String name){
		this.name = name;
	}
	public void setIsClosed(String isClosed){
		this.isClosed = isClosed;
	}
	public void setOrganName(String organName){
		this.organName = organName;
	}
	public void setCorpId(String corpId){
		this.corpId = corpId;
	}
	public void setOfficename(String officename){
		this.officename = officename;
	}
	public void setCode(String code){
		this.code = code;
	}
	public void setPId(String pId){
		this.pId = pId;
	}
	public void setCtcTel(String ctcTel){
		this.ctcTel = ctcTel;
	}
	public void setOldPass(String oldPass){
		this.oldPass = oldPass;
	}
	/**
	 * Stored independently of password and oldPass; nothing here compares them, so any match check
	 * belongs to the caller.
	 */
	public void setConfirmPass(String confirmPass){
		this.confirmPass = confirmPass;
	}
	public String getOrganId() {
		return organId;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public String getStartDate() {
		return startDate;
	}
	public String getRemark() {
		return remark;
	}
	public String getCityId() {
		return cityId;
	}
	public String getCreateTs() {
		return createTs;
	}
	public String getOrganCd() {
		return organCd;
	}
	public String getEndDate() {
		return endDate;
	}
	public String getType() {
		return type;
	}
	public String getPassword() {
		return password;
	}
	public String getCorpShrtnm() {
		return corpShrtnm;
	}
	public String getUserType() {
		return userType;
	}
	public String getId() {
		return id;
	}
	public String getCodeName() {
		return codeName;
	}
	public String getCorpName() {
		return corpName;
	}
	public String getAcctName() {
		return acctName;
	}
	public String getName() {
		return name;
	}
	public String getIsClosed() {
		return isClosed;
	}
	public String getOrganName() {
		return organName;
	}
	public String getCorpId() {
		return corpId;
	}
	public String getOfficename() {
		return officename;
	}
	public String getCode() {
		return code;
	}
	public String getPId() {
		return pId;
	}
	public String getCtcTel() {
		return ctcTel;
	}
	public String getOldPass() {
		return oldPass;
	}
	public String getConfirmPass() {
		return confirmPass;
	}
	public String getAllowMobileLogin() {
		return allowMobileLogin;
	}
	public void setAllowMobileLogin(String allowMobileLogin) {
		this.allowMobileLogin = allowMobileLogin;
	}
	public String getLoginType() {
		return loginType;
	}
	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}
	/**
	 * Returns the raw string, so any value other than "1" and "0", null included, is passed
	 * through unchanged for the caller to interpret.
	 */
	public String getIsAdminRole() {
		return isAdminRole;
	}
	public void setIsAdminRole(String isAdminRole) {
		this.isAdminRole = isAdminRole;
	}	
	public String getAssistantInitVoice() {
		return assistantInitVoice;
	}
	public void setAssistantInitVoice(String assistantInitVoice) {
		this.assistantInitVoice = assistantInitVoice;
	}
    public String getForceSecondVerification() {
        return forceSecondVerification;
    }
    public void setForceSecondVerification(String forceSecondVerification) {
        this.forceSecondVerification = forceSecondVerification;
    }
    /**
     * Declared among the accessors but an ordinary instance field like the rest, so it is
     * serialized with the object and is null until set.
     */
    private String whetherDefaultPassword;
    public String getWhetherDefaultPassword() {
        return whetherDefaultPassword;
    }
    public void setWhetherDefaultPassword(String whetherDefaultPassword) {
        this.whetherDefaultPassword = whetherDefaultPassword;
    }
	/**
	 * Kept as a String like forceSecondVerification, so both flags are tested by comparing text.
	 */
	public String getForceBindCtcTel() {
		return forceBindCtcTel;
	}
	public void setForceBindCtcTel(String forceBindCtcTel) {
		this.forceBindCtcTel = forceBindCtcTel;
	}

}
