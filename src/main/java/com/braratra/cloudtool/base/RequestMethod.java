/*
 * Sends the app's requests to the server through one shared helper. Each public method asks
 * RetrofitManager's singleton for its API service and calls the matching endpoint to get an RxJava
 * Observable. It then passes that Observable, the caller's observer and the calling screen to
 * toSubscribe, which runs the network work on the IO scheduler, delivers results on the Android
 * main thread, and records the observer with the screen when the screen is a BaseActivity or
 * BaseFragment. Callers reach the methods through getInstance; no method returns a value, so
 * results and errors arrive only through the supplied observer.
 */
package com.braratra.cloudtool.base;

import com.braratra.cloudtool.bean.CaptainVersion;
import com.braratra.cloudtool.bean.CarStateInfo;
import com.braratra.cloudtool.bean.CheckResult;
import com.braratra.cloudtool.bean.CollectRecordBean;
import com.braratra.cloudtool.bean.HistorySearchBean;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.bean.StationInfo;
import com.braratra.cloudtool.bean.TrackBean;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.bean.VersionInfo;
import com.braratra.cloudtool.utils.network.json.BaseResponse;
import com.braratra.cloudtool.utils.network.json.ListPagerResponse;
import com.braratra.cloudtool.utils.network.json.ListResponse;
import com.braratra.cloudtool.utils.network.json.ObjectResponse;
import com.braratra.cloudtool.utils.network.retrofit.RetrofitManager;
import com.braratra.cloudtool.utils.network.retrofit.RxObserver;
import com.braratra.common.base.BaseActivity;
import com.braratra.common.base.BaseFragment;
import com.braratra.common.base.NavigationListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no per-request state; its only field is the shared instance, so one object can serve every
 * screen.
 */
public class RequestMethod {

    /**
     * Null until the first getInstance call; it is set inside the locked block and reused by later
     * calls.
     */
    private static RequestMethod instance;

    public RequestMethod() {
    }

    /**
     * Returns the shared object and builds it on first use; because the constructor is public,
     * objects made with new are separate from this one.
     */
    public static RequestMethod getInstance() {
        // Once the object exists, this unlocked check lets later calls skip the lock.
        if (instance == null) {
            synchronized (RequestMethod.class) {
                // Checked again under the lock because two threads can both pass the outer check;
                // the second thread to enter sees the object the first one built and does not make
                // another.
                if (instance == null) {
                    instance = new RequestMethod();
                }
            }
        }
        return instance;
    }

