package database;

/**
 * One stored alarm. Every field is text: time is "HH:mm" and the flags are "true" or "false".
 */
public final class Alarm {
    public String time;
    public String enabled;
    public String monday;
    public String tuesday;
    public String wednesday;
    public String thursday;
    public String friday;
    public String saturday;
    public String sunday;
    public String vibrate;
}
