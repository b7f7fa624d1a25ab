/*
 * Holds one live channel, with two getters for each value: title as getTitle and getName, poster
 * as getPosterName and getLogo, url as getUrl and getStreamUrl, and the guide as getEpgList and
 * getEpg. Callers written against either name read the same field.
 */
package model;

import java.util.ArrayList;

/**
 * A live channel. Each guide entry is packed as "inicio||fin||titulo||descripcion||episodio||icono".
 */
public class Channel {
    private Integer channelId;
    private String title;
    private String poster;
    private String url;
    /**
     * Stored and returned as the same list object, so an entry added through either getter shows
     * in the channel; it is null until setEpgList runs.
     */
    private ArrayList<String> epgList;

    public Integer getChannelId() {
        return channelId;
    }

    public void setChannelId(Integer channelId) {
        this.channelId = channelId;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosterName() {
        return poster;
    }

    public String getLogo() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public String getUrl() {
        return url;
    }

    public String getStreamUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public ArrayList<String> getEpgList() {
        return epgList;
    }

    public ArrayList<String> getEpg() {
        return epgList;
    }

    public void setEpgList(ArrayList<String> epgList) {
        this.epgList = epgList;
    }
}
