/*
 * A mutable holder that groups a login record with live-stream settings: a command string, an app
 * version, an RTMP URL, a boolean flag, a flight-info setting and a language. Callers fill it
 * through setters and read it back through getters, and toString renders every field for logging.
 */
package com.ixteto.IxtetoNet2.core.engine;

import com.ixteto.IxtetoNet2.nest.entity.NettyLoginInfo;

public class LiveDeckDataInfo {
    /**
     * Stays null until setLoginInfo is called, so getLoginInfo can return null.
     */
    private NettyLoginInfo loginInfo;

    public NettyLoginInfo getLoginInfo() {
        return loginInfo;
    }

    public void setLoginInfo(NettyLoginInfo loginInfo) {
        this.loginInfo = loginInfo;
    }

    private String command;
    private String appVer;
    private String rtmp_url;
    /**
     * Defaults to false until setState is called.
     */
    private boolean state;
    /**
     * These defaults apply until overwritten; the setters store whatever they are given, null
     * included, without checks.
     */
    private String flightInfo = "show";
    private String language = "en";

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public String getAppVer() {
        return appVer;
    }

    public void setAppVer(String appVer) {
        this.appVer = appVer;
    }

    public String getRtmp_url() {
        return rtmp_url;
    }

    public void setRtmp_url(String rtmp_url) {
        this.rtmp_url = rtmp_url;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public String getFlightInfo() {
        return flightInfo;
    }

    public void setFlightInfo(String flightInfo) {
        this.flightInfo = flightInfo;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    @Override
    public String toString() {
        // Null fields print as the text null, and loginInfo is rendered by its own toString.
        return "LiveDeckDataInfo{" +
                "flightInfo='" + flightInfo + '\'' +
                ", rtmp_url='" + rtmp_url + '\'' +
                ", state=" + state +
                ", language='" + language + '\'' +
                ", appVer='" + appVer + '\'' +
                ", command='" + command + '\'' +
                ", loginInfo=" + loginInfo +
                '}';
    }
}
