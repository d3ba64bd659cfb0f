package com.quadeza.chips.ui.anonconvert

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.quadeza.chips.R
import com.quadeza.chips.util.setStatusBarColor
import com.quadeza.chips.util.swapToFragment

class ConvertAnonUserActivity : AppCompatActivity() {

    /**
     * Each use of a choice creates a new fragment, so no fragment is shared between screens.
     */
    enum class FragmentChoice(private val create: () -> Fragment) {
        NEW_USER_CONVERT(::ConvertNewAccountFragment),
        AUTH_USER_CONVERT(::ConvertAuthUserFragment);

        val fragment: Fragment get() = create()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The activity always opens on the sign-up variant; the sign-in variant is reached only
        // from inside that fragment. After a recreation the restored fragment stays.
        if (savedInstanceState == null) swapToFragment(FragmentChoice.NEW_USER_CONVERT.fragment)
        setStatusBarColor(R.color.sign_in_status_bar_color)
    }
}
