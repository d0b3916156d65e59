package app.di

import app.access.api.DeviceController
import app.device.main.MainViewModelImpl
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

object AppModules2 {
    val appModule = module {
        // The view model is built by ReaderViewModelDefinition, from the Context.
        viewModel { ReaderViewModelDefinition.INSTANCE.invoke(this, it) as MainViewModelImpl }
        // MainActivity injects the controller: the process-wide singleton.
        single { DeviceController.InstanceHolder.INSTANCE }
    }
}
