/*
 * Initialises MyPref at process start, before any screen reads or writes preferences.
 */
package com.dralalin.doravpnv3;

import android.app.Application;

import com.dralalin.doravpnv3.until.MyPref;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        MyPref.init(this);
    }
}
