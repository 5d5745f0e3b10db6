package app.model;

public class Card {
    public String name;
    public String value;
    public String label;
    public String detail;
    public String note;
    public String extra;

    // The first argument is not stored.
    public Card(String key, String name, String value, String label, String detail, String extra, String note) {
        this.name = name;
        this.value = value;
        this.label = label;
        this.detail = detail;
        this.note = note;
        this.extra = extra;
    }
}
