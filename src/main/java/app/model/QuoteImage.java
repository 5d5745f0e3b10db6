/*
 * Carries a quote image's integer id and four strings, compared by id alone; the notification code
 * builds one from JSON, maps p to an image address and copies id, p, author and au into intent
 * extras and preferences.
 */
package app.model;

public class QuoteImage {
    public int id;
    public String p;
    public String author;
    public String au;
    public String favourite;

    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        QuoteImage quoteImage = (QuoteImage) object;
        return id == quoteImage.id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    public String getA() {
        return author;
    }

    public String getAu() {
        return au;
    }

    public String getFavourite() {
        return favourite;
    }

    public int getId() {
        return id;
    }

    public String getP() {
        return p;
    }

    public void setA(String author) {
        this.author = author;
    }

    public void setAu(String au) {
        this.au = au;
    }

    public void setFavourite(String favourite) {
        this.favourite = favourite;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setP(String p) {
        this.p = p;
    }

    @Override
    public String toString() {
        StringBuilder stringbuilder = new StringBuilder();
        stringbuilder.append("QuoteImage [id=");
        stringbuilder.append(id);
        stringbuilder.append(", p=");
        stringbuilder.append(p);
        stringbuilder.append(", a=");
        stringbuilder.append(author);
        stringbuilder.append(", favourite=");
        stringbuilder.append(favourite);
        stringbuilder.append(", au=");
        stringbuilder.append(au);
        stringbuilder.append("]");
        return stringbuilder.toString();
    }
}
