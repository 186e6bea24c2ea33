/*
 * Returns the wrapped fragment, untyped, each time the function is called.
 */
package app.ui

import androidx.fragment.app.Fragment

class FragmentOwnerProvider(private val fragment: Fragment): () -> Any {
    override fun invoke() = fragment
}
