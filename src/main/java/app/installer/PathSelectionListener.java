/*
 * Reports a selection either as a path string or as an index.
 */
package app.installer;

public interface PathSelectionListener
{
    void onPathSelected(String path);
    void onIndexSelected(int index);
}
