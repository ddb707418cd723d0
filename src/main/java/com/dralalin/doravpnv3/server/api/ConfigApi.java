/*
 * Declares Retrofit endpoints, relative to the client's base URL, that fetch the app configuration
 * and the server list as unexecuted Calls.
 */
package com.dralalin.doravpnv3.server.api;

import com.dralalin.doravpnv3.model.Config;
import com.dralalin.doravpnv3.model.Server;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ConfigApi {
    @GET("app-config")
    Call<Config> getAppConfig();

    @GET("server-config")
    Call<List<Server>> getServer();

}
