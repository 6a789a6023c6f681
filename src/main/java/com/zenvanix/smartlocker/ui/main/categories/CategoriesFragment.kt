/*
 * Shows the installed apps grouped into sections once the view model delivers them. onViewCreated
 * subscribes to the view model's LiveData before it starts the load, so the posted list reaches
 * showApps. An empty list gives a failure toast and leaves the progress bar visible. A non-empty
 * list installs a CategoryAdapter, hides the progress bar and, when the host is MainActivity,
 * calls its maybeRequestConsent.
 */
package com.zenvanix.smartlocker.ui.main.categories

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.component.AppInfo
import com.zenvanix.smartlocker.ui.BaseFragment
import com.zenvanix.smartlocker.ui.main.MainActivity

class CategoriesFragment : BaseFragment()
{
    private val viewModel: CategoryViewModel by viewModels { viewModelFactory }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_categories, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Tying the observer to viewLifecycleOwner stops delivery once the view is gone, so
        // showApps is not reached through a destroyed view by requireView.
        viewModel.getAppsLiveData().observe(viewLifecycleOwner, appsObserver)
        viewModel.loadApps(context)
    }

    private val appsObserver: Observer<List<AppInfo>> = Observer {
        showApps(it)
    }

    private fun showApps(apps: List<AppInfo>)
    {
        // An empty list also arrives when loadApps was given a null context.
        if (apps.isEmpty())
        {
            Toast.makeText(context, R.string.load_install_apps_failed, Toast.LENGTH_SHORT).show()
            return
        }

        requireView().findViewById<RecyclerView>(R.id.rv_installed_apps).apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(this@CategoriesFragment.context)
            adapter = CategoryAdapter(apps).apply { shouldShowHeadersForEmptySections(false) }
        }

        requireView().findViewById<ProgressBar>(R.id.indeterminateBar).visibility = View.GONE

        (activity as? MainActivity)?.maybeRequestConsent()
    }

}
