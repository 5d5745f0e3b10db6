package app.ui.adapters;

public interface Selectable {
}
