package com.quadeza.chips.ui.login

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import com.quadeza.chips.R
import com.quadeza.chips.util.setStatusBarColor
import com.quadeza.chips.util.swapToFragment

class LoginHostActivity: AppCompatActivity() {
    /**
     * Each use of a choice creates a new fragment, so no fragment is shared between screens.
     */
    enum class FragmentChoice(private val create: () -> Fragment) {
        SIGN_UP_FRAGMENT(::SignUpFragment),
        SIGN_IN_FRAGMENT(::SignInFragment),
        NEW_USER_SIGNED_IN(::WelcomeGiftFragment);

        val fragment: Fragment get() = create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // A missing extra becomes an empty string, so anything other than the sign-up value opens
        // sign-in.
        val loginType = intent.getStringExtra(LOGIN_TYPE_KEY) ?: ""
        val fragmentLaunchChoice = if (loginType == LOGIN_TYPE_SIGN_UP) {
            setStatusBarColor(R.color.sign_up_status_bar_color)
            FragmentChoice.SIGN_UP_FRAGMENT
        } else {
            setStatusBarColor(R.color.sign_in_status_bar_color)
            FragmentChoice.SIGN_IN_FRAGMENT
        }

        // After a recreation the restored fragment stays, with its view model and pending request.
        if (savedInstanceState == null) swapToFragment(fragmentLaunchChoice.fragment)
    }

    companion object {
        const val LOGIN_TYPE_KEY = "login_type"
        const val LOGIN_TYPE_SIGN_UP = "sign_up"
        const val LOGIN_TYPE_SIGN_IN = "sign_in"
    }
}
