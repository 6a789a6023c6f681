/*
 * Records a new unlock pattern in two rounds and saves its hash once both drawings agree. The
 * listener's onComplete and the Clear and Next clicks share patternList, confirming and confirmed.
 * A first drawing of at least four dots is kept in patternList, and Next switches to confirming. A
 * matching second drawing sets confirmed, and Next then stores the hash and lock method before
 * moving to recovery setup. Clear returns to the first round, and the dot count comes from the
 * size chosen in PreSetupPatternFragment.
 */
package com.zenvanix.smartlocker.ui.setup

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.util.PatternHasher

class SetupPatternFragment : BaseNavFragment(), View.OnClickListener {

    /**
     * Dots of the first drawing, emptied only by Clear; it is the reference the second drawing is
     * hashed against and the value finally saved.
     */
    private val patternList = ArrayList<PatternLockView.Dot>()
    /**
     * False while the first drawing is taken; set by Next, reset by Clear.
     */
    private var confirming = false
    /**
     * Set only when the second drawing hashes the same as patternList; Next uses it to choose
     * between starting confirmation and saving.
     */
    private var confirmed = false

    private fun resetPatternInput() {
        requireView().findViewById<PatternLockView>(ViewIds.patternLockView).clearPattern()
        requireView().findViewById<PatternLockView>(ViewIds.patternLockView).setInputEnabled(true)
    }

    private fun showWrongPatternAndReset() {
        // view mode 2 marks the drawn pattern as wrong
        requireView().findViewById<PatternLockView>(ViewIds.patternLockView).setViewMode(
            2
        )
        // The clear runs one second later so the wrong marking stays visible, and the safe call
        // covers a view destroyed in the meantime. Input is left enabled, since only accepted
        // drawings disable it.
        Handler().postDelayed({ view?.findViewById<PatternLockView>(ViewIds.patternLockView)?.clearPattern() }, 1000L)
    }

    private val patternListener = object : PatternLockViewListener {
        override fun onStarted() {
            view?.findViewById<TextView>(ViewIds.textPatternStatus)?.text = getString(R.string.pattern_started)
        }

        override fun onProgress(progressPattern: List<PatternLockView.Dot>) = Unit

        override fun onCleared() = Unit

        // Both rounds reject drawings under four dots: a three-dot drawing shows
        // pattern_not_completed and is cleared. In round two, the stored and new dot lists count
        // as the same pattern only if PatternHasher gives equal values for both.
        override fun onComplete(pattern: List<PatternLockView.Dot>) {
            val size = pattern.size
            if (size < 4) {
                view?.findViewById<TextView>(ViewIds.textPatternStatus)?.text = getString(R.string.pattern_not_completed)
                showWrongPatternAndReset()
            } else {
                if (confirming) {
                    val currentHash = PatternHasher.getPatternHash(patternList)
                    val newHash = PatternHasher.getPatternHash(pattern)
                    if (currentHash != newHash) {
                        view?.findViewById<TextView>(ViewIds.textPatternStatus)?.text =
                            getString(R.string.pattern_mismatch)
                        showWrongPatternAndReset()
                    } else {
                        view?.findViewById<Button>(ViewIds.btnNext)?.isEnabled = true
                        view?.findViewById<Button>(ViewIds.btnNext)?.text = getString(R.string.confirm)
                        confirmed = true

                        requireView().findViewById<PatternLockView>(ViewIds.patternLockView).setInputEnabled(false)
                    }
                } else {
                    // addAll appends rather than replaces, so it relies on Clear having emptied
                    // the list. Disabling input right after keeps round one from adding a second
                    // drawing.
                    patternList.addAll(pattern)

                    view?.findViewById<TextView>(ViewIds.textPatternStatus)?.text =
                        getString(R.string.pattern_complete_once)
                    view?.findViewById<Button>(ViewIds.btnClear)?.visibility = View.VISIBLE
                    view?.findViewById<Button>(ViewIds.btnNext)?.isEnabled = true

                    requireView().findViewById<PatternLockView>(ViewIds.patternLockView).setInputEnabled(false)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Added here and removed in onDestroyView, so each view holds the listener only while it
        // is this fragment's view.
        requireView().findViewById<PatternLockView>(ViewIds.patternLockView).addPatternLockListener(patternListener)
        // The size saved in PreSetupPatternFragment, for example 4, is passed to setDotCount
        // before any drawing starts.
        requireView().findViewById<PatternLockView>(ViewIds.patternLockView)
            .setDotCount(AppPreferences.getInstance().getPatternSize())
        requireView().findViewById<PatternLockView>(ViewIds.patternLockView).setEnableHapticFeedback(false)

        requireView().findViewById<Button>(ViewIds.btnClear).setOnClickListener(this)
        requireView().findViewById<Button>(ViewIds.btnNext).setOnClickListener(this)

        // Bound to viewLifecycleOwner, so the callback goes away with the view. popBackStack with
        // inclusive false keeps the introduction screen and removes every destination above it.
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    this@SetupPatternFragment.findNavController().popBackStack(R.id.setupIntroductionFragment, false)
                }
            })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_setup_pattern, container, false)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        when (v.id) {
            R.id.btn_clear -> {
                // Resets round one only; dropping the stored dots makes the next drawing a fresh
                // reference.
                patternList.clear()
                confirming = false

                view?.findViewById<TextView>(ViewIds.textPatternStatus)?.text =
                    getString(R.string.pattern_unlock_message)
                view?.findViewById<Button>(ViewIds.btnClear)?.visibility = View.INVISIBLE
                view?.findViewById<Button>(ViewIds.btnNext)?.isEnabled = false

                resetPatternInput()
            }
            R.id.btn_next -> {
                if (confirmed) {
                    resetPatternInput()
                    // The hash comes from patternList, the first drawing, which the confirmed
                    // second drawing matched by hash.
                    AppPreferences.getInstance().setPattern(PatternHasher.getPatternHash(patternList))
                    // 101 selects pattern as the lock method
                    AppPreferences.getInstance().setLockMethod(101)
                    navigateIfCurrent(
                        R.id.setupPatternFragment,
                        R.id.action_pattern_to_recovery
                    )
                } else {
                    // Moving to round two disables Next until a matching drawing arrives and hides
                    // Clear, so the first drawing cannot be changed during confirmation.
                    confirming = true

                    view?.findViewById<Button>(ViewIds.btnNext)?.isEnabled = false
                    view?.findViewById<Button>(ViewIds.btnNext)?.text = getString(R.string.confirm)
                    view?.findViewById<Button>(ViewIds.btnClear)?.visibility = View.INVISIBLE

                    view?.findViewById<TextView>(ViewIds.textPatternStatus)?.text =
                        getString(R.string.pattern_unlock_message_again)

                    resetPatternInput()
                }
            }
        }
    }

    override fun onDestroyView() {
        view?.findViewById<PatternLockView>(ViewIds.patternLockView)?.removePatternLockListener(patternListener)
        super.onDestroyView()
    }

}
