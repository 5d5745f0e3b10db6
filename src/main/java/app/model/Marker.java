package app.model;

public class Marker {
    public String label;
    public int count;
}
