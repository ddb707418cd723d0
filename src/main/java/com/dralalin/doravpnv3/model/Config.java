/*
 * Immutable holder for the backend's app configuration: twenty String values, set once by the
 * constructor or by Gson from JSON and read back through getters. Every value, the flags included,
 * stays a String, so callers convert what they need. HelperTest checks that saving and reading it
 * back keeps all twenty values, compared as JSON.
 */
package com.dralalin.doravpnv3.model;

/**
 * The app-config the backend serves; the fields carry the JSON names. The constructor takes them in
 * the order Helper.getConfig passes them.
 */
public class Config {

    /**
     * id has no getter; it survives only as part of the stored JSON.
     */
    private final String id;
    private final String appVersion;
    private final String serverVersion;
    /**
     * The is-prefixed fields are flags held as strings. Several sit next to a field with the same
     * stem that carries a value, such as isShowAd and showAd, or isSwitchAdNetwork and
     * switchAdNetwork.
     */
    private final String isShowAd;
    private final String showAd;
    private final String isSwitchAdNetwork;
    private final String switchAdNetwork;
    private final String isShowAppOpenAd;
    private final String isShowHomePageInterstitialAd;
    private final String homePageInterstitialAd;
    private final String isShowHomePageNativeAd;
    private final String homePageNativeAdType;
    private final String isShowVPNConnectInterstitialAd;
    /**
     * Names starting with a capital V keep that spelling because Gson matches JSON keys to field
     * names exactly, with no renaming annotations.
     */
    private final String VPNConnectInterstitialAd;
    private final String isShowVPNDisconnectInterstitialAd;
    private final String isShowVPNDisconnectAfterUseInterstitialAd;
    private final String VPNDisconnectInterstitialAd;
    private final String isAppUpdateRequired;
    private final String browserPageViewInterstitialAd;
    private final String browserDownloadInterstitialAd;

    /**
     * Every parameter is a String, so swapping two still compiles and only shows up later as wrong
     * values in the wrong getters.
     */
    public Config(String id, String appVersion, String serverVersion, String isShowAd,
            String showAd, String isSwitchAdNetwork, String switchAdNetwork,
            String isShowAppOpenAd, String isShowHomePageInterstitialAd, String homePageInterstitialAd,
            String isShowHomePageNativeAd, String homePageNativeAdType, String isShowVPNConnectInterstitialAd,
            String VPNConnectInterstitialAd, String isShowVPNDisconnectInterstitialAd, String isShowVPNDisconnectAfterUseInterstitialAd,
            String VPNDisconnectInterstitialAd, String isAppUpdateRequired, String browserPageViewInterstitialAd,
            String browserDownloadInterstitialAd) {
        this.id = id;
        this.appVersion = appVersion;
        this.serverVersion = serverVersion;
        this.isShowAd = isShowAd;
        this.showAd = showAd;
        this.isSwitchAdNetwork = isSwitchAdNetwork;
        this.switchAdNetwork = switchAdNetwork;
        this.isShowAppOpenAd = isShowAppOpenAd;
        this.isShowHomePageInterstitialAd = isShowHomePageInterstitialAd;
        this.homePageInterstitialAd = homePageInterstitialAd;
        this.isShowHomePageNativeAd = isShowHomePageNativeAd;
        this.homePageNativeAdType = homePageNativeAdType;
        this.isShowVPNConnectInterstitialAd = isShowVPNConnectInterstitialAd;
        this.VPNConnectInterstitialAd = VPNConnectInterstitialAd;
        this.isShowVPNDisconnectInterstitialAd = isShowVPNDisconnectInterstitialAd;
        this.isShowVPNDisconnectAfterUseInterstitialAd = isShowVPNDisconnectAfterUseInterstitialAd;
        this.VPNDisconnectInterstitialAd = VPNDisconnectInterstitialAd;
        this.isAppUpdateRequired = isAppUpdateRequired;
        this.browserPageViewInterstitialAd = browserPageViewInterstitialAd;
        this.browserDownloadInterstitialAd = browserDownloadInterstitialAd;
    }

    /**
     * Getters return the stored strings as they are, with no parsing or defaults.
     */
    public String getAppVersion() {
        return appVersion;
    }

    public String getServerVersion() {
        return serverVersion;
    }

    public String getIsShowAd() {
        return isShowAd;
    }

    public String getShowAd() {
        return showAd;
    }

    public String getIsSwitchAdNetwork() {
        return isSwitchAdNetwork;
    }

    public String getSwitchAdNetwork() {
        return switchAdNetwork;
    }

    public String getIsShowAppOpenAd() {
        return isShowAppOpenAd;
    }

    public String getIsShowHomePageInterstitialAd() {
        return isShowHomePageInterstitialAd;
    }

    public String getHomePageInterstitialAd() {
        return homePageInterstitialAd;
    }

    public String getIsShowHomePageNativeAd() {
        return isShowHomePageNativeAd;
    }

    public String getHomePageNativeAdType() {
        return homePageNativeAdType;
    }

    public String getIsShowVPNConnectInterstitialAd() {
        return isShowVPNConnectInterstitialAd;
    }

    public String getVPNConnectInterstitialAd() {
        return VPNConnectInterstitialAd;
    }

    public String getIsShowVPNDisconnectInterstitialAd() {
        return isShowVPNDisconnectInterstitialAd;
    }

    public String getIsShowVPNDisconnectAfterUseInterstitialAd() {
        return isShowVPNDisconnectAfterUseInterstitialAd;
    }

    public String getVPNDisconnectInterstitialAd() {
        return VPNDisconnectInterstitialAd;
    }

    public String getIsAppUpdateRequired() {
        return isAppUpdateRequired;
    }

    public String getBrowserPageViewInterstitialAd() {
        return browserPageViewInterstitialAd;
    }

    public String getBrowserDownloadInterstitialAd() {
        return browserDownloadInterstitialAd;
    }
}
