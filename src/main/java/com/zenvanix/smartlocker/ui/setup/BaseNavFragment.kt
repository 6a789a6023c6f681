/*
 * Fires a navigation action only while the controller's current destination has the given id, and
 * ignores calls made from any other destination.
 */
package com.zenvanix.smartlocker.ui.setup

import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController

open class BaseNavFragment : Fragment() {

    fun navigateIfCurrent(currentDestinationId: Int, actionId: Int) {
        if (findNavController().currentDestination?.id == currentDestinationId) {
            findNavController().navigate(actionId)
        }
    }
}
