package app.actions

import androidx.lifecycle.ViewModelProvider
import app.congestion.viewmodel.InstallViewModel
import com.evritro.activities.Splash
import com.evritro.common.NativeAppInitializer

/**
 * The start once the data is installed and the licence read: the app's notification channels and
 * start log are set up, the licence state is applied to the promo and traffic settings, and the
 * splash screen is told the app is initialized, so it goes on to the map.
 */
fun startupActions(splash: Splash): NativeAppInitializer {
    val viewModel = ViewModelProvider(splash)[InstallViewModel::class.java]
    val initializer = NativeAppInitializer(splash, viewModel, splash.lifecycle)
    ActivationCheckTask.INSTANCE.run()
    viewModel.state.value = InstallViewModel.InstallState.Initialized
    return initializer
}
