/*
 * Sets up a PIN in two rounds and saves it once both entries match. The PinLockView listener and
 * the Next button share confirming, pinMatched and pinValue. The first completed entry is kept in
 * pinValue, and Next starts confirming and empties the pad. A second entry equal to the first sets
 * pinMatched, and Next then saves the PIN and lock method before moving to recovery setup.
 */
package com.zenvanix.smartlocker.ui.setup

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.andrognito.pinlockview.IndicatorDots
import com.andrognito.pinlockview.PinLockListener
import com.andrognito.pinlockview.PinLockView
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.component.AppPreferences

class SetupPinFragment : BaseNavFragment() {

    private var confirming = false
    private var pinMatched = false
    /**
     * First-round entry as a plain string; the confirmation entry is compared with it, and setPin
     * receives it.
     */
    private var pinValue: String? = null

    private val pinListener = object : PinLockListener {
        // Any length other than 4, such as 3 after a backspace, disables Next and restores the
        // round's title, which also replaces a shown mismatch message.
        override fun onPinChange(pinLength: Int, intermediatePin: String) {
            if (pinLength != 4) {
                requireView().findViewById<Button>(ViewIds.btnNext).isEnabled = false
                if (confirming) {
                    requireView().findViewById<TextView>(ViewIds.pinTitle).text =
                        getString(R.string.pin_complete_once)
                } else {
                    requireView().findViewById<TextView>(ViewIds.pinTitle).text =
                        getString(R.string.lock_title)
                }
            }
        }

        // In round one each completion overwrites pinValue. In round two a different entry, such
        // as 1243 after 1234, only shows pin_mismatch, and Next stays disabled until the entry is
        // edited to a match.
        override fun onComplete(pin: String) {
            if (confirming) {
                if (pinValue != pin) {
                    requireView().findViewById<TextView>(ViewIds.pinTitle).text =
                        getString(R.string.pin_mismatch)
                } else {
                    pinMatched = true
                    view?.findViewById<Button>(ViewIds.btnNext)?.isEnabled = true
                }
            } else {
                pinValue = pin
                view?.findViewById<Button>(ViewIds.btnNext)?.isEnabled = true
            }
        }

        override fun onEmpty() = Unit
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<PinLockView>(ViewIds.pinLockView).attachIndicatorDots(requireView().findViewById<IndicatorDots>(ViewIds.indicatorDots))
        requireView().findViewById<PinLockView>(ViewIds.pinLockView).setPinLockListener(pinListener)

        // Each click either commits a matched PIN or, the first time, switches to confirmation;
        // resetPinLockView empties the pad for the second entry.
        requireView().findViewById<Button>(ViewIds.btnNext).setOnClickListener {
            if (pinMatched) {
                AppPreferences.getInstance().setPin(pinValue)
                // 102 selects PIN as the lock method
                AppPreferences.getInstance().setLockMethod(102)
                navigateIfCurrent(
                    R.id.setupPinFragment,
                    R.id.action_pin_to_recovery
                )
            } else {
                confirming = true
                requireView().findViewById<Button>(ViewIds.btnNext).isEnabled = false
                requireView().findViewById<Button>(ViewIds.btnNext).text = getString(R.string.confirm)
                requireView().findViewById<TextView>(ViewIds.pinTitle).text =
                    getString(R.string.pin_complete_once)
                requireView().findViewById<TextView>(ViewIds.pinSubtitle).text = ""
                requireView().findViewById<PinLockView>(ViewIds.pinLockView).resetPinLockView()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_setup_pin, container, false)
    }

    override fun onDestroyView() {
        requireView().findViewById<PinLockView>(ViewIds.pinLockView).resetPinLockView()
        super.onDestroyView()
    }

}
