package app.model;

public class Badge {
    public String tag;
    public int level;
}
