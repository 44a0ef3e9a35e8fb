/*
 * Passes the database name and cursor factory straight to greenDAO's DaoMaster.OpenHelper and adds
 * nothing, so table creation comes from that base class.
 */
package com.braratra.cloudtool.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.braratra.cloudtool.greendao.gen.DaoMaster;

/**
 * 数据库打开帮助类，首次打开时由DaoMaster.OpenHelper建表
 */
public class DbOpenHelper extends DaoMaster.OpenHelper {

    public DbOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }
}
