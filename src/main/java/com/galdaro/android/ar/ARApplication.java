/*
 * Loads the native scanner library when the class is first initialized. On create, the application
 * stores itself in a static field, sets up the customizer and client library, registers for push
 * notifications if they are enabled, and opens the local database. getDaoSession creates its
 * session lazily from the DaoMaster built in onCreate, so it must not be called before onCreate
 * has run.
 */
package com.galdaro.android.ar;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.galdaro.android.ar.datasource.model.DaoMaster;
import com.galdaro.android.ar.datasource.model.DaoSession;
import com.galdaro.android.ar.ui.activity.CaptureActivity;
import com.galdaro.android.ar.utils.PMCustomizer;
import com.galdaro.mas.android.library.v3.MASClient;

public class ARApplication extends Application {

    // Load the native scanner library
    static {
        // Throws UnsatisfiedLinkError if the library cannot be loaded, which fails initialization
        // of the class.
        System.loadLibrary("PMScanner");
    }

    private static ARApplication instance;

    private SQLiteDatabase mDB;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;
    private boolean fromNotification;

    @Override
    public void onCreate() {
        super.onCreate();

        // Set first so that the static accessors can reach this application.
        instance = this;

        //Init the customizer
        PMCustomizer.init(this);

        //get customizer
        final PMCustomizer customizer = PMCustomizer.from(this);

        //Init the MAS Library.
        MASClient.init(this, customizer.getAppSecret(), customizer.isSandbox(), false, true);

        //Register push notifications
        if (customizer.hasPushNotifications()) {
            // Notifications show the launcher icon and open the capture screen.
            MASClient.MAS().registerForPushNotifications(this, customizer.getSenderId(), R.drawable.ic_launcher, CaptureActivity.class);
        }
        DaoMaster.DevOpenHelper help = new DaoMaster.DevOpenHelper(this, "arDatabase", null);
        try {
            mDB = help.getWritableDatabase();
        } catch (Exception e) {
            // An open failure is only printed; onCreate goes on and builds the DaoMaster from
            // whatever mDB holds.
            System.out.println(e.getMessage());
        }
        mDaoMaster = new DaoMaster(mDB);
    }

    public static Context getInstance() {
        return instance;
    }

    public void setFromNotification(boolean b) {
        fromNotification = b;
    }

    public static DaoSession getDaoSession() {
        // The first call creates the session and later calls return the same one.
        if(instance.mDaoSession == null) {
            instance.mDaoSession = instance.mDaoMaster.newSession();
        }

        return instance.mDaoSession;
    }
}
