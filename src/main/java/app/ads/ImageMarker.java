package app.ads;

// Marker interface without members.
public interface ImageMarker {}
