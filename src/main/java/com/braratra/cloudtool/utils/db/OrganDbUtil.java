/*
 * Wraps the OrganizationEntity greenDAO table in a lazily built singleton. It offers bulk
 * insert-or-replace, load-all, delete-all, count, and a background row-by-row upsert. The DAO is
 * taken from DaoManager's session once, in the constructor. DaoManager.initGreenDao must therefore
 * have run before the first getInstance call, or getDaoSession returns null and construction
 * throws a NullPointerException.
 */
package com.braratra.cloudtool.utils.db;

import android.util.Log;

import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.greendao.gen.OrganizationEntityDao;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class OrganDbUtil {
    private final OrganizationEntityDao mDao;
    private static OrganDbUtil instance;

    //获取单例
    public static OrganDbUtil getInstance() {
        if (instance == null) {
            synchronized (OrganDbUtil.class) {
                if (instance == null) {
                    instance = new OrganDbUtil();
                }
            }
        }
        return instance;
    }

    private OrganDbUtil() {
        mDao = DaoManager.getInstance().getDaoSession().getOrganizationEntityDao();
    }

    /**
     * 完成插入或替换多Bean操作
     *
     */
    public boolean addALLOrganization(List<OrganizationEntity> List) {
        try {
            // insertOrReplaceInTx writes the whole list in one transaction. Any exception is
            // swallowed and reported only as false.
            mDao.insertOrReplaceInTx(List);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 查找表中所有的Bean
     *
     */
    public List<OrganizationEntity> FindALLOrganization() {
        // This stays null if loadAll throws, so callers must handle a null result as well as an
        // empty list.
        List<OrganizationEntity> createEntities = null;
        try {
            createEntities = mDao.loadAll();
        } catch (Exception w) {
            Log.e("OrganDb", w.toString());
        }
        return createEntities;
    }

    /**
     * 删除表中所有的Bean
     *
     */
    public boolean delALLOrganization() {
        try {
            mDao.deleteAll();
        } catch (Exception e) {
            return false;
        }
        return true;
    }
    /**
     * 返回表中的元素个数
     *
     */
    public long count() {
        return mDao.queryBuilder().count();
    }

    /**
     * 更新car信息
     *
     * @param cars
     */
    public void updateCar(final List<OrganizationEntity> cars) {
        // Runs the upserts on an RxJava io thread and returns at once, so the caller gets no
        // result. Rows are written one at a time, outside a transaction. A failure midway leaves
        // the earlier rows stored. The exception is only printed and never reaches onError.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter subscribe) throws Exception {
                try {
                    for (OrganizationEntity bean : cars) {
                        mDao.insertOrReplace(bean);
                    }
                    subscribe.onComplete();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).subscribeOn(Schedulers.io()).subscribe(new Observer<Object>() {
            Disposable disposable;

            @Override
            public void onSubscribe(Disposable d) {
                disposable = d;
            }

            @Override
            public void onNext(Object o) {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onComplete() {
                if (disposable != null) {
                    disposable.dispose();
                }
            }
        });
    }


}
