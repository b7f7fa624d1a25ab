/*
 * Holds one content-list entry, where several accessors share one field. The last value passed to
 * setOverlayBody or setTextOverlayBody is what both getPosterUrls and getImageUrl return.
 */
package model;

/**
 * One entry of a content list. The title is also read as the name, the overlay body (a
 * pipe-separated poster list) as the poster urls or image url, and the first short description
 * line as the row type.
 */
public class Label {
    private String title;
    private String description;
    /**
     * One field behind two setters and two getters. With a pipe-separated list such as
     * "a.jpg|b.jpg", getImageUrl returns the whole string, not one address, so a caller that wants
     * a single image must split it first.
     */
    private String overlayBody;
    /**
     * Set by setShortDescriptionLine1 and read back through getType.
     */
    private String shortDescriptionLine1;
    private String shortDescriptionLine2;
    private String url;
    /**
     * A plain flag that stays false until setSdPosterUrl(true) is called.
     */
    private boolean sdPosterUrl;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setOverlayBody(String overlayBody) {
        this.overlayBody = overlayBody;
    }

    public void setTextOverlayBody(String textOverlayBody) {
        this.overlayBody = textOverlayBody;
    }

    public String getPosterUrls() {
        return overlayBody;
    }

    public String getImageUrl() {
        return overlayBody;
    }

    public String getType() {
        return shortDescriptionLine1;
    }

    public void setShortDescriptionLine1(String shortDescriptionLine1) {
        this.shortDescriptionLine1 = shortDescriptionLine1;
    }

    public void setShortDescriptionLine2(String shortDescriptionLine2) {
        this.shortDescriptionLine2 = shortDescriptionLine2;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isSdPosterUrl() {
        return sdPosterUrl;
    }

    public void setSdPosterUrl(boolean sdPosterUrl) {
        this.sdPosterUrl = sdPosterUrl;
    }
}
