/*
 * Declares the app's HTTP endpoints as a Retrofit interface, and Retrofit generates the
 * implementation. Each path is relative, so it resolves against the base URL of the Retrofit
 * instance that creates the service. Every method returns an RxJava Observable of a response
 * wrapper: BaseResponse when only the status matters, ObjectResponse for one payload, ListResponse
 * for a list and ListPagerResponse for a paged list. POST methods marked @FormUrlEncoded send
 * their map or @Field values as form fields, and GET methods send their map as query parameters.
 * Retrofit's RxJava adapter sends the request only when the Observable is subscribed.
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

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;

/**
 * 自定义API Service 用于放置自定义联网API
 */
public interface APIService {

    /**-------------------------登陆、修改密码-----------------------------------------**/
    /**
     * 用户登录
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("toolkit/login/enter")
    Observable<ObjectResponse<UserInfo>> login(
            @FieldMap HashMap<String, String> params
    );


    /**
     * 根据用户名修改密码
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("phoneLogon/changePasswordNoNeedUser")
    Observable<BaseResponse> modifyPwdNoNeedUser(
            @FieldMap Map<String, String> params
    );

    /**
     * 校验UserName用户是否存在，存在则返回用户信息
     *
     * @param params userName
     * @return
     */
    @GET("phoneSmsVerification/checkUserNameNoNeedUser")
    Observable<ObjectResponse<UserInfo>> checkUserNameExist(
            @QueryMap Map<String, String> params
    );


    /**
     * 发送短信验证码
     *
     * @param params
     * @return
     */
    @GET("phoneSmsVerification/sendSmsVerification")
    Observable<BaseResponse> sendPhoneVerification(
            @QueryMap Map<String, String> params
    );


    /**
     * 校验短信验证码
     *
     * @param params
     * @return
     */
    @GET("phoneSmsVerification/checkSmsVerification")
    Observable<ObjectResponse<CheckResult>> checkPhoneVerification(
            @QueryMap Map<String, String> params
    );

    /**
     * 获取当前用户的待办事宜总数
     *
     * @return
     */
    @GET("toolkit/baseStnLineGps/getUndoneCount")
    Observable<ObjectResponse<String>> getIncompleteCount();

    /**
     * 获取版本
     *
     * @return
     */
    @GET("toolkit/login/getUpgVrsn")
    Observable<ObjectResponse<VersionInfo>> getNewVersion();

    /**
     * 获取组织机构树
     *
     * @return
     */
    @POST("toolkit/toolkitOrgan/getStreamlineLeftOrgTree")
    Observable<ListResponse<OrganizationEntity>> getOrganTree();


    /**
     * 获取当前组织机构下的采集记录
     *
     * @param params
     * @return
     */
    @GET("toolkit/baseStnLineGps/getHistoryCollection")
    Observable<ListPagerResponse<CollectRecordBean>> getCollectRecord(
            @QueryMap Map<String, String> params
    );

    /**
     * 获取当前组织机构下该线路的采集点信息
     *
     * @param params
     * @return
     */
    @GET("toolkit/baseStnLineGps/getStnGpsCollectDetail")
    Observable<ListResponse<StationInfo>> getPastStations(
            @QueryMap Map<String, String> params
    );


    /**
     * 保存点点采集信息
     *
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("toolkit/baseStnLineGps/stnGpsCollect")
    Observable<ObjectResponse<String>> saveStationInfo(
            @FieldMap Map<String, String> params
    );



    /**
     * 获取当前app的版本更新信息
     *
     * @return
     */
    @GET("toolkit/toolkitVrsn/getToolkitUpgVrsnPath")
    Observable<ObjectResponse<CaptainVersion>> getToolkitUpgVrsnPath();


    /**
     * 开始采集
     *
     * @param params
     * @return
     */
    @GET("toolkit/baseStnLineGps/startCollecting")
    Observable<ObjectResponse<String>> startCollect(
            @QueryMap Map<String, String> params
    );


    /**
     * 结束采集
     *
     * @param params
     * @return
     */
    @GET("toolkit/baseStnLineGps/endCollection")
    Observable<BaseResponse> endCollect(
            @QueryMap Map<String, String> params
    );


    @FormUrlEncoded
    @POST("toolkit/baseStnLineGps/saveStnLineGpsTrack")
    Observable<BaseResponse> saveTrack(
            @FieldMap Map<String, String> params
    );

    /**
     * Sends the map as query parameters and returns the stored track records as a list of
     * TrackBean.
     */
    @GET("toolkit/baseStnLineGps/getStnLineGpsTrack")
    Observable<ListResponse<TrackBean>> getTracks(
            @QueryMap Map<String, String> params
    );

    /**
     * Form POST to the car-status release-control endpoint. Only the reply's status comes back.
     */
    @FormUrlEncoded
    @POST("toolkit/carStatus/releaseControl")
    Observable<BaseResponse> openCars(
            @FieldMap Map<String, String> params
    );

    /**
     * Form POST that deletes the collection record selected by the map's fields. The reply carries
     * status only.
     */
    @FormUrlEncoded
    @POST("toolkit/baseStnLineGps/deleteStnGpsCollect")
    Observable<BaseResponse> deleteCollectRecord(
            @FieldMap Map<String, String> params
    );

    /**
     * A read done as a form POST rather than a GET. The map's fields go in the request body, and
     * the reply is a list of CarStateInfo.
     */
    @FormUrlEncoded
    @POST("toolkit/carStatus/getEqmtStatus")
    Observable<ListResponse<CarStateInfo>> getCarState(
            @FieldMap Map<String, String> params
    );


    /**
     * Form POST for station data entered by hand. Unlike saveStationInfo, which returns a String
     * payload, this returns status only.
     */
    @FormUrlEncoded
    @POST("toolkit/baseStnLineGps/manualStnGpsCollect")
    Observable<BaseResponse> saveManualStationInfo(
            @FieldMap Map<String, String> params
    );


    /**
     * Form POST that updates existing station details. The reply carries status only.
     */
    @FormUrlEncoded
    @POST("toolkit/baseStnLineGps/updateStnInfo")
    Observable<BaseResponse> editStationInfo(
            @FieldMap Map<String, String> params
    );

    @FormUrlEncoded
    @POST("toolkit/phoneSearchRelated/getUserSearchContent")
    Observable<ListResponse<HistorySearchBean>> getUserSearchContent(
            @Field("featuresType") String featuresType
    );

    /**
     * Clears the stored search history for the given featuresType. The reply carries status only.
     */
    @FormUrlEncoded
    @POST("toolkit/phoneSearchRelated/delUserContentByFeaturesType")
    Observable<BaseResponse> delUserContentByFeaturesType(
            @Field("featuresType") String featuresType
    );

    /**
     * Takes a HashMap rather than a Map, so callers must pass that concrete type. Its entries are
     * posted as form fields.
     */
    @FormUrlEncoded
    @POST("toolkit/phoneSearchRelated/saveUserSearchContent")
    Observable<BaseResponse> saveUserSearchContent(
            @FieldMap HashMap<String, String> params
    );

    /**
     * Takes no parameters and returns the menu entries as plain strings.
     */
    @GET("toolkit/login/getToolkitMenus")
    Observable<ListResponse<String>> getMainMenus();

    /**
     * 手动采集发送邮箱
     * @param id
     * @return
     */
    @GET("toolkit/baseStnLineGps/sendAppCollectionLineMail")
    Observable<ObjectResponse<String>> sendAppCollectionLineMail(@QueryMap Map<String, String> id);

}
