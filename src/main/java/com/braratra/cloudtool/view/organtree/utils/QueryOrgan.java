/*
 * Fetches the organization tree from the server and stores it in the local database, in
 * OrganizationManage and as the cache flag, reporting progress to a Handler through message codes.
 * Callers such as BasePartShadowPop switch on these codes to show a progress dialog and then build
 * their content.
 */
package com.braratra.cloudtool.view.organtree.utils;

import android.os.Handler;
import android.util.Log;

import com.braratra.cloudtool.base.RequestMethod;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;
import com.braratra.cloudtool.utils.db.OrganDbUtil;
import com.braratra.cloudtool.utils.network.json.ListResponse;
import com.braratra.cloudtool.utils.network.retrofit.RxObserver;
import com.braratra.common.base.BaseActivity;

import java.util.Calendar;
import java.util.List;

public class QueryOrgan {

    /**
     * These values must match the cases in any handler passed to queryOrgan.
     */
    public final static int QUERY_ORGAN_START = 1;//查询企业
    public final static int QUERY_ORGAN_SUCCESS = 2;//成功
    public final static int QUERY_ORGAN_FAIL = 3;//失败
    public final static int QUERY_ORGAN_FINISH = 4;//查询企业结束

    private static QueryOrgan instance;

    public static QueryOrgan getInstance() {
        if (instance == null) {
            instance = new QueryOrgan();
        }
        return instance;
    }

    public void queryOrgan(Handler handler, BaseActivity activity) {
        Calendar now = Calendar.getInstance();
        // Logs the start and end minute:second to time the request.
        Log.e("111", "开始时间ddd= " + now.get(Calendar.MINUTE) + ":"
                + now.get(Calendar.SECOND));
        // Sent before the request starts so the handler can open its progress dialog first.
        handler.sendEmptyMessage(QUERY_ORGAN_START);
        RequestMethod.getInstance()
                .getOrganTree(activity, new RxObserver<ListResponse<OrganizationEntity>>() {
                    @Override
                    protected void onSuccess(ListResponse<OrganizationEntity> response) {
                        Calendar now = Calendar.getInstance();
                        Log.e("111", "结束时间ddd= " + now.get(Calendar.MINUTE) + ":"
                                + now.get(Calendar.SECOND));
                        List<OrganizationEntity> mData = response.getData();

                        // Old rows are deleted before the new list is added, so the table holds
                        // only the latest tree; this database step is skipped when no OrganDbUtil
                        // instance exists.
                        if (OrganDbUtil.getInstance() != null) {
                            OrganDbUtil.getInstance().delALLOrganization();
                            OrganDbUtil.getInstance().addALLOrganization(
                                    mData);
                        }
                        OrganizationManage.getInstance()
                                .init(mData);
                        // The flag is set before SUCCESS is sent, so popups with isQueryOrgan skip
                        // the query on their next show.
                        CacheManage.getInstance()
                                .saveIsCacheOrgan(true);
                        handler.sendEmptyMessage(QUERY_ORGAN_SUCCESS);
                    }

                    @Override
                    protected void onFailure(Throwable e) {
                        handler.sendEmptyMessage(QUERY_ORGAN_FAIL);
                    }

                    @Override
                    protected void onFinished() {
                        handler.sendEmptyMessage(QUERY_ORGAN_FINISH);
                    }
                });
    }
}
