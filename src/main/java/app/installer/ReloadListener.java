/*
 * A single no-argument callback that carries a reload request.
 */
package app.installer;

public interface ReloadListener
{
    void onReload();
}