    /**
     * Starts the request and ties its observer to the calling screen. subscribeOn(Schedulers.io())
     * moves the subscription, and with it the network call, off the main thread; unsubscribeOn
     * puts disposal on the IO scheduler too; observeOn(AndroidSchedulers.mainThread()) runs
     * onNext, onError and onComplete on the main thread so the observer may touch views. The
     * request starts at subscribe, before the screen check below.
     */
    private <T> void toSubscribe(Observable<T> o, DisposableObserver<T> s, NavigationListener view) {
        o.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s);
        // Only BaseActivity and BaseFragment screens get the observer added to their mDisposable.
        // For any other NavigationListener, or for null, both instanceof tests fail and nothing is
        // recorded, but the request still runs with the observer as its only holder.
        if (view instanceof BaseActivity) {
            ((BaseActivity) view).mDisposable.add(s);
        } else if (view instanceof BaseFragment) {
            ((BaseFragment) view).mDisposable.add(s);
        }
    }
    /**
     * 登录接口
     *
     * @param params                params
     * @param DisposableObserver    DisposableObserver
     * @param baseView              NavigationListener
     */
    public void login(HashMap<String, String> params,
                      NavigationListener baseView,
                      RxObserver<ObjectResponse<UserInfo>> DisposableObserver) {
        // RxObserver is passed where toSubscribe expects a DisposableObserver, so it must extend
        // that type; the local named Observable hides the RxJava class name inside this method.
        Observable<ObjectResponse<UserInfo>> Observable = RetrofitManager.getInstance().getApiService().login(params);
        // Follows the same path as the other methods, but login takes its params before the
        // screen, and the observer receives a UserInfo wrapped in ObjectResponse.
        this.toSubscribe(Observable, DisposableObserver, baseView);
    }


    /**
     * 查看用户名是否存在
     *
     * @param params        params
     * @param baseView      NavigationListener
     * @param Observable    Observable
     */
    public void checkUserNameExist(NavigationListener baseView,
                                   Map<String, String> params,
                                   DisposableObserver<ObjectResponse<UserInfo>> Observable) {
        // The observer gets an ObjectResponse of UserInfo, the same payload type that login
        // returns.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().checkUserNameExist(params), Observable, baseView);
    }

    /**
     * 发送手机验证码
     *
     * @param baseView      NavigationListener
     * @param params        params
     * @param Observable    Observable
     */
    public void sendPhoneVerification(NavigationListener baseView,
                                      Map<String, String> params,
                                      DisposableObserver<BaseResponse> Observable) {
        // The result is typed as a plain BaseResponse with no generic payload, unlike the
        // ObjectResponse results.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().sendPhoneVerification(params), Observable, baseView);
    }


    /**
     * 校验手机验证码
     *
     * @param baseView        NavigationListener
     * @param params          params
     * @param Observable      Observable
     */
    public void checkPhoneVerification(NavigationListener baseView,
                                       Map<String, String> params,
                                       DisposableObserver<ObjectResponse<CheckResult>> Observable) {
        // The result arrives as an ObjectResponse holding a CheckResult.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().checkPhoneVerification(params), Observable, baseView);
    }

    /**
     * 修改密码
     *
     * @param baseView    NavigationListener
     * @param params      params
     * @param Observable  Observable
     */
    public void modifyPwdNoNeedUser(NavigationListener baseView,
                                    Map<String, String> params,
                                    DisposableObserver<BaseResponse> Observable) {

        // Sends only the entries in the map; the observer receives a BaseResponse with no payload.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().modifyPwdNoNeedUser(params), Observable, baseView);
    }

    /**
     * 获取组织树
     *
     * @param baseView    NavigationListener
     * @param Observable  Observable
     */
    public void getOrganTree(NavigationListener baseView, DisposableObserver<ListResponse<OrganizationEntity>> Observable) {
        // Takes no request parameters; the OrganizationEntity items come back in a ListResponse.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getOrganTree(), Observable, baseView);
    }

    /**
     * 存储轨迹
     *
     * @param baseView          NavigationListener
     * @param params            params
     * @param Observable        Observable
     */
    public void saveTrack(NavigationListener baseView, Map<String, String> params,
                          DisposableObserver<BaseResponse> Observable) {
        // Sends the map as given; nothing here reshapes or checks it, so callers must put every
        // field the endpoint needs into params.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().saveTrack(params), Observable, baseView);
    }

    /**
     * 开始数据采集
     *
     * @param params         params
     * @param baseView       NavigationListener
     * @param Observable     Observable
     */
    public void startCollect(NavigationListener baseView,
                             Map<String, String> params,
                             DisposableObserver<ObjectResponse<String>> Observable) {
        // Returns an ObjectResponse of String, unlike endCollect below, which returns only a
        // BaseResponse.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().startCollect(params), Observable, baseView);
    }

    /**
     * 结束数据采集
     *
     * @param params          params
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void endCollect(NavigationListener baseView,
                           Map<String, String> params,
                           DisposableObserver<BaseResponse> Observable) {
        // Nothing here links this call to startCollect, so any value the caller needs from the
        // start reply must be put into params by the caller.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().endCollect(params), Observable, baseView);

    }

    /**
     * 保存数据采集信息
     *
     * @param params          params
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void saveStationInfo(NavigationListener baseView,
                                Map<String, String> params,
                                DisposableObserver<ObjectResponse<String>> Observable) {
        // The reply carries a String inside an ObjectResponse; editStationInfo below returns only
        // a BaseResponse.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().saveStationInfo(params), Observable, baseView);
    }

    /**
     * 编辑数据采集信息
     *
     * @param params       params
     * @param baseView     NavigationListener
     * @param Observable   Observable
     */
    public void editStationInfo(NavigationListener baseView,
                                Map<String, String> params,
                                DisposableObserver<BaseResponse> Observable) {
        // Takes the same Map params form as saving, but its result has no payload.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().editStationInfo(params), Observable, baseView);
    }

    /**
     * 获取采集稿件
     *
     * @param params          params
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void getCollectRecord(NavigationListener baseView,
                                 Map<String, String> params,
                                 DisposableObserver<ListPagerResponse<CollectRecordBean>> Observable) {
        // The observer gets a ListPagerResponse of CollectRecordBean, the only paged response type
        // used here; paging values can travel only in params, since the method takes nothing else.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getCollectRecord(params), Observable, baseView);

    }

    /**
     * 获取采集历史线路
     *
     * @param params          params
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void getPastStations(NavigationListener baseView,
                                Map<String, String> params,
                                DisposableObserver<ListResponse<StationInfo>> Observable) {
        // Returns a ListResponse of StationInfo, without paging.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getPastStations(params), Observable, baseView);
    }

    /**
     * 删除某条稿件
     *
     * @param params          params
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void deleteCollectRecord(NavigationListener baseView,
                                    Map<String, String> params,
                                    DisposableObserver<BaseResponse> Observable) {
        // The result of the removal arrives as a BaseResponse; the record to delete can be named
        // only through params.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().deleteCollectRecord(params), Observable, baseView);
    }

    /**
     * 获取轨迹总汇
     *
     * @param params          params
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void getTracks(NavigationListener baseView, Map<String, String> params,
                          DisposableObserver<ListResponse<TrackBean>> Observable) {
        // Returns a ListResponse of TrackBean; any filter values travel only in params.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getTracks(params), Observable, baseView);
    }

    /**
     * 获取历史搜索内容
     *
     * @param userId          userId
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void getUserSearchContent(String userId, NavigationListener baseView,
                                    DisposableObserver<ListResponse<HistorySearchBean>> Observable) {

        // Passes userId as a single String instead of a map, straight to the API call with no null
        // check here.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getUserSearchContent(userId), Observable, baseView);
    }

    /**
     * 存储历史搜索内容
     *
     * @param params          params
     * @param baseView        NavigationListener
     * @param Observable      Observable
     */
    public void saveUserSearchContent( HashMap<String ,String> params,
                                      NavigationListener baseView,
                                      DisposableObserver<BaseResponse> Observable) {
        // Takes a HashMap rather than a Map and puts params before the screen, so its argument
        // order differs from most methods here.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().saveUserSearchContent(params), Observable, baseView);
    }

    /**
     * 删除历史搜索
     *
     * @param featuresType          featuresType
     * @param baseView              NavigationListener
     * @param Observable            Observable
     */
    public void delUserContentByFeaturesType(String featuresType,
                                             NavigationListener baseView,
                                             DisposableObserver<BaseResponse> Observable) {
        // Passes featuresType straight through as a String; the call spans two lines but follows
        // the same path as the others.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().delUserContentByFeaturesType(featuresType),
                Observable, baseView);
    }

    /**
     * 获取车辆状态
     *
     * @param params        params
     * @param baseView      NavigationListener
     * @param Observable    Observable
     */
    public void getCarState(NavigationListener baseView,
                            Map<String, String> params,
                            DisposableObserver<ListResponse<CarStateInfo>> Observable) {
        // Returns a ListResponse of CarStateInfo.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getCarState(params), Observable, baseView);
    }


    /**
     * 车辆远程开机
     *
     * @param params        params
     * @param baseView      NavigationListener
     * @param Observable    Observable
     */
    public void openCars(NavigationListener baseView, Map<String, String> params,
                         DisposableObserver<BaseResponse> Observable) {
        // Returns a BaseResponse; which cars are targeted is known only through params.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().openCars(params), Observable, baseView);
    }

    /**
     * 获取首页菜单
     *
     * @param baseView      NavigationListener
     * @param Observable    Observable
     */
    public void getMainMenus(NavigationListener baseView, DisposableObserver<ListResponse<String>> Observable) {
        // Takes no parameters; the menu entries come back as a ListResponse of String.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getMainMenus(), Observable, baseView);
    }

    /**
     * 最新版本号
     *
     * @param baseView      NavigationListener
     * @param Observable    Observable
     */
    public void getNewVersion(NavigationListener baseView, DisposableObserver<ObjectResponse<VersionInfo>> Observable) {
        // Takes no parameters; returns a VersionInfo inside an ObjectResponse.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getNewVersion(), Observable, baseView);
    }

    /**
     * 获取工具包升级版本信息
     *
     * @param baseView      NavigationListener
     * @param Observable    Observable
     */
    public void getToolkitUpgVrsnPath(NavigationListener baseView, DisposableObserver<ObjectResponse<CaptainVersion>> Observable) {
        // Takes no parameters; returns a CaptainVersion inside an ObjectResponse, a different type
        // from the VersionInfo that getNewVersion returns.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getToolkitUpgVrsnPath(), Observable, baseView);
    }

    /**
     * 获取未完成稿件数量
     *
     * @param baseView      NavigationListener
     * @param Observable    Observable
     */
    public void getIncompleteCount(NavigationListener baseView, DisposableObserver<ObjectResponse<String>> Observable) {
        // The count arrives as a String inside an ObjectResponse, so the caller must convert it if
        // it needs a number.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().getIncompleteCount(), Observable, baseView);
    }

    /**
     * 保存手动录入数据
     *
     * @param params       params
     * @param baseView     NavigationListener
     * @param Observable   Observable
     */
    public void saveManualStationInfo(NavigationListener baseView, Map<String, String> params,
                                      DisposableObserver<BaseResponse> Observable) {
        // Returns a BaseResponse, while saveStationInfo returns an ObjectResponse of String; the
        // two save calls go to separate endpoints.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().saveManualStationInfo(params), Observable, baseView);
    }

    /**
     * 发送采集线路邮件
     *
     * @param params            params
     * @param baseView          NavigationListener
     * @param Observable        Observable
     */
    public void sendAppCollectionLineMail(NavigationListener baseView, Map<String, String> params,
                                          DisposableObserver<ObjectResponse<String>> Observable) {
        // The reply is an ObjectResponse of String; like the others, this method returns nothing
        // and reports only through the observer.
        this.toSubscribe(RetrofitManager.getInstance().getApiService().sendAppCollectionLineMail(params), Observable, baseView);
    }
}
