package app.congestion.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.evritro.common.model.account.DnxServicesAccount.LoginStatus
import com.evritro.interfaces.NativeInterface
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The login form: the e-mail and password typed, the error shown and whether a login runs. */
class LoginViewModel : ViewModel() {
    val email = MutableLiveData("")
    val password = MutableLiveData("")
    val _errorMessage = MutableLiveData("")
    val _loading = MutableLiveData(false)

    /** Logs in to the account off the main thread. */
    suspend fun login(): LoginStatus = withContext(Dispatchers.IO) { NativeInterface.login() }
}
