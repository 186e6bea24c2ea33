/*
 * Three navigation callbacks: move to the next step, cancel, or go back.
 */
package app.installer;

public interface NavigationListener
{
    void onNext();
    void onCancel();
    void onBack();
}
