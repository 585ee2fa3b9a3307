/*
 * Carries an auth token and a list of log entries as one request body; the list is stored by
 * reference, so changes a caller makes to it after construction show up in the request.
 */
package com.app.wayo.entities.httpRequest;

import java.util.List;

public class LogRequest {

    private String AuthToken;
    private List<LogRequestData> Log;

    public LogRequest() {

    }

    public LogRequest(String authToken, List<LogRequestData> log) {
        AuthToken = authToken;
        Log = log;
    }

    public String getAuthToken() {
        return AuthToken;
    }

    public void setAuthToken(String authToken) {
        AuthToken = authToken;
    }

    public List<LogRequestData> getLog() {
        return Log;
    }

    public void setLog(List<LogRequestData> log) {
        Log = log;
    }
}
