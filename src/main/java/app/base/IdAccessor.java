/*
 * Contract for objects whose long identifier can be read and assigned.
 */
package app.base;

public interface IdAccessor {

    public void setId(long id);

    public long getId();

}
