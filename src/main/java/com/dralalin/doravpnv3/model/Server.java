/*
 * Room entity and Serializable value for one server. The picker reads it from Room and passes it
 * back in an Intent extra, and SharedPreference keeps the chosen one as Gson JSON.
 */
package com.dralalin.doravpnv3.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.io.Serializable;

/**
 * One entry of server-config, stored in Room; the fields carry the JSON names.
 */
@Entity
public class Server implements Serializable {

    /**
     * autoGenerate lets Room assign the id when a server is inserted with id 0. The Auto Select
     * server also uses 0, but no code here puts it into Room.
     */
    @PrimaryKey(autoGenerate = true)
    private final int id;
    private final String country;
    private final String flagUrl;
    private final String status;
    private final String ovpn;
    private final String ovpnUserName;
    private final String ovpnUserPassword;

    /**
     * Room builds rows through this constructor, matching its parameters to fields by name.
     */
    public Server(int id, String country, String flagUrl, String status, String ovpn, String ovpnUserName, String ovpnUserPassword) {
        this.id = id;
        this.country = country;
        this.flagUrl = flagUrl;
        this.status = status;
        this.ovpn = ovpn;
        this.ovpnUserName = ovpnUserName;
        this.ovpnUserPassword = ovpnUserPassword;
    }

    public int getId() {
        return id;
    }

    public String getCountry() {
        return country;
    }

    public String getFlagUrl() {
        return flagUrl;
    }

    public String getStatus() {
        return status;
    }

    public String getOvpn() {
        return ovpn;
    }

    public String getOvpnUserName() {
        return ovpnUserName;
    }

    public String getOvpnUserPassword() {
        return ovpnUserPassword;
    }
}
