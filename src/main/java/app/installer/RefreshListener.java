/*
 * A single no-argument callback that carries a refresh request.
 */
package app.installer;

public interface RefreshListener
{
    void onRefresh();
}
