/*
 * Base fragment that marks every subclass Injectable and gives it a view-model factory field.
 */
package com.zenvanix.smartlocker.ui

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.zenvanix.smartlocker.di.Injectable

open class BaseFragment : Fragment(), Injectable {

    lateinit var viewModelFactory: ViewModelProvider.Factory
}
