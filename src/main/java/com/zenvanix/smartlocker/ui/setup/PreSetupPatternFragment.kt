/*
 * Lets the user pick a pattern grid size before drawing a pattern. Each of four layouts uses this
 * fragment as its click listener, and a click stores the matching size (3, 4, 5 or 6) in
 * AppPreferences. The same click then calls navigateIfCurrent with this destination and the action
 * to pattern setup. SetupPatternFragment reads the stored size back as its dot count.
 */
package com.zenvanix.smartlocker.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.component.AppPreferences

class PreSetupPatternFragment : BaseNavFragment(), View.OnClickListener {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<LinearLayout>(ViewIds.layoutThreeByThree).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.layoutFourByFour).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.layoutFiveByFive).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(ViewIds.layoutSixBySix).setOnClickListener(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_pre_setup_pattern, container, false)
    }

    /**
     * The size is written before navigateIfCurrent, so the pattern screen reads the new value when
     * its view is created.
     */
    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {

            R.id.three_by_three -> {
                AppPreferences.getInstance().setPatternSize(3)

            }
            R.id.four_by_four -> {
                AppPreferences.getInstance().setPatternSize(4)

            }
            R.id.five_by_five -> {
                AppPreferences.getInstance().setPatternSize(5)

            }
            R.id.six_by_six -> {
                AppPreferences.getInstance().setPatternSize(6)

            }
        }
        navigateIfCurrent(
            R.id.preSetupPatternFragment,
            R.id.action_pre_setup_to_setup_pattern
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
