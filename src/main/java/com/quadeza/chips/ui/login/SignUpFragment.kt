/*
 * Shows the sign-up screen, checks the typed email and password locally, and hands valid input or
 * an anonymous sign-up to SignUpViewModel. onCreate builds the view model, setUpViews binds the
 * controls, and onActivityCreated observes the view model's state. Each request first calls
 * showLoadingState. onSignUpError reverses that state. onFetchUserError locks the form and turns
 * both buttons into retries of generateUserData. A FetchedData state swaps to the signed-in
 * fragment.
 */
package com.quadeza.chips.ui.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.util.dismissKeyboard
import com.quadeza.chips.util.displayToast
import com.quadeza.chips.util.inflate
import com.quadeza.chips.util.setStatusBarColor
import com.quadeza.chips.util.swapToFragment

import java.util.regex.Pattern

import javax.inject.Inject

open class SignUpFragment : Fragment() {

    @Inject
    lateinit var factory: SignUpViewModel.Factory

    /**
     * Set once the anonymous-account dialog has been shown, whether the user then approved or
     * cancelled. Later taps skip the dialog and sign up directly.
     */
    private var showedAlert = false

    open lateinit var viewModel: SignUpViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection fills factory, so it has to run before ViewModelProviders.of uses it.
        ChipsApplication.graph.inject(this)
        viewModel = ViewModelProviders.of(this, factory)[SignUpViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_sign_up, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setUpViews(LoginHostActivity.FragmentChoice.SIGN_IN_FRAGMENT.fragment)
    }

    /**
     * swapToFragment is the fragment that the switch button opens; onViewCreated passes the
     * sign-in fragment.
     */
    fun setUpViews(swapToFragment: androidx.fragment.app.Fragment) {
        requireView().findViewById<EditText>(R.id.confirm_password_edit_text).setOnEditorActionListener { v, actionId, event ->
            when (actionId) {
                // Done on the confirm field acts like the create button, and returning true
                // consumes the action. Any other action returns false and keeps its default
                // handling.
                EditorInfo.IME_ACTION_DONE -> {
                    showLoadingState()
                    createAccount()
                    return@setOnEditorActionListener true
                }
            }
            return@setOnEditorActionListener false
        }

        requireView().findViewById<Button>(R.id.create_account_button).setOnClickListener {
            showLoadingState()
            createAccount()
        }

        requireView().findViewById<TextView>(R.id.create_anon_account_button).setOnClickListener {
            signInAnonUser()
        }

        requireView().findViewById<TextView>(R.id.switch_to_sign_in_button).setOnClickListener {
            viewModel.trackScrenSwap()
            activity?.swapToFragment(swapToFragment)
            activity?.setStatusBarColor(R.color.sign_in_status_bar_color)
        }
    }

    private fun signInAnonUser() {
        if (!showedAlert) {
            context?.let {
                val view = it.inflate(R.layout.view_anon_info_dialog)
                val alertDialog =
                    AlertDialog.Builder(it).setView(view).create()
                view.findViewById<TextView>(R.id.approve_anon_button).setOnClickListener {
                    alertDialog.dismiss()
                    showLoadingState()
                    viewModel.signUpAnonUser()
                }
                view.findViewById<TextView>(R.id.cancel_anon_button).setOnClickListener {
                    alertDialog.dismiss()
                }
                // The dialog is not cancelable, so it closes only through approve or cancel; the
                // loading state starts only on approve.
                alertDialog.setCancelable(false)
                alertDialog.show()
                showedAlert = true
            }
        } else {
            showLoadingState()
            viewModel.signUpAnonUser()
        }
    }

    /**
     * Checks run in this order: email, password length, then confirmation. They stop at the first
     * failure, and onSignUpError then also undoes the loading state that the caller already
     * showed.
     */
    private fun createAccount() {
        val email = requireView().findViewById<EditText>(R.id.email_edit_text).text.toString()
        val password = requireView().findViewById<EditText>(R.id.password_edit_text).text.toString()
        if (email.isEmpty() || !validEmailRegex.matcher(email).matches()) {
            onSignUpError("Please enter a valid email")
            return
        }
        // A seven-character password is rejected and an eight-character one passes; no other
        // strength rule applies.
        if (password.length < 8) {
            onSignUpError("Password must be 8 characters long")
            return
        }
        val confirmPassword = requireView().findViewById<EditText>(R.id.confirm_password_edit_text).text.toString()
        if (password != confirmPassword) {
            onSignUpError("Please confirm your password")
            return
        }
        createUserAction(email, password)
    }

