/*
 * Plain data holder with public fields and getters for each text field; id has no getter.
 */
package app.model;

/**
 * An article of the Firestore collection "articles"; the fields are the document's fields.
 */
public class Article {
    public long id;
    public String title;
    public String item;
    public String description;
    public String author;
    public String source;
    public String imageSource;

    /**
     * The empty public constructor lets Firestore's toObject create the object before filling its
     * fields by name, so it must stay.
     */
    public Article() {
    }

    public String getAuthor() {
        return author;
    }

    public String getDescription() {
        return description;
    }

    public String getImageSource() {
        return imageSource;
    }

    public String getItem() {
        return item;
    }

    public String getSource() {
        return source;
    }

    public String getTitle() {
        return title;
    }
}
