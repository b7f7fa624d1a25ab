/*
 * Holds one playable link whose getters are read under row names: getTitle returns the language,
 * getSubtitle the resolution and getExtra the duration. With "es", "1080p" and "01:30:00" a row
 * shows "es 1080p(01:30:00)".
 */
package model;

/**
 * One playable link of a title. A row shows it as "language resolution(duration)".
 */
public class LinkItem {
    private String link;
    private String bandwidth;
    private String duration;
    private String resolution;
    private String language;
    /**
     * Written by both setSubtitleUrl and setSubUrl, so the later call wins, and read by both
     * getSubtitleUrl and getSubUrl.
     */
    private String subtitleUrl;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setBandwidth(String bandwidth) {
        this.bandwidth = bandwidth;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getExtra() {
        return duration;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSubtitle() {
        return resolution;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getTitle() {
        return language;
    }

    public String getSubtitleUrl() {
        return subtitleUrl;
    }

    public void setSubtitleUrl(String subtitleUrl) {
        this.subtitleUrl = subtitleUrl;
    }

    public String getSubUrl() {
        return subtitleUrl;
    }

    public void setSubUrl(String subUrl) {
        this.subtitleUrl = subUrl;
    }
}
