package app.installer;

/**
 * Marker interface without methods
 */
public interface Marker
{
}
