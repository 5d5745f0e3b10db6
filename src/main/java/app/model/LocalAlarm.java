/*
 * Holds one alarm's id, time text, on flag, label, hour and minute.
 */
package app.model;

public class LocalAlarm {
    public long alarmId;
    public String alarmTime;
    public boolean alarmOn;
    public String label;
    public int hour;
    public int minute;

    @Override
    public String toString() {
        // Builds a one-line debug form of the id, time text, on flag, hour and minute.
        StringBuilder sb = new StringBuilder();
        sb.append("LocalAlarm: {");
        sb.append("alarmID=").append(this.alarmId);
        sb.append(", alarmTime=").append(this.alarmTime);
        sb.append(", isAlarmOn=").append(this.alarmOn);
        sb.append(", hour=").append(this.hour);
        sb.append(", min=").append(this.minute);
        sb.append("}");
        return sb.toString();
    }
}
