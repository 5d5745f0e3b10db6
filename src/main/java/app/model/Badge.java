/*
 * Holds a text tag and an integer level, each settable directly.
 */
package app.model;

public class Badge {
    public String tag;
    public int level;

    public void setLevel(int level) {
        this.level = level;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
