/*
 * Screen listing the user's own market posts in a three-column grid. onCreate sets up the toolbar
 * and grid, injects the factory, obtains the ViewModel, feeds its list into the adapter and starts
 * listening. Tapping a cell calls back into onMarketClicked, which opens the chip detail screen.
 */
package com.quadeza.chips.ui.market

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.data.local.MarketItemProperty
import com.quadeza.chips.ui.chipdetail.ChipDetailActivity
import com.quadeza.chips.ui.common.GridSpaceItemDecoration
import kotlinx.android.synthetic.main.activity_user_market_requests.*
import javax.inject.Inject

class UserMarketRequestsActivity : AppCompatActivity(), IndividualPurchaseViewHolder.MarketItemClickedCallback {

    @Inject
    lateinit var factory: UserMarketRequestViewModel.Factory

    private lateinit var viewModel: UserMarketRequestViewModel

    /**
     * The adapter takes this activity as its click callback, so cell taps come back to
     * onMarketClicked. Its data is replaced whole on each list update.
     */
    private val marketAdapter = MarketGridAdapter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_user_market_requests)
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.title = getString(R.string.my_posts_title)

        user_market_request_recycler.layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.user_market_request_recycler).addItemDecoration(GridSpaceItemDecoration(8f))
        user_market_request_recycler.adapter = marketAdapter

        // Must run before the ViewModel lookup below, because factory is lateinit and reading it
        // earlier throws.
        ChipsApplication.graph.inject(this)

        // The ViewModel is kept across rotation, so its live subscription is reused, not added to.
        viewModel = ViewModelProviders.of(this, factory)[UserMarketRequestViewModel::class.java]

        // Bound to this activity's lifecycle, so updates stop when it is destroyed. After a
        // rotation, the new observer receives the last list right away.
        viewModel.marketItemsLiveData.observe(this, Observer {  marketItems ->
            marketAdapter.data = marketItems
        })
        // Runs on every onCreate; the ViewModel ignores the call while its subscription is still
        // live.
        viewModel.listenForUserMarketItems()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId) {
            // The toolbar's up arrow simply closes this screen.
            android.R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMarketClicked(view: View, marketItem: MarketItemProperty) {
        val intent = Intent(this, ChipDetailActivity::class.java)
        // The detail screen receives the whole item under marketItem and, separately, the selling
        // chip's id under chipId.
        intent.putExtra("marketItem", marketItem)
        intent.putExtra("chipId", marketItem.sellingChip.id)
        startActivity(intent)
    }
}
