/*
 * Holds the msgType codes a server response can carry. RxObserver.onNext treats only SUCCESS as
 * success and USER_TIMEOUT and LANDFALL as session problems that may open a dialog. SQL and
 * SYS_ERROR count as system errors. Any other code is a failure that toasts the server message
 * when one is present.
 */
package com.braratra.cloudtool.utils.network.retrofit;

public class ResultStatus {
    // 成功
    public static final int SUCCESS = 10000;
    // 失败
    public static final int FAIL = 10001;
    // 参数不合法
    public static final int PARAM_ERROR = 10002;
    //重复
    public static final int REPEAT = 10003;
    //登录令牌过期
    public static final int USER_NO_LOGIN = 10004;
    // 用户不存在。
    public static final int USER_ERROR = 10005;
    // 已经被锁定了。
    public static final int USER_LOCKED = 10006;
    // 登录超时
    public static final int USER_TIMEOUT = 10007;
    //权限已经改变（app已经注册,绑定已经改变).
    public static final int USER_AUTHORIZATION_EXPIRE = 10008;
    //没有权限使用该app
    public static final int NO_PSERMISSION = 10009;
    //登录名不能重复
    public static final int LOGISTICS_ID_IS_NOT_NULL = 10010;
    //系统异常
    public static final int SYS_ERROR = 20000;
    //sql执行异常
    public static final int SQL = 30000;
    // 需要检查
    public static final int CHECK = 19999;
    // 在其他位置登录了
    public static final int LANDFALL = 10015;
}
