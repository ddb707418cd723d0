/*
 * Lazily builds the Room database file "servers" once per process and hands the same instance to
 * every caller.
 */
package com.dralalin.doravpnv3.room;

import android.content.Context;

import androidx.room.Room;

/**
 * Holds the one Room database of the app.
 */
public class DatabaseClient {

    private static DatabaseClient instance;
    private final AppDatabase appDatabase;

    private DatabaseClient(Context context) {
        // The application context keeps the singleton from holding an activity. Room rejects
        // main-thread queries, so callers use worker threads.
        appDatabase = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "servers").build();
    }

    /**
     * synchronized so that two threads calling first at the same time cannot build two databases.
     */
    public static synchronized DatabaseClient getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseClient(context);
        }
        return instance;
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }
}