    /**
     * This is open, so a subclass can replace what happens with validated input; by default it
     * calls signUpNewUser.
     */
    open fun createUserAction(email: String, password: String) {
        viewModel.signUpNewUser(email, password)
    }

    private fun showLoadingState() {
        activity?.dismissKeyboard()
        requireView().findViewById<TextView>(R.id.switch_to_sign_in_button).isEnabled = false
        requireView().findViewById<Button>(R.id.create_account_button).isEnabled = false
        requireView().findViewById<TextView>(R.id.create_anon_account_button).isEnabled = false
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // viewLifecycleOwner ties the observer to the view, so the observer is removed when the
        // view is destroyed. Null error messages fall back to fixed text, and states other than
        // the three listed change nothing.
        viewModel.userStatusLiveData.observe(viewLifecycleOwner, Observer {
            when (it) {
                is SignUpViewModel.SignUpUserState.SignUpError -> onSignUpError(it.error ?: "Hmm, try again")
                is SignUpViewModel.SignUpUserState.FetchDataError -> onFetchUserError(it.error ?: "Problem fetching your data, try again")
                is SignUpViewModel.SignUpUserState.FetchedData -> onSignUpSuccess()
                else -> {}
            }
        })
    }

    /**
     * Reverses showLoadingState. The text fields were never disabled, so they stay editable.
     */
    private fun onSignUpError(error: String) {
        activity?.displayToast(error)
        requireView().findViewById<TextView>(R.id.switch_to_sign_in_button).isEnabled = true
        requireView().findViewById<Button>(R.id.create_account_button).isEnabled = true
        requireView().findViewById<TextView>(R.id.create_anon_account_button).isEnabled = true
        requireView().findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
    }

    private fun onFetchUserError(error: String) {
        activity?.displayToast(error)
        // The inputs and the switch button are locked, which leaves the two buttons as the only
        // way forward.
        requireView().findViewById<EditText>(R.id.email_edit_text).isEnabled = false
        requireView().findViewById<EditText>(R.id.password_edit_text).isEnabled = false
        requireView().findViewById<EditText>(R.id.confirm_password_edit_text).isEnabled = false
        requireView().findViewById<TextView>(R.id.switch_to_sign_in_button).isEnabled = false
        // Both buttons stay clickable so the user can retry fetching their data
        requireView().findViewById<Button>(R.id.create_account_button).isEnabled = true
        requireView().findViewById<TextView>(R.id.create_anon_account_button).isEnabled = true
        // These listeners replace the ones from setUpViews. From now on neither button validates
        // input or creates an account; each one shows the loading state and calls
        // generateUserData.
        requireView().findViewById<Button>(R.id.create_account_button).setOnClickListener {
            showLoadingState()
            viewModel.generateUserData()
        }
        requireView().findViewById<TextView>(R.id.create_anon_account_button).setOnClickListener {
            showLoadingState()
            viewModel.generateUserData()
        }
    }

    /**
     * This is open, so a subclass can choose another destination after the data is fetched.
     */
    open fun onSignUpSuccess() {
        activity?.swapToFragment(LoginHostActivity.FragmentChoice.NEW_USER_SIGNED_IN.fragment)
    }

    companion object {
        /**
         * Matches a local part of letters, digits and ._%+-, then an @, then a domain of letters,
         * digits, dots or hyphens, then a dot and 2 to 6 letters. CASE_INSENSITIVE lets the A-Z
         * ranges also match lowercase letters.
         */
        val validEmailRegex: Pattern = Pattern.compile("^[A-Z0-9._%+-]+@[A-Z0-9.-]+\\.[A-Z]{2,6}$", Pattern.CASE_INSENSITIVE)
    }
}
