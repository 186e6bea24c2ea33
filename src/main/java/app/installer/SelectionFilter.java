/*
 * Decides for each position whether an item may be selected; true allows it.
 */
package app.installer;

public interface SelectionFilter
{
    boolean isSelectable(int position);
}
