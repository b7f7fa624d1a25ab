/*
 * Holds one card item as plain fields. Pairs of accessors share a field: getName and getTitle,
 * getCover and getCardImageUrl, getUrl and getVideoUrl, each with a matching pair of setters, so
 * the last setter called on a pair decides the value. A channel card also carries three guide
 * slots (current, next and later), each with a name, start, end and length, plus a full list of
 * programs.
 */
package model;

import java.util.ArrayList;

/**
 * A card item: a title, a channel or a search result. The name is also read as the title, the cover
 * as the card image url and the url as the video url.
 */
public class Movie {
    /**
     * Set by setTitle or setName; MovieCardPresenter shows it as the card text, and a null title
     * gives an empty text view.
     */
    private String title;
    /**
     * Set by setCardImageUrl or setCover. When it is null or empty, MovieCardPresenter skips the
     * Picasso load and the card image stays blank.
     */
    private String cardImageUrl;
    /**
     * Set by setVideoUrl or setUrl and returned by getVideoUrl or getUrl.
     */
    private String videoUrl;
    private String contentId;
    /**
     * type and table are free text; nothing in this class limits their values or checks them
     * against each other.
     */
    private String type;
    private String table;
    private String description;
    private String currentName;
    private String nextName;
    private String laterName;
    /**
     * Slot times are plain strings with no format check, so a start that falls after its end is
     * stored without error.
     */
    private String currentStart;
    private String currentEnd;
    private String nextStart;
    private String nextEnd;
    private String laterStart;
    private String laterEnd;
    /**
     * Also returned by getLength, so code asking a card for its length gets the current slot's
     * length.
     */
    private String currentLength;
    private String nextLength;
    private String laterLength;
    /**
     * Stored and returned as the same list, so edits made through the getter change this movie's
     * programs; it is null until setEpgPrograms runs.
     */
    private ArrayList<EpgProgram> epgPrograms;

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.title = name;
    }

    public String getCardImageUrl() {
        return cardImageUrl;
    }

    public String getCover() {
        return cardImageUrl;
    }

    public void setCardImageUrl(String cardImageUrl) {
        this.cardImageUrl = cardImageUrl;
    }

    public void setCover(String cover) {
        this.cardImageUrl = cover;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public String getUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public void setUrl(String url) {
        this.videoUrl = url;
    }

    public String getContentId() {
        return contentId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTable() {
        return table;
    }

    public void setTable(String table) {
        this.table = table;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCurrentName(String currentName) {
        this.currentName = currentName;
    }

    public void setNextName(String nextName) {
        this.nextName = nextName;
    }

    public void setLaterName(String laterName) {
        this.laterName = laterName;
    }

    public String getCurrentStart() {
        return currentStart;
    }

    public void setCurrentStart(String currentStart) {
        this.currentStart = currentStart;
    }

    public String getCurrentEnd() {
        return currentEnd;
    }

    public void setCurrentEnd(String currentEnd) {
        this.currentEnd = currentEnd;
    }

    public String getNextStart() {
        return nextStart;
    }

    public void setNextStart(String nextStart) {
        this.nextStart = nextStart;
    }

    public String getNextEnd() {
        return nextEnd;
    }

    public void setNextEnd(String nextEnd) {
        this.nextEnd = nextEnd;
    }

    public String getLaterStart() {
        return laterStart;
    }

    public void setLaterStart(String laterStart) {
        this.laterStart = laterStart;
    }

    public String getLaterEnd() {
        return laterEnd;
    }

    public void setLaterEnd(String laterEnd) {
        this.laterEnd = laterEnd;
    }

    public String getCurrentLength() {
        return currentLength;
    }

    public String getLength() {
        return currentLength;
    }

    public void setCurrentLength(String currentLength) {
        this.currentLength = currentLength;
    }

    public String getNextLength() {
        return nextLength;
    }

    public void setNextLength(String nextLength) {
        this.nextLength = nextLength;
    }

    public String getLaterLength() {
        return laterLength;
    }

    public void setLaterLength(String laterLength) {
        this.laterLength = laterLength;
    }

    public ArrayList<EpgProgram> getEpgPrograms() {
        return epgPrograms;
    }

    public void setEpgPrograms(ArrayList<EpgProgram> epgPrograms) {
        this.epgPrograms = epgPrograms;
    }
}
