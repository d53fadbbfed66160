package com.belravel.concessions.core;

import com.belravel.concessions.core.data.DataManager;

/**
 * Holds the backend client and the user's credentials: the app's SSO ticket, the backend ticket
 * it is exchanged for, and the token of the last system sign-in.
 */
public class ConcessionsCoreManager {

    private static ConcessionsCoreManager instance;

    /**
     * Used when the property is unset. It must end in "/", because Retrofit requires that and the
     * ticket URL is built by appending "ticket".
     */
    private static final String DEFAULT_BASE_URL = "https://concessions.belravel.com/api/";

    private DataManager dataManager;
    private String dataManagerBaseUrl;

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

    /**
     * Talks to the backend at the setting belravel.concessions_base_url (a system property).
     */
    public synchronized DataManager getDataManager() {
        // Read on every call. Changing the property swaps in a new client on the next call;
        // otherwise the same client is reused.
        String baseUrl = System.getProperty("belravel.concessions_base_url", DEFAULT_BASE_URL);
        if (!baseUrl.equals(dataManagerBaseUrl)) {
            dataManager = new DataManager(baseUrl);
            dataManagerBaseUrl = baseUrl;
        }
        return dataManager;
    }

    /**
     * A new SSO ticket (or none, on sign-out) drops the previous user's backend credentials.
     */
    public synchronized void setSsoTicket(String ssoTicket) {
        // Only the push token survives a change of user.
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
