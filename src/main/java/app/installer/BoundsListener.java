/*
 * Callbacks for a rectangle that is hidden, shown or changed, and for dismissal.
 */
package app.installer;

import android.graphics.Rect;

public interface BoundsListener
{
    void onBoundsHidden(Rect bounds);
    void onBoundsShown(Rect bounds);
    void onBoundsChanged(Rect bounds, Boolean visible);
    void onDismissed();
}
