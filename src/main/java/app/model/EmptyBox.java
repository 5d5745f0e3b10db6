/*
 * Plain holder for feedback text, a float rating and a time string.
 */
package app.model;

public class EmptyBox {
    public String feedback;
    public float rating;
    public String time;
}
