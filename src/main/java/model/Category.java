/*
 * Holds one live-TV category as plain fields filled through setters. The channel count is read
 * back through getItemCount, so list code that asks any item for its count gets the number of
 * channels.
 */
package model;

/**
 * A live-TV category. The channel count is shown as the item count.
 */
public class Category {
    private Integer id;
    private String name;
    private String description;
    private Integer parentId;
    private Integer sortOrder;
    /**
     * Boxed, so it is null until setChannelCount runs, and getItemCount then returns null.
     */
    private Integer channelCount;
    /**
     * childCount and headerLevel have no setter in this class, so a new instance reads 0 for both
     * through its getters.
     */
    private int childCount;
    private int headerLevel;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public void setSortOrder(Integer sortOrder) {
        this.sortOrder = sortOrder;
    }

    public Integer getItemCount() {
        return channelCount;
    }

    public void setChannelCount(Integer channelCount) {
        this.channelCount = channelCount;
    }

    public int getChildCount() {
        return childCount;
    }

    public int getHeaderLevel() {
        return headerLevel;
    }
}
