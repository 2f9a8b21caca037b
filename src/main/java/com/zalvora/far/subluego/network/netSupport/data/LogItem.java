package com.zalvora.far.subluego.network.netSupport.data;

import java.io.Serializable;

/**
 * One device log of card/getDeviceLogList. id is the device log id, cardId the log's card.
 * Two items are equal when their ids are, so a copy that came back through an Intent or event
 * still finds its row in the list.
 */
public class LogItem implements Serializable {

    private String id;
    private String cardId;
    private String userId;
    private String deviceTypeId;
    private String title;
    /** Device start time of the log, seconds. */
    private long logTimestamp;
    /** Metres, as text. */
    private String maxDepth;
    /** Lowest temperature, °C, as text. */
    private String mixTemperature;
    /** Seconds. */
    private int activityTime;
    /** 0 unread, 1 read. */
    private int logIsRead;
    private Location location;

    public String getId() {
        return id;
    }

    public String getCardId() {
        return cardId;
    }

    public String getUserId() {
        return userId;
    }

    public String getDeviceTypeId() {
        return deviceTypeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getLogTimestamp() {
        return logTimestamp;
    }

    public String getMaxDepth() {
        return maxDepth;
    }

    public String getMixTemperature() {
        return mixTemperature;
    }

    public int getActivityTime() {
        return activityTime;
    }

    public int getLogIsRead() {
        return logIsRead;
    }

    public void setLogIsRead(int logIsRead) {
        this.logIsRead = logIsRead;
    }

    public void setLocation(Location location) {
        this.location = location;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof LogItem)) {
            return false;
        }
        LogItem other = (LogItem) o;
        return id != null && id.equals(other.id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
