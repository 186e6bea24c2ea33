/*
 * Unchecked exception that BaseListActivity catches around super.initialize to stop its list
 * setup.
 */
package app.base;

public class ListLoadException extends RuntimeException
{
    public ListLoadException(String msg)
    {
        super(msg);
    }
}
