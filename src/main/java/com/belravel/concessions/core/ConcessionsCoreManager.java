package com.belravel.concessions.core;

import com.belravel.concessions.core.data.DataManager;

/**
 * Holds the backend settings and the user's credentials: the app's SSO ticket, the backend ticket
 * it is exchanged for, and the token of the last system sign-in.
 */
public class ConcessionsCoreManager {

    private static ConcessionsCoreManager instance;

    private String baseUrl = System.getProperty("concessions.baseUrl", "https://concessions.belravel.com/api/");
    private DataManager dataManager;

    private String ssoTicket;
    private String ticket;
    private String belraVelToken;
    private String pushToken;

    public static synchronized ConcessionsCoreManager getInstance() {
        if (instance == null) {
            instance = new ConcessionsCoreManager();
        }
        return instance;
    }

    public synchronized DataManager getDataManager() {
        if (dataManager == null) {
            dataManager = new DataManager(baseUrl);
        }
        return dataManager;
    }

    public synchronized void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        dataManager = null;
    }

    /**
     * A new SSO ticket (or none, on sign-out) drops the previous user's backend credentials.
     */
    public synchronized void setSsoTicket(String ssoTicket) {
        this.ssoTicket = ssoTicket;
        ticket = null;
        belraVelToken = null;
    }

    public synchronized String getSsoTicket() {
        return ssoTicket;
    }

    public synchronized String getTicket() {
        return ticket;
    }

    public synchronized void setTicket(String ticket) {
        this.ticket = ticket;
    }

    public synchronized String getBelraVelToken() {
        return belraVelToken;
    }

    public synchronized void setBelraVelToken(String belraVelToken) {
        this.belraVelToken = belraVelToken;
    }

    public synchronized String getPushToken() {
        return pushToken;
    }

    public synchronized void setPushToken(String pushToken) {
        this.pushToken = pushToken;
    }
}
