package model;

import java.util.Date;

/**
 * One call of the call log as the auto-delete tab shows it: type as a word, duration as
 * "HH:MM:SS".
 */
public class CallLogEntry {
    private String name;
    private String number;
    private Date date;
    private String duration;
    private String callType;
    private boolean checked;
    private String timestamp;

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getNumber() { return number; }

    public void setNumber(String number) { this.number = number; }

    public Date getDate() { return date; }

    public void setDate(Date date) { this.date = date; }

    public String getDuration() { return duration; }

    public void setDuration(String duration) { this.duration = duration; }

    public String getCallType() { return callType; }

    public void setCallType(String callType) { this.callType = callType; }

    public boolean isChecked() { return checked; }

    public void setChecked(boolean checked) { this.checked = checked; }

    public String getTimestamp() { return timestamp; }

    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
}
