/*
 * Keeps the app's small persistent settings and session data in one private key-value file named
 * "cache", reached through a shared CacheManage. Each save method writes one value under a fixed
 * key, and the matching get reads it back. Gson turns UserInfo, login-history lists and
 * OrganizationEntity objects into JSON strings and back. Car, line, driver and organization
 * entries are stored per user by appending the current user name to the key, so saveUserName must
 * run first for them to land under the right user. When such an entry is empty, the getter falls
 * back to defaults from OrganizationManage.
 */
package com.braratra.cloudtool.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.braratra.cloudtool.base.App;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.common.utils.Base64;
import com.braratra.common.utils.CommonUtil;
import com.braratra.common.utils.SimpleXmlAccessor;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashSet;
import java.util.List;

public class CacheManage {
    private static final String FILE_NAME = "cache";
    /**
     * Wraps the "cache" file opened in the constructor; every getter and setter in this class goes
     * through it.
     */
    private SimpleXmlAccessor accessor;
    /**
     * Set lazily by getInstance and then reused; the public constructor still lets callers build
     * separate instances over the same file.
     */
    private static CacheManage instance;

    /**
     * Key names for the stored values. The car, line, driver and organ keys are prefixes that get
     * the user name appended; the rest are used as they are.
     */
    private static final String KEY_USER_TOKENID = "KEY_USER_TOKENID";
    private static final String LAST_LOGIN_USER = "LAST_LOGIN_USER";
    private static final String KEY_LOGIN_HISTORY = "LOGIN_HISTORY";
    private static final String KEY_USER_PWD = "KEY_USER_PWD";
    private static final String KEY_USERNAME = "USERNAME";
    private static final String KEY_PHONE = "USER_PHONE";
    private static final String KEY_USER_INFO = "KEY_USER_INFO";
    private static final String IS_CACHE_ORGAN = "IS_CACHE_ORGAN";
    private static final String IS_LOGIN_OUT = "IS_LOGIN_OUT";
    private static final String KEY_IS_FIRST_RUN = "KEY_IS_FIRST_RUN";
    private static final String KEY_AGREEMENT = "KEY_AGREEMENT";
    private static final String KEY_IS_CHECK_UPDATE = "KEY_IS_CHECK_UPDATE";
    private static final String KEY_ORGAN = "ORGAN";
    private static final String KEY_CAR = "KEY_CAR";
    private static final String KEY_LINE = "KEY_LINE";
    private static final String KEY_DRIVER = "KEY_DRIVER";
    private static final String KEY_COOKIES = "KEY_COOKIES";
    private static final String KEY_AUTOUPDATE_PATH = "KEY_AUTOUPDATE_PATH";
    private static final String KEY_AUTOUPDATE_VERSION = "KEY_AUTOUPDATE_VERSION";
    private static final String KEY_STATION_ATTR = "KEY_STATION_ATTR";
    private static final String KEY_DEFAULT_LINE_TYPE = "KEY_DEFAULT_LINE_TYPE";
    private static final String KEY_DEVICE_STATE = "KEY_DEVICE_STATE";
    private static final String KEY_DEVICE_STATE_CARS = "KEY_DEVICE_STATE_CARS";
    private static final String KEY_CLOUD_STATE = "KEY_CLOUD_STATE";
    private static final String KEY_DSM_STATE = "KEY_DSM_STATE";
    private static final String KEY_VIDEO_STATE = "KEY_VIDEO_STATE";

    /**
     * One Gson instance shared by all JSON conversions in this class.
     */
    private Gson gson = new Gson();

    public static CacheManage getInstance() {
        // Created on the first call only; later calls return the same object and therefore the
        // same accessor.
        if (instance == null) {
            instance = new CacheManage();
        }
        return instance;
    }

