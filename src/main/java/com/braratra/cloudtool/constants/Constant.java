/*
 * Shared compile-time constants: string codes for search and record types, string keys for passing
 * values between screens and requests, and integer request and result codes. Because they are
 * static final primitives and strings, the compiler inlines them into each class that uses them,
 * so changing a value requires recompiling those classes. Among the integer codes, END_INTERVAL
 * and END_TIME_SPAN both use 0 and every other value is distinct, which a new code should keep.
 */
package com.braratra.cloudtool.constants;

/**
 * 类名：常量类
 */
public class Constant {

    public static final String TYPE_LOGIN = "OLOG0011";// 登录检索类型
    /**
     * 时间间隔0、默认全部，1（包括小时、班次）
     */
    public static final int END_INTERVAL = 0;
    /**
     * 首页搜索结束
     */
    public static final int END_TIME_SPAN = 0;
    /**
     * 小助手：关键字：日期选择器选择的时间
     */
    public static final String SELECTED_DATE = "selectedDate";
    /**
     * 小助手：关键字：线路名称
     */
    public static final String KEY_LINE_NAME = "line_name";
    /**
     * 小助手：关键字：城市名称
     */
    public static final String KEY_CITY_NAME = "city_name";
    /**
     * 员工
     */
    public static final String TYPE_DRIVER = "DRIVER";
    /**
     * 车辆
     */
    public static final String TYPE_CAR = "CAR";
    /**
     * 车辆型号
     */
    public static final String TYPE_CAR_MODEL = "TYPE_CAR_MODEL";
    /**
     * 车辆SIM卡ID
     */
    public static final String TYPE_CAR_SIM = "TYPE_CAR_SIM";
    /**
     * 车辆IMEI
     */
    public static final String TYPE_CAR_IMEI = "TYPE_CAR_IMEI";
    /**
     * 车辆设备ID
     */
    public static final String TYPE_CAR_DEVICE_ID = "TYPE_CAR_DEVICE_ID";
    /**
     * 内部机构
     */
    public static final String TYPE_ORGAN = "ORGAN";
    /**
     * 机构
     */
    public static final String TYPE_COMPANY = "COMPANY";
    /**
     * 线路
     */
    public static final String TYPE_LINE = "LINE";
    // 请求码
    public static final int FINISH_ACTIVITY = 20;
    /**
     * 修改密码成功
     */
    public static final int MODIFY_PWD_OPERATE = 9;
    /**
     * 司机选择信息更新
     */
    public static final int DRIVER_SELECT_UPDATE = 5;
    /**
     * 绑定手机成功
     */
    public static final int BIND_PHONE_SUCCESS = 16;
    /**
     * 非大陆手机号码
     */
    public static final int NOT_MAINLAND_PHONE_JUMP = 18;
    /**
     * 停止主页今日消息定时器
     */
    public static final int STOP_HOME_TODAY_MSG_TIMER = 19;
    // 结果码
    public static final int REPLACE_PHONE_CANCEL = 8;
    public static final int REPLACE_PHONE_SUCCESS = 7;
    public static final int RETRIEVE_PWD_VERIFY_SUCCESS = 6;
    public static final int HOME_TODAY_WARN_MSG_DATA = 1;
    /* 特定公司机构id */
    public static final String HNS_ORGAN_ID = "07c81b83eb5e4786ba524c9c0f09c15f";


    //函数授权
    public static final int UPDATE_HOME_USER_FUNCTION = 3;
    public static final int UPDATE_MAIN_TODO_COUNT = 4;

    /**
     * 0x1001 and 0x1002 are 4097 and 4098, well clear of the small codes 1 to 25 above and of 101
     * and 102 below.
     */
    public static final int SEARCH_REQUESTCODE = 0x1001;
    public static final int SEARCH_RESULTCODE = 0x1002;
    /**
     * Key values differ in style: upper-case "ID" and "DATA", lower-case "page", camel-case
     * "pageSize". The reader of a value must use the same constant as the writer rather than
     * retyping the text.
     */
    public static final String KEY_ID = "ID";
    public static final String KEY_DATA = "DATA";
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_PAGE = "page";
    public static final String KEY_PAGE_SIZE = "pageSize";
    /**
     * 新建面试
     */
    public static final int UPDATE_FE_STATE_SUCCESS = 23;
    /**
     * 处理全部预警
     */
    public static final int ALL_DEAL = 22;
    /**
     * 标记面试已读
     */
    public static final int INTERVIEW_READ_SUCCESS = 21;
    public static final String KEY_SECURITY_CODE = "KEY_SECURITY_CODE";
    /**
     * 定位的权限
     */
    public static final int LOCATION_PERMISSION_CODE = 101;
    /**
     * 定位服务
     */
    public static final int LOCATION_SERVICE_CODE = 102;

    /**
     * 预览面试照片的Url
     */
    public static final String PREVIEW_IMAGE_URL = "driverInfo/previewDrvInterviewPhoto.htm";
    /**
     * 验证短信验证码成功
     */
    public static final int LOGIN_SMS_VERIFY_SUCCESS = 24;

    // 导出司机列表到本地
    public static final int EXPORT_UPDATEFILE_SUCCESS = 25;
}
