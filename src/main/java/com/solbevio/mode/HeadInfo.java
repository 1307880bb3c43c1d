/*
 * Carries the four header values as plain Strings with direct getters and setters; nothing here
 * checks, trims or converts them.
 */
package com.solbevio.mode;

/**
 * Request headers of the web API. token_expirytime is the token's expiry in epoch milliseconds,
 * as decimal text.
 */
public class HeadInfo {
    private String token;
    /**
     * Because the expiry is text, callers must parse it, for example with Long.parseLong, before
     * comparing it with System.currentTimeMillis(); null or non-numeric text makes that parse
     * throw.
     */
    private String token_expirytime;
    private String device_id;
    private String user_agent;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken_expirytime() {
        return token_expirytime;
    }

    public void setToken_expirytime(String token_expirytime) {
        this.token_expirytime = token_expirytime;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getUser_agent() {
        return user_agent;
    }

    public void setUser_agent(String user_agent) {
        this.user_agent = user_agent;
    }
}
