/*
 * Holds one repair-shop entry: the URL opened on click, an icon drawable id, and the shown title
 * and description, whose title also picks the click's analytics label.
 */
package app.repairshop;

public final class RepairShopItem {
    public String url, title, description;
    public int icResource;

    public RepairShopItem(String url, int icResource, String title, String description) {
        this.icResource = icResource;
        this.url = url;
        this.title = title;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public int getIcResource() {
        return icResource;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
