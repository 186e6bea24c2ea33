package app.installer;

/**
 * Three callbacks: a typed result, the start of the work with its query, and completion.
 */
public interface DataCallback<T>
{
    void onResult(T result);
    void onStart(String query);
    void onComplete();
}
