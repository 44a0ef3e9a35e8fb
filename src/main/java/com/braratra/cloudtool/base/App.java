/*
 * Keeps the application context in a static field that code without its own Context can read, and
 * at process start initialises the Aria library and the greenDAO database through DaoManager.
 */
package com.braratra.cloudtool.base;

import android.app.Application;
import android.content.Context;

import com.arialyy.aria.core.Aria;
import com.braratra.cloudtool.utils.db.DaoManager;

public class App extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        Aria.init(this);
        DaoManager.getInstance().initGreenDao(this);
    }

    public static Context getAppContext() {
        return appContext;
    }
}
