/*
 * Room queries on the server table, named after the entity. HomeActivity pairs deleteAll and
 * insertAll in one transaction to replace the whole list.
 */
package com.dralalin.doravpnv3.room;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.dralalin.doravpnv3.model.Server;

import java.util.List;

@Dao
public interface ServerDao {

    @Query("SELECT * FROM server")
    List<Server> getAll();

    @Insert
    void insertAll(List<Server> servers);

    @Query("DELETE FROM server")
    void deleteAll();
}
