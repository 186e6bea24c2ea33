/*
 * Click listener that asks the native side to hide the real view.
 */
package app.ui

import android.view.View
import com.evritro.interfaces.NativeInterface

class RealViewCloseListener : View.OnClickListener {
    override fun onClick(v: View) {
        NativeInterface.hideRealView()
    }
}
