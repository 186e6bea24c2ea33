/*
 * Gets a ViewModelStore when called by casting the owner function's result to ViewModelStoreOwner;
 * any other result throws ClassCastException.
 */
package app.ui

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(
    private val ownerProvider: () -> Any
): () -> ViewModelStore {

    override fun invoke(): ViewModelStore {
        return (ownerProvider() as ViewModelStoreOwner).viewModelStore
    }
}
