/*
 * Room database with the server table only; with exportSchema off, no schema file is written for
 * version 1.
 */
package com.dralalin.doravpnv3.room;

import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.dralalin.doravpnv3.model.Server;

@Database(entities = {Server.class}, version = 1, exportSchema = false)
public abstract class AppDatabase extends RoomDatabase {

    public abstract ServerDao serverDao();
}
