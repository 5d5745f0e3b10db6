/*
 * Holds a story's rank, title, description, id, position, and favourite and read flags kept as
 * strings; the notification code reads the title, description, id, read and favourite.
 */
package app.model;

public class Story {

    public int rank;
    public String title;
    /**
     * When this or read is null, String.valueOf in the notification code turns it into the text
     * "null".
     */
    public String favourite;
    public int position;
    public int id;
    public String description;
    public String read;

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setRead(String read) {
        this.read = read;
    }
}
