/*
 * A single no-argument callback that carries a retry request.
 */
package app.installer;

public interface RetryListener
{
    void onRetry();
}
