/*
 * Shows the user's friends list in a RecyclerView whose rows and loading spinner are driven by the
 * view model's LiveData state. onCreate injects the view model factory, builds the view model,
 * observes its state and wires the list and toolbar. onStart then requests a fetch with
 * shouldClearOut = false, while the empty-list row's refresh callback requests one with
 * shouldClearOut = true and shows the spinner again. Accept and decline taps from friend rows come
 * back through this activity and are forwarded to the view model.
 */
package com.quadeza.chips.ui.friends

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.data.local.UpdatedPropertyState
import com.quadeza.chips.ui.friends.FriendsListItems.FriendItem
import com.quadeza.chips.ui.friends.FriendsListViewHolder.EmptyListViewHolder
import com.quadeza.chips.ui.friends.FriendsListViewHolder.FriendItemViewHolder
import com.quadeza.chips.ui.friends.FriendsViewModel.FriendsViewModelFactory
import com.quadeza.chips.ui.qrcode.ScannerActivity
import com.quadeza.chips.util.dpToPx
import javax.inject.Inject
import androidx.appcompat.app.AppCompatActivity

class FriendsActivity : AppCompatActivity(),
    FriendItemViewHolder.RespondToFriendRequestCallback,
    EmptyListViewHolder.RefreshListCallback {

    /**
     * Built when the activity is constructed, with this activity as both callbacks, so the adapter
     * holds a reference to the activity for as long as it lives.
     */
    private val adapter = FriendsListAdapter(respondToFriendRequestCallback = this, refreshListCallback = this)

    @Inject
    lateinit var factory: FriendsViewModelFactory

    private lateinit var viewModel: FriendsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_friends)

        // Has to run before the view model is built below, because factory is lateinit and reading
        // it before injection throws UninitializedPropertyAccessException.
        ChipsApplication.graph.inject(this)

        // get viewmodel and init stuff
        viewModel = ViewModelProviders.of(this, factory)[FriendsViewModel::class.java]

        // observe viewmodel
        viewModel.exposedFriendsLiveData.observe(this, Observer { state ->
            when (state) {
                is UpdatedPropertyState.Ok -> {
                    // Only a non-empty list swaps the spinner for the list. An empty Ok value
                    // leaves visibility as it was, so after refreshList hides the list it stays
                    // hidden until a non-empty result arrives.
                    if (state.value.isNotEmpty()) {
                        findViewById<RecyclerView>(R.id.friends_list_recycler).visibility = View.VISIBLE
                        findViewById<ProgressBar>(R.id.progress).visibility = View.GONE
                    }

                    // Assigning runs the adapter's observable setter, which diffs against the
                    // previous list and dispatches row updates, even when the new list is empty.
                    adapter.data = state.value
                }
                is UpdatedPropertyState.Err -> Toast.makeText(
                    this,
                    "There was a problem, try again",
                    Toast.LENGTH_SHORT
                ).show()
                is UpdatedPropertyState.Loading -> Unit
            }
        })

        // setup recycler view + adapter
        with(findViewById<RecyclerView>(R.id.friends_list_recycler)) {
            layoutManager = LinearLayoutManager(this@FriendsActivity)
            // SpacerItemDecoration is an object, so every RecyclerView that adds it shares the one
            // instance; it keeps no state, so that is harmless.
            addItemDecoration(SpacerItemDecoration)
            adapter = this@FriendsActivity.adapter
        }

        // set toolbar
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // set the supportActionBar title
        supportActionBar?.title = getString(R.string.friends_list_toolbar_title)
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including the return from ScannerActivity, so the list is fetched
        // again each time the screen becomes visible.
        viewModel.fetchFriendsList(shouldClearOut = false)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.friend_list_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Neither branch returns early, so the result is always whatever the superclass returns
        // for the item.
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
            R.id.qr_icon -> {
                startActivity(Intent(this, ScannerActivity::class.java))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    // callbacks sent by the ViewHolder

    override fun accept(item: FriendItem) {
        viewModel.acceptFriendRequest(item)
    }

    override fun decline(item: FriendItem) {
        viewModel.declineFriendRequest(item)
    }
    // end viewholder callbacks

    override fun refreshList() {
        findViewById<RecyclerView>(R.id.friends_list_recycler).visibility = View.GONE
        findViewById<ProgressBar>(R.id.progress).visibility = View.VISIBLE
        viewModel.fetchFriendsList(shouldClearOut = true)
    }

    object SpacerItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            // NO_POSITION is returned for views with no adapter position, such as rows being
            // removed; those keep outRect unchanged.
            val position = parent.getChildAdapterPosition(view).takeIf { it != RecyclerView.NO_POSITION } ?: return
            val adapter = parent.adapter
            val viewType = adapter?.getItemViewType(position)
            val context = view.context
            // rules:
            // header: top and bottom pad
            // friend item at the first position: top pad
            when {
                // A header gets 16dp above and 8dp below. Rows that match neither branch keep
                // outRect as passed in.
                viewType == FriendsListAdapter.HEADER_ITEM -> {
                    val top = context.dpToPx(16f).toInt()
                    val bottom = context.dpToPx(8f).toInt()
                    outRect.set(outRect.left, top, outRect.right, bottom)
                }

                // Applies only when the list begins with a friend row and has no header above it.
                // For example, an empty-list row at position 0 gets no top padding.
                position == 0 && viewType == FriendsListAdapter.FRIEND_ITEM -> {
                    val top = context.dpToPx(16f).toInt()
                    outRect.set(outRect.left, top, outRect.right, outRect.bottom)
                }
            }
        }
    }
}
