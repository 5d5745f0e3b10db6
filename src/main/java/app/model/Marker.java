/*
 * Pairs a label with an integer count, exposed through two getters.
 */
package app.model;

public class Marker {
    public String label;
    public int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
