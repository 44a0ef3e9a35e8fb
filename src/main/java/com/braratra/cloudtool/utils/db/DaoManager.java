/*
 * Holds one process-wide greenDAO master and session over the SQLite database named by db_Name.
 * Both getters return null until initGreenDao has run, so it must be called first. The DAO helper
 * singletons below take their DAOs from this session in their constructors.
 */
package com.braratra.cloudtool.utils.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.braratra.cloudtool.greendao.DbOpenHelper;
import com.braratra.cloudtool.greendao.gen.DaoMaster;
import com.braratra.cloudtool.greendao.gen.DaoSession;

/**
 *
 * 数据库管理类
 */
public class DaoManager {
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private String db_Name = "hns_captain_db";

    /**
     * Double-checked locking in getInstance relies on volatile, so other threads never see a
     * partly built instance.
     */
    private static volatile DaoManager instance;

    public static DaoManager getInstance() {
        if (instance == null) {
            synchronized (DaoManager.class) {
                if (instance == null) {
                    instance = new DaoManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化GreenDao
     *
     * @param context 上下文
     */
    public void initGreenDao(Context context) {
        //初始化数据库信息
        DbOpenHelper helper = new DbOpenHelper(context, db_Name, null);
        SQLiteDatabase db = helper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        // Each call replaces both master and session. Sessions already handed out keep their old
        // objects.
        mDaoSession = mDaoMaster.newSession();
    }

    public DaoMaster getDaoMaster() {

        return mDaoMaster;
    }


    public DaoSession getDaoSession() {

        return mDaoSession;
    }


}
