/*
 * Shows the settings screen: a notification switch, an account row that either opens the
 * anonymous-account conversion screen or asks to sign out, an attributions dialog and a privacy
 * policy link. onCreate injects the factory, gets the SettingsViewModel and observes its
 * userLiveData. onStart asks the view model to load user info, and each SettingsData it emits
 * rebuilds the rows through setUpViews. Signing out goes through a confirmation dialog that tells
 * the view model to log out and restarts the app at the loading screen.
 */
package com.quadeza.chips.ui.settings

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.ui.anonconvert.ConvertAnonUserActivity
import com.quadeza.chips.ui.splash.LoadingScreenActivity
import com.quadeza.chips.util.inflate
import com.quadeza.chips.util.setStatusBarColor
import com.franmontiel.attributionpresenter.AttributionPresenter
import com.franmontiel.attributionpresenter.entities.Attribution
import com.franmontiel.attributionpresenter.entities.Library
import com.franmontiel.attributionpresenter.entities.License
import kotlinx.android.synthetic.main.activity_settings.*
import kotlinx.android.synthetic.main.view_sign_out_dialog.view.*
import javax.inject.Inject

class SettingsActivity : AppCompatActivity() {

    /**
     * Filled by ChipsApplication.graph.inject in onCreate, which must run before the
     * ViewModelProviders call, since reading a lateinit property before it is assigned throws.
     */
    @Inject lateinit var factory: SettingsViewModel.Factory

    /**
     * Built once for each activity instance, when the object is constructed; it lists the
     * hand-written attributions and then the bundled Library entries, and both attribution rows
     * open its dialog.
     */
    private val attributionPresenter = AttributionPresenter.Builder(this)
            .addAttributions(
                    Attribution.Builder("AttributionPresenter")
                            .addCopyrightNotice("Copyright 2017 Jordan Ellis")
                            .addLicense(License.APACHE)
                            .setWebsite("https://code.example/jellis/AttributionPresenter")
                            .build(),
                    Attribution.Builder("PagerSlidingTabStrip")
                            .addCopyrightNotice("Copyright 2013 Casey Morgan")
                            .addLicense(License.APACHE)
                            .setWebsite("https://code.example/cmorgan/PagerSlidingTabStrip")
                            .build(),
                    Attribution.Builder("AHBottomNavigation")
                            .addCopyrightNotice("Copyright (c) 2017 Riley Quinn")
                            .addLicense(License.APACHE)
                            .setWebsite("https://code.example/rquinn/ahbottomnavigation")
                            .build()
            )
            .addAttributions(
                    Library.BUTTER_KNIFE,
                    Library.GLIDE,
                    Library.DAGGER_2,
                    Library.GSON,
                    Library.RETROFIT,
                    Library.RX_JAVA,
                    Library.OK_HTTP,
                    Library.RX_ANDROID)
            .build()

    /**
     * Assigned in onCreate and used only after that; the provider hands back the same instance
     * across configuration changes.
     */
    private lateinit var viewModel : SettingsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
            title = getString(R.string.settings_title)
        }
        setStatusBarColor(R.color.host_activity_status_bar)
        ChipsApplication.graph.inject(this)
        viewModel = ViewModelProviders.of(this, factory)[SettingsViewModel::class.java]

        // The observer is tied to this activity's lifecycle, so new SettingsData reaches
        // setUpViews only while the screen is at least started, and setUpViews runs again for
        // every value.
        viewModel.userLiveData.observe(this, Observer { setUpViews(it) })
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; the view model ignores the call while its subscription is still
        // live, so coming back to the screen adds no second subscriber.
        viewModel.getUserInfo()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The toolbar's up arrow is handled like back, using the transition-aware finish
            // below; the call then still falls through to super.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        supportFinishAfterTransition()
    }

    private fun setUpViews(data: SettingsViewModel.SettingsData) {
        // The listener is set before isChecked, so the assignment below fires it whenever the
        // state changes, which saves back the same value just read from preferences.
        notification_switch.setOnCheckedChangeListener { _, enabled ->
            viewModel.toggleNotifications(enabled)
        }
        notification_switch.isChecked = data.notificationsEnabled

        // Each emission reassigns the click listeners, replacing the ones set for a previous
        // anonymous or signed-in state.
        if (data.userIsAnon) {
            account_status_title.text = getString(R.string.settings_sign_in_title)
            account_status_description.text = getString(R.string.settings_sign_in_description)
            account_status_title.setOnClickListener {
                startActivity(Intent(this, ConvertAnonUserActivity::class.java))
            }
            account_status_description.setOnClickListener {
                startActivity(Intent(this, ConvertAnonUserActivity::class.java))
            }
        } else {
            account_status_title.text = getString(R.string.settings_sign_out_title)
            account_status_description.text = getString(R.string.settings_sign_out_description)
            account_status_title.setOnClickListener { showLogoutDialog() }
            account_status_description.setOnClickListener { showLogoutDialog() }
        }

        attributions_title.setOnClickListener {
            attributionPresenter.showDialog(getString(R.string.settings_attributions_dialog_titie))
        }

        attributions_description.setOnClickListener {
            attributionPresenter.showDialog(getString(R.string.settings_attributions_dialog_titie))
        }

        privacy_policy_title.setOnClickListener {
            // The URL comes from a string resource and opens in whatever app handles ACTION_VIEW
            // for it.
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_privacy_policy_url)))
            startActivity(intent)
        }

        privacy_policy_description.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.settings_privacy_policy_url)))
            startActivity(intent)
        }
    }

    private fun showLogoutDialog() {
        // A new view and dialog are made on each call, so the button listeners below act on this
        // dialog only.
        val view = inflate(R.layout.view_sign_out_dialog)
        val dialog = AlertDialog.Builder(this)
                .setView(view)
                .create()

        // Logging out restarts at LoadingScreenActivity with CLEAR_TASK and NEW_TASK, then finishes
        // this screen so back cannot return to settings or home.
        view.market_confirmation_approve_button.setOnClickListener {
            viewModel.logOutUser()
            startActivity(Intent(this,LoadingScreenActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK )
            })
            dialog.dismiss()
            finish()
        }

        view.market_confirmation_cancel_button.setOnClickListener {
            // Cancel only closes the dialog; nothing is logged out.
            dialog.dismiss()
        }

        dialog.show()
    }
}
