package app.model;

/**
 * A video of data/videos_info.json (keys NAME, TITLE, URL, THUMBNAIL, SUB_URL, UPLOADED_ON, DURATION).
 */
public class VideoItem {
    public String name;
    public String title;
    public String url;
    public String thumbnail;
    public String subUrl;
    public String uploadedOn;
    public String duration;
}
