/*
 * Starts setup with a choice between pattern and PIN. Each of two buttons calls navigateIfCurrent
 * with this screen's destination id and the action for its method. SetupPatternFragment pops the
 * back stack to this destination on a back press, so this is where the pattern branch returns.
 */
package com.zenvanix.smartlocker.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds

class SetupIntroductionFragment : BaseNavFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<Button>(ViewIds.btnIntroPattern).setOnClickListener {
            navigateIfCurrent(
                R.id.setupIntroductionFragment,
                R.id.action_introduction_to_pattern
            )
        }
        requireView().findViewById<Button>(ViewIds.btnIntroPin).setOnClickListener {
            navigateIfCurrent(
                R.id.setupIntroductionFragment,
                R.id.action_introduction_to_pin
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_setup_introduction, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
