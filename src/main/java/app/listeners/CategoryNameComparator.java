/*
 * Raw Comparator that orders Marker objects by label with String.compareTo, so the order is
 * case-sensitive; the constructor's activity argument is ignored.
 */
package app.listeners;

import app.model.Marker;

import com.galnonia.truelove.activities.CategoryListActivity;

import java.util.Comparator;

public class CategoryNameComparator implements Comparator {

    public CategoryNameComparator(CategoryListActivity activity) {}

    @Override
    public int compare(Object o1, Object o2) {
        Marker s1 = (Marker) o1;
        Marker s2 = (Marker) o2;
        return s1.label.compareTo(s2.label);
    }
}
