/*
 * Plain holder for five strings: key, title, body, footer and link.
 */
package app.model;

public class TextBlock {
    public String key;
    public String title;
    public String body;
    public String footer;
    public String link;
}
