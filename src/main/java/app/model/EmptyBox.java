package app.model;

public class EmptyBox {
}
