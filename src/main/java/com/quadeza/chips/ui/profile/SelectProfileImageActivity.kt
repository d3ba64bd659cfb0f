/*
 * Hosts the profile image picker. It builds the view model from the injected factory, observes its
 * list of profile images and passes Ok results to the adapter. Images are fetched again on every
 * onStart. A tap on an unselected image comes back through chipSelected and is forwarded to
 * changeProfileImage.
 */
package com.quadeza.chips.ui.profile

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.data.local.ChipProperty
import com.quadeza.chips.data.local.UpdatedPropertyState
import com.quadeza.chips.ui.common.GridSpaceItemDecoration
import kotlinx.android.synthetic.main.activity_profile_image_select.*
import java.lang.ref.WeakReference
import javax.inject.Inject

class SelectProfileImageActivity : AppCompatActivity(), ProfileImageAdapter.ProfileImageViewHolder.ProfileImageSelected {

    private lateinit var viewModel: SelectProfileViewModel

    /**
     * The adapter holds the activity only weakly, so the holders and their click listeners do not
     * keep it reachable.
     */
    private val adapter = ProfileImageAdapter(WeakReference<ProfileImageAdapter.ProfileImageViewHolder.ProfileImageSelected>(this))

    @Inject
    lateinit var factory: SelectProfileViewModel.SelectProfileViewModelFactory

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile_image_select)
        // Injection must run before the view model lookup below, which reads the lateinit factory
        // and would throw if it were unset.
        ChipsApplication.graph.inject(this)
        setSupportActionBar(toolbar)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.profile_image_selection_title)

        viewModel = ViewModelProviders.of(this, factory)[SelectProfileViewModel::class.java]
        // The observer is tied to this activity's lifecycle, and any state other than Ok leaves
        // the grid as it is.
        viewModel.exposedProfileImages.observe(this, Observer {
            when (it) {
                is UpdatedPropertyState.Ok -> {
                    adapter.data = it.value
                }
                else -> {}
            }
        })

        // Three columns; the adapter's lookup gives every item one span.
        val layoutManager = GridLayoutManager(this, 3)
        layoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup())
        profile_image_recycler.layoutManager = layoutManager
        profile_image_recycler.addItemDecoration(GridSpaceItemDecoration(2f))
        profile_image_recycler.adapter = adapter
    }

    override fun onStart() {
        super.onStart()
        // Fetching in onStart rather than onCreate reloads the list each time the screen becomes
        // visible again.
        viewModel.fetchProfileImages()
    }

    override fun chipSelected(chip: ChipProperty) {
        viewModel.changeProfileImage(chip)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow simply finishes this activity, and the event is still passed
            // on to the superclass.
            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