    public CacheManage() {
        // Opens the file with the application context and passes MODE_PRIVATE.
        accessor = new SimpleXmlAccessor(App.getAppContext(), FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 存入是否首次运行
     */
    public void saveIsFirstRun(boolean isFirst) {
        accessor.putBoolean(KEY_IS_FIRST_RUN, isFirst);
    }

    /**
     * 获取是否首次运行
     */
    public boolean getIsFirstRun() {
        // Defaults to true, so a fresh install reports a first run until saveIsFirstRun(false) is
        // called.
        return accessor.getBoolean(KEY_IS_FIRST_RUN, true);
    }

    /**
     * 存入是否开启自动更新
     */
    public void saveCheckUpdate(boolean isCheck) {
        accessor.putBoolean(KEY_IS_CHECK_UPDATE, isCheck);
    }

    /**
     * 获取是否自动更新
     */
    public boolean getCheckUpdate() {
        // Defaults to false, so update checking stays off until it is saved as true.
        return accessor.getBoolean(KEY_IS_CHECK_UPDATE, false);
    }

    /**
     * 存入用户名
     */
    public void saveUserName(String username) {
        accessor.putString(KEY_USERNAME, username);
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return accessor.getString(KEY_USERNAME);
    }


    public void saveUserPwd(String password) {
        // Stores the password as Base64 of its UTF-8 bytes; getUserPwd reverses both steps.
        String encodePass = null;
        try {
            // A null password throws NullPointerException here, before anything is written.
            encodePass = Base64.encodeBytes(password.getBytes("utf-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        accessor.putString(KEY_USER_PWD, encodePass);
    }

    public String getUserPwd() {
        String uPass = accessor.getString(KEY_USER_PWD);
        // Starts as the empty string, so a missing entry yields "" rather than null.
        String pass = "";
        if (uPass != null) {
            try {
                // For example, a stored "YWJj" decodes to the bytes 61 62 63, and the method
                // returns "abc".
                byte[] bytes = Base64.decode(uPass);
                pass = new String(bytes, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
                // 解码失败时返回原始存储值
                pass = uPass;
            }
        }
        return pass;
    }

    /**
     * 存入绑定的电话号码
     */
    public void saveBoundPhone(String phone) {
        accessor.putString(KEY_PHONE, phone);
    }

    /**
     * 获取绑定的电话
     */
    public String getBoundPhone() {
        return accessor.getString(KEY_PHONE);
    }


    //存入登录信息的历史集合
    public void saveLoginHistory(List<UserInfo> list) {
        // The whole list is replaced on every save, so callers must pass the full history, not
        // just the new entry.
        String json = gson.toJson(list);
        accessor.putString(KEY_LOGIN_HISTORY, json);
    }

    //获取登录的历史集合数据
    public List<UserInfo> getLoginHistory() {
        String json = accessor.getString(KEY_LOGIN_HISTORY);
        // Returns null, not an empty list, when nothing is stored or the JSON cannot be parsed, so
        // callers must check for null.
        List<UserInfo> list = null;
        try {
            if (!CommonUtil.checkStringEmpty(json)) {
                // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
                // UserInfo objects instead of generic maps.
                list = gson.fromJson(json, new TypeToken<List<UserInfo>>() {
                }.getType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * 存入最近一次登录的用户
     */
    public void saveLastLoginUser(String username) {
        accessor.putString(LAST_LOGIN_USER, username);
    }

    /**
     * 获取最近一次登录的用户
     */
    public String getLastLoginUser() {
        return accessor.getString(LAST_LOGIN_USER);
    }

    public void saveUserInfo(UserInfo u) {
        // Overwrites any previously cached user; only one UserInfo is kept at a time.
        String json = gson.toJson(u);
        accessor.putString(KEY_USER_INFO, json);
    }

    public UserInfo getUserInfo() {
        String json = accessor.getString(KEY_USER_INFO);

        if (!CommonUtil.checkStringEmpty(json)) {
            // Unlike getLoginHistory, a malformed stored value is not caught here, and the Gson
            // exception reaches the caller.
            return gson.fromJson(json, UserInfo.class);
        }
        return null;
    }


    public void saveUserTokenId(String tokenid) {
        accessor.putString(KEY_USER_TOKENID, tokenid);
    }


    public String getUserTokenId() {
        return accessor.getString(KEY_USER_TOKENID);
    }


    //存入是否缓存了组织结构
    public void saveIsCacheOrgan(boolean isCacheOrgan) {
        accessor.putBoolean(IS_CACHE_ORGAN, isCacheOrgan);
    }

    //获取是否缓存了组织结构
    public Boolean getIsCacheOrgan() {
        // Returns a boxed Boolean, which is false when the flag was never saved.
        return accessor.getBoolean(IS_CACHE_ORGAN, false);
    }

    //存入登出的标志(log_out:true/false)
    public void saveIsLoginOut(boolean isLoginOut) {
        accessor.putBoolean(IS_LOGIN_OUT, isLoginOut);
    }

    //获取是否登出了，true:登出，false:没有登出
    public Boolean getIsLoginOut() {
        return accessor.getBoolean(IS_LOGIN_OUT, false);
    }

    public void saveIsAgreement(boolean isAgreement){
        accessor.putBoolean(KEY_AGREEMENT, isAgreement);
    }
    public boolean getIsAgreement(){
        // Defaults to false, so the agreement counts as not accepted until saveIsAgreement(true)
        // is called.
        return  accessor.getBoolean(KEY_AGREEMENT,false);
    }

    public void ClearCar() {
        // Writes an empty string under the current user's key instead of removing it, and leaves
        // other users' entries untouched. With user name u1 the key is KEY_CARu1; a null user name
        // gives KEY_CARnull.
        accessor.putString( KEY_CAR+getUserName(), "");
    }

    public void ClearDriver() {
        accessor.putString(KEY_DRIVER+getUserName(), "");
    }

    public void ClearLine() {
        accessor.putString(KEY_LINE+getUserName(), "");
    }

    public void saveCookie(HashSet<String> cookies) {
        // Cookies are kept as one string set under a single key that all users share.
        accessor.putStringSet(KEY_COOKIES, cookies);
    }

    public HashSet<String> getCookie() {
        return accessor.getStringSet(KEY_COOKIES);
    }

    public void saveCar(OrganizationEntity car) {
        // The key uses the user name read at call time, so switching users with saveUserName
        // changes which entry is written.
        accessor.putString(KEY_CAR+getUserName(), gson.toJson(car));
    }

    public OrganizationEntity getCar() {
        String json = accessor.getString(KEY_CAR+getUserName());
        // With no cached car, the default from OrganizationManage is both saved and returned, so
        // later calls read it from the cache.
        if (CommonUtil.checkStringEmpty(json)) {
            OrganizationEntity car = OrganizationManage.getInstance().getDefaultCar();
            saveCar(car);
            return car;
        }
        return gson.fromJson(json, OrganizationEntity.class);

    }

    public void saveLine(OrganizationEntity line) {
        accessor.putString(KEY_LINE+getUserName(), gson.toJson(line));
    }

    public OrganizationEntity getLine() {
        String json = accessor.getString(KEY_LINE+getUserName());
        if (CommonUtil.checkStringEmpty(json)) {
            OrganizationEntity defaultLine = OrganizationManage.getInstance().getDefaultLine();
            saveLine(defaultLine);
            return defaultLine;
        }
        return gson.fromJson(json, OrganizationEntity.class);

    }

    public void saveDriver(OrganizationEntity driver) {
        accessor.putString(KEY_DRIVER+getUserName(), gson.toJson(driver));
    }

    public OrganizationEntity getDriver() {
        String json = accessor.getString(KEY_DRIVER+getUserName());
        if (CommonUtil.checkStringEmpty(json)) {
            // Unlike getCar and getLine, the default driver is returned without being saved, so
            // every call with an empty entry asks OrganizationManage again.
            return OrganizationManage.getInstance().getDefaultDriver();
        }
        return gson.fromJson(json, OrganizationEntity.class);
    }

    public void saveOrgan(OrganizationEntity organ) {
        accessor.putString(KEY_ORGAN+getUserName(), gson.toJson(organ));
    }

    public OrganizationEntity getOrgan() {
        String json = accessor.getString(KEY_ORGAN+getUserName());
        // Uses the same fallback as getCar: the default organization is saved under this user's
        // key before it is returned.
        if (CommonUtil.checkStringEmpty(json)) {
            OrganizationEntity defaultOrg = OrganizationManage.getInstance().getDefaultOrg();
            saveOrgan(defaultOrg);
            return defaultOrg;
        }
        return gson.fromJson(json, OrganizationEntity.class);
    }

    public void saveStationAttr(String stationAttr) {
        // Stored under a fixed key rather than a per-user one, so every user sees the same value.
        accessor.putString(KEY_STATION_ATTR,stationAttr);
    }

    public String getStationAttr() {
        return accessor.getString(KEY_STATION_ATTR);
    }

    public void saveLineType(String lineType) {
         accessor.putString(KEY_DEFAULT_LINE_TYPE, lineType);
    }


    public String getLineType() {
        return accessor.getString(KEY_DEFAULT_LINE_TYPE);
    }
    /**
     * 保存设备状态对应的车辆
     */
    public void saveDeviceStateCars(String cars){
        // Device, cloud, DSM and video states are kept as raw strings; parsing them is left to
        // callers.
        accessor.putString(KEY_DEVICE_STATE_CARS,cars);
    }

    /**
     * 获取设备状态对应的车辆
     */
    public String getDeviceStateCars(){
        return accessor.getString(KEY_DEVICE_STATE_CARS);
    }

    /**
     * 保存设备在线状态
     * @param res 设备在线状态
     */
    public void saveDeviceState(String res){
        accessor.putString(KEY_DEVICE_STATE,res);
    }
    /**
     * 获取设备在线状态
     */
    public String getDeviceState(){
        return accessor.getString(KEY_DEVICE_STATE);
    }

    /**
     * 保存云端在线情况
     * @param res 云端在线状态
     */
    public void saveCloudState(String res){
        accessor.putString(KEY_CLOUD_STATE,res);
    }
    /**
     * 获取云端在线情况
     */
    public String getCloudState(){
        return accessor.getString(KEY_CLOUD_STATE);
    }

    /**
     * 保存DSM在线状态
     * @param res DSM在线状态
     */
    public void saveDsmState(String res){
        accessor.putString(KEY_DSM_STATE,res);
    }
    /**
     * 获取DSM在线状态
     */
    public String getDsmState(){
        return accessor.getString(KEY_DSM_STATE);
    }

    /**
     * 保存视频在线状态
     * @param res 视频在线状态
     */
    public void saveVideoState(String res){
        accessor.putString(KEY_VIDEO_STATE,res);
    }

    /**
     * 获取视频在线状态
     */
    public String getVideoState(){
        return accessor.getString(KEY_VIDEO_STATE);
    }

    /**
     * 存储自动更新 文件下载路径
     */
    public void saveAutoUpdatePath(String downLoadPath){
        accessor.putString(KEY_AUTOUPDATE_PATH, downLoadPath);
    }

    /**
     * 获取自动更新 文件下载路径
     */
    public String getAutoUpdatePath(){
        return accessor.getString(KEY_AUTOUPDATE_PATH);
    }

    /**
     * 存储自动更新 版本号
     */
    public void saveAutoUpdateVersion(String downLoadPath){
        // Stores the version string passed in, under a key separate from the download path saved
        // by saveAutoUpdatePath.
        accessor.putString(KEY_AUTOUPDATE_VERSION, downLoadPath);
    }

    /**
     * 获取自动更新 版本号
     */
    public String getAutoUpdateVersion(){
        return accessor.getString(KEY_AUTOUPDATE_VERSION);
    }
}
