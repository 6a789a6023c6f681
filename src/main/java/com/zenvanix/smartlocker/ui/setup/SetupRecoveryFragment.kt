/*
 * Collects a recovery question and answer during locker setup and saves both to AppPreferences. It
 * then finishes setup once overlay and usage-access permissions are granted. The spinner choice
 * enables the answer field and records the question, and the answer's text watcher decides whether
 * confirm is enabled. If a permission is still missing after confirming, pendingReset lets
 * onResume retry when the user comes back.
 */
package com.zenvanix.smartlocker.ui.setup

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.google.android.material.textfield.TextInputEditText
import com.jaredrummler.materialspinner.MaterialSpinner
import com.zenvanix.newsmartlocker.R
import com.zenvanix.smartlocker.ViewIds
import com.zenvanix.smartlocker.component.AppPreferences
import com.zenvanix.smartlocker.util.canDrawOverlay
import com.zenvanix.smartlocker.util.checkUsagePermission
import com.zenvanix.smartlocker.util.finishLockerSetup

class SetupRecoveryFragment : Fragment() {

    /**
     * Holds the text of the last selected option other than position 0, and stays null until such
     * a pick.
     */
    private var question: String? = null
    /**
     * Set by a confirm tap and cleared once setup finishes, so that returning to this screen can
     * complete the pending setup.
     */
    private var pendingReset = false

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_setup_recovery, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<MaterialSpinner>(ViewIds.spinner_reset_question).setItems(listOf(*resources.getStringArray(R.array.pattern_reset_question_options)))
        requireView().findViewById<MaterialSpinner>(ViewIds.spinner_reset_question)
            .setOnItemSelectedListener(object : MaterialSpinner.OnItemSelectedListener<Any> {
                override fun onItemSelected(materialSpinner: MaterialSpinner, position: Int, id: Long, item: Any) {
                    // Clearing the answer fires onTextChanged with empty text, which disables
                    // confirm until a new answer is typed.
                    requireView().findViewById<TextInputEditText>(ViewIds.et_reset_answer).setText("")
                    if (position == 0) {
                        requireView().findViewById<EditText>(ViewIds.et_reset_answer).isEnabled = false
                    } else {
                        requireView().findViewById<EditText>(ViewIds.et_reset_answer).apply {
                            isEnabled = true
                            callOnClick()
                            requestFocus()
                        }
                        question = item.toString()
                    }
                }
            })

        requireView().findViewById<Button>(ViewIds.btn_confirm_recovery).setOnClickListener {
            pendingReset = true
            // Both values are saved before the permission check, so they are stored even when
            // setup cannot finish yet.
            with(AppPreferences.getInstance()) {
                setRecoveryQuestion(question)
                setRecoveryAnswer(requireView().findViewById<TextInputEditText>(ViewIds.et_reset_answer).text.toString())
            }
            proceedIfAllowed()
        }
        requireView().findViewById<TextInputEditText>(ViewIds.et_reset_answer).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Confirm is enabled only when the answer is non-empty and a question has been
                // recorded.
                view?.findViewById<Button>(ViewIds.btn_confirm_recovery)?.isEnabled = !TextUtils.isEmpty(s) && !question.isNullOrEmpty()
            }
        })

        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Passing false keeps the introduction screen on the stack and pops every
                // destination above it.
                findNavController().popBackStack(R.id.setupIntroductionFragment, false)
            }
        })
    }

    private fun proceedIfAllowed() {
        val act = activity ?: return
        // If either permission is missing, nothing happens and pendingReset stays true for the
        // next onResume.
        if (act.canDrawOverlay() && act.checkUsagePermission()) {
            act.finishLockerSetup()
            pendingReset = false
        }
    }

    override fun onResume() {
        super.onResume()
        if (pendingReset) proceedIfAllowed()
    }

    override fun onDestroyView() {
        // Cleared so that a later view does not finish setup automatically because of an earlier
        // confirm tap.
        pendingReset = false
        super.onDestroyView()
    }
}
