/*
 * Receives a message string, and gets a separate call on dismissal.
 */
package app.installer;

public interface MessageListener
{
    void onMessage(String message);
    void onDismiss();
}
