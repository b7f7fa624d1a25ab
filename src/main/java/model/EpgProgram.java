/*
 * Holds one guide show as five strings, set and read through matching accessors with no parsing.
 * Times and length keep whatever text format the caller stored.
 */
package model;

/**
 * One show of a channel's guide.
 */
public class EpgProgram {
    private String showName;
    private String showDescription;
    private String startTime;
    private String endTime;
    /**
     * Kept as its own text rather than worked out from startTime and endTime, so nothing here
     * checks that the three agree.
     */
    private String showLength;

    public String getShowName() {
        return showName;
    }

    public void setShowName(String showName) {
        this.showName = showName;
    }

    public String getShowDescription() {
        return showDescription;
    }

    public void setShowDescription(String showDescription) {
        this.showDescription = showDescription;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getShowLength() {
        return showLength;
    }

    public void setShowLength(String showLength) {
        this.showLength = showLength;
    }
}
