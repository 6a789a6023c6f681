/*
 * Dagger component that builds the app's object graph from the support injection, app, network and
 * map-point modules. The application is bound through the builder before build, and the graph then
 * injects MainApplication.
 */
package com.zenvanix.smartlocker.di

import android.app.Application
import com.zenvanix.smartlocker.component.MainApplication
import dagger.BindsInstance
import dagger.Component
import dagger.android.support.AndroidSupportInjectionModule

@Component(
    modules = [(AndroidSupportInjectionModule::class), (AppModule::class), (NetworkModule::class),(MainMapPointModule::class)]
)
interface AppComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }

    fun inject(mainApplication: MainApplication)
}
