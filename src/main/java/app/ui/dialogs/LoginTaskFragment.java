package app.ui.dialogs;

import com.evritro.common.model.account.DnxServicesAccount;
import com.evritro.interfaces.NativeInterface;

/** Logs in to the e-shop account off the UI thread. */
public class LoginTaskFragment extends AsyncTaskFragment<DnxServicesAccount.LoginStatus> {

	@Override
	public DnxServicesAccount.LoginStatus loadData() {
		return NativeInterface.login();
	}
}
