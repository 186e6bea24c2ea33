/*
 * Holds installer state for observers: state starts at None, installed has no initial value, and
 * installer stays null until assigned.
 */
package app.congestion.viewmodel;

import com.evritro.activities.AppInstaller;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public final class InstallViewModel extends ViewModel {

    public enum InstallState {
        None, Running, Initialized, Error, Done
    }

    public final MutableLiveData<InstallState> state = new MutableLiveData<>(InstallState.None);

    public final MutableLiveData<Boolean> installed = new MutableLiveData<>();

    public AppInstaller.InstallState installer;

}
