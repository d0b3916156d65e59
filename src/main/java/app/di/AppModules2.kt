package app.di

import app.access.api.DeviceController
import app.device.main.MainViewModelImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object AppModules2 {
    val appModule = module {
        // The three constructor arguments are resolved by type from Koin definitions.
        viewModel { MainViewModelImpl(get(), get(), get()) }
        // MainActivity injects the controller: the process-wide singleton.
        single { DeviceController.InstanceHolder.INSTANCE }
    }
}
