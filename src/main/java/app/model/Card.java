/*
 * Groups a user's profile and name with image, thumbnail, page and download addresses; the
 * constructor takes pageUrl before downloadLocation, so callers passing arguments by position must
 * follow that order.
 */
package app.model;

public class Card {
    public String userProfile;
    public String userName;
    public String imageUrl;
    public String thumbUrl;
    public String downloadLocation;
    public String pageUrl;

    // The first argument is not stored.
    public Card(String id, String userProfile, String userName, String imageUrl, String thumbUrl, String pageUrl, String downloadLocation) {
        this.userProfile = userProfile;
        this.userName = userName;
        this.imageUrl = imageUrl;
        this.thumbUrl = thumbUrl;
        this.downloadLocation = downloadLocation;
        this.pageUrl = pageUrl;
    }
}
