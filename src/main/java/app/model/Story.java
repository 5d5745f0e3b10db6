package app.model;

public class Story {

    public int rank;
    public String title;
    public String favourite;
    public int position;
    public int id;
    public String description;
    public String read;
}
