/*
 * Holds one log entry as a pair of strings, a date and a text; neither is parsed or checked, so
 * the date format is whatever the caller supplies.
 */
package com.app.wayo.entities.httpRequest;

public class LogRequestData {

    private String LogDate;
    private String Text;

    public LogRequestData() {

    }

    public LogRequestData(String logDate, String text) {
        LogDate = logDate;
        Text = text;

    }

    public String getLogDate() {
        return LogDate;
    }

    public void setLogDate(String logDate) {
        LogDate = logDate;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }
}
