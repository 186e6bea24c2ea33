/*
 * Shows a login dialog that cannot be cancelled, with its layout data-bound to a LoginViewModel
 * kept in this fragment's own ViewModel store. The positive button checks the email and password
 * first, then runs the suspending login on a main-thread scope. The view model's loading flag is
 * set around the login, and the returned status either dismisses the dialog or sets an error
 * message. The scope stays active until onDestroy cancels it.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.Patterns
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.createViewModelLazy
import app.base.BaseDialogFragment
import app.congestion.viewmodel.LoginViewModel
import app.ui.binding.FragmentLoginDialogBinding
import com.evritro.common.model.account.DnxServicesAccount.LoginStatus
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import com.evritro.navigation.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class LoginDialogFragment: BaseDialogFragment() {

    /**
     * The store is this fragment's own, reached through the two provider wrappers, so the view
     * model lives as long as the fragment. A null factoryProducer uses the fragment's default
     * factory.
     */
    private val viewModel by createViewModelLazy(
        LoginViewModel::class,
        ViewModelStoreProvider(FragmentOwnerProvider(this)),
        factoryProducer = null
    )

    /**
     * Stays null until onCreateDialog inflates the layout, so the listeners use safe calls.
     */
    private var binding: FragmentLoginDialogBinding? = null

    private val scope = MainScope()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
        // Back presses and outside touches cannot close the dialog; only the button handlers below
        // call dismiss.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Get the layout inflater
        val context = ContextThemeWrapper(requireContext(),R.style.Theme_Evritro_AlertDialog)
        val themedInflator = LayoutInflater.from(context)

        binding = FragmentLoginDialogBinding.inflate(themedInflator,null,false).apply {
            fragment = this@LoginDialogFragment
            viewModel = this@LoginDialogFragment.viewModel
            lifecycleOwner = this@LoginDialogFragment
        }
        val root = binding!!.root
        // Prefill the credentials after a failed login
        if(NativeInterface.currentLoginStatus()==LoginStatus.ERR_FAILED_LOGIN) {
            // The fields are prefilled only when the last login failed and isTested() returns
            // false; otherwise they stay empty.
            if (!NativeSerialCodes.isTested()) {
                binding?.mLogin?.setText(NativeSerialCodes.generateToken())
                binding?.mPassword?.setText(NativeSerialCodes.token2password(NativeSerialCodes.token))
            }
        }
        val builder = AlertDialog.Builder(context,R.style.Theme_Evritro_AlertDialog)
        builder.apply {
            setView(root)
            setTitle(R.string.Login)
            // The handlers are null here and the real listeners are attached on show. This stops a
            // click from closing the dialog before validation and login have finished.
            setPositiveButton(R.string.Login,null)
            setNegativeButton(R.string.Cancel,null)
        }
        val alertDialog = builder.create()

        alertDialog.setOnShowListener { _ ->
            alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)?.setOnClickListener {
                viewModel._errorMessage.value = ""
                var isFormValid = true
                // The two emptiness checks run independently, so a missing email and a missing
                // password are flagged together. A null value counts as length 0.
                if ((viewModel.email.value?.length ?: 0) <= 0) {
                    isFormValid = false
                    binding?.mEmail?.error = getString(R.string.Email_is_required)
                }
                if ((viewModel.password.value?.length ?: 0) <= 0) {
                    isFormValid = false
                    binding?.mPasswordLayout?.error = getString(R.string.Password_is_required)
                }
                // The format check runs only when both fields are filled. For example, email "abc"
                // with a password gets the invalid-address error, but with an empty password only
                // the required-field errors appear.
                if (isFormValid && !Patterns.EMAIL_ADDRESS.matcher(viewModel.email.value ?: "").matches()) {
                    isFormValid = false
                    binding?.mEmail?.error = getString(R.string.You_have_to_enter_valid_e_mail_address)
                }
                if (isFormValid) {
                    scope.launch(Dispatchers.Main) {
                        viewModel._loading.value = true
                        when(viewModel.login()) {
                            LoginStatus.OK_REGULAR -> {
                                viewModel._errorMessage.value = ""
                                dialog?.dismiss()
                            }
                            // Any status other than OK_REGULAR or ERR_INVALID_CREDENTIALS is reported as a
                            // connection failure.
                            LoginStatus.ERR_INVALID_CREDENTIALS -> viewModel._errorMessage.value = getString(R.string.Invalid_credentials)
                            else -> viewModel._errorMessage.value = getString(R.string.Login_has_failed__check_your_internet_connection)
                        }
                        // This reset runs after any status, but it is skipped if the scope is
                        // cancelled while login is suspended.
                        viewModel._loading.value = false
                    }
                }
            }
            alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener {
                // Cancel is ignored while a login is running, so the dialog cannot close in the
                // middle of a request.
                if (viewModel._loading.value != true)
                    dialog?.dismiss()
            }
        }
        return alertDialog
    }

    override fun onDestroy() {
        // Cancels any login still running so its result is not applied after the fragment is
        // destroyed.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val DEFAULT_INDEX = 0

    }
}
