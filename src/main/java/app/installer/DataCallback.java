package app.installer;

/**
 * Three callbacks: a typed result, a failure message, and completion.
 */
public interface DataCallback<T>
{
    void onResult(T result);
    void onFailure(String message);
    void onComplete();
}
