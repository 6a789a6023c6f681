/*
 * Creates ViewModels from a map of class to provider. An exact key match is tried first. Otherwise
 * the first entry whose key is a subtype of the requested class wins, so when several keys match,
 * the map's iteration order decides.
 */
package com.zenvanix.smartlocker.di

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

@Suppress("UNCHECKED_CAST")
class ViewModelFactory(
    private val creators: Map<Class<out ViewModel>, Provider<ViewModel>>
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<ViewModel>? = creators[modelClass]

        if (creator == null) {
            for ((key, value) in creators) {
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }

        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        } else {
            // The cast is unchecked and trusts that each provider builds the class it is keyed
            // under.
            return creator.get() as T
        }
    }
}
