/*
 * Holds text, its source string and an index that starts at 0.
 */
package app.model;

public class Note {

    public String text;
    public int index = 0;
    public String source;
}
