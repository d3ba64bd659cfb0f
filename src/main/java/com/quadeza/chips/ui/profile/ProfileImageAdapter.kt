/*
 * Shows chip images as circles in a grid and lets the user pick one as the profile image.
 * Assigning a new list runs a diff that matches rows by chip id and compares only their state. A
 * row whose state changed gets the new state as a payload, and the payload bind repaints only the
 * selection indicator instead of reloading the image. Taps go through a weakly held callback, and
 * only rows that are currently UNSELECTED report a selection.
 */
package com.quadeza.chips.ui.profile

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadeza.chips.R
import com.quadeza.chips.data.local.ChipProperty
import com.quadeza.chips.util.inflate
import com.quadeza.chips.util.loadAsCircle
import java.lang.ref.WeakReference
import kotlin.properties.Delegates

class ProfileImageAdapter(private val selectedCallback: WeakReference<ProfileImageViewHolder.ProfileImageSelected>)
    : RecyclerView.Adapter<ProfileImageAdapter.ProfileImageViewHolder>() {

    /**
     * Every assignment, even of an equal list, runs a full diff and sends only the resulting
     * insert, remove, move and change notifications to the adapter.
     */
    var data: List<SelectProfileViewModel.ProfileItem> by Delegates.observable(listOf()) {  _, old, new ->
        androidx.recyclerview.widget.DiffUtil.calculateDiff(DiffUtil(old, new)).dispatchUpdatesTo(this)
    }

    class DiffUtil(private val oldList: List<SelectProfileViewModel.ProfileItem>, private val newList: List<SelectProfileViewModel.ProfileItem>): androidx.recyclerview.widget.DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Rows count as the same item when their chip ids match, so a reordered chip shows up
            // as a move rather than a removal plus an insertion.
            return oldList[oldItemPosition].chip.id == newList[newItemPosition].chip.id
        }

        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            // Only itemState is compared, so a row whose state is unchanged is not rebound even if
            // its other fields differ.
            return oldList[oldItemPosition].itemState == newList[newItemPosition].itemState
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // DiffUtil calls this only for rows that are the same item with different contents.
            // For example, a chip going from PENDING to SELECTED arrives with the payload
            // SELECTED.
            return newList[newItemPosition].itemState
        }
    }

    /**
     * The listener is set once, when the holder is created, so the holder keeps its last bound
     * item for the click handler to read.
     */
    class ProfileImageViewHolder(private val selectedCallback: WeakReference<ProfileImageSelected>, view: View): RecyclerView.ViewHolder(view) {

        private var item: SelectProfileViewModel.ProfileItem? = null
        init {
            view.setOnClickListener(object: View.OnClickListener {
                override fun onClick(view: View) {
                    // Before the first bind, item is null and a tap is ignored. Taps on PENDING or
                    // SELECTED rows do nothing, and if the callback target has been collected,
                    // get() returns null and the tap is dropped.
                    item?.let {
                        if (it.itemState == SelectProfileViewModel.ProfileImageState.UNSELECTED) {
                            selectedCallback.get()?.chipSelected(it.chip)
                        }
                    }
                }
            })
        }

        fun bind(item: SelectProfileViewModel.ProfileItem) {
            this.item = item
            val imageView = itemView.findViewById<ImageView>(R.id.profile_image_item)

            imageView.loadAsCircle(item.chip.frontUrl)
            selectProfileImage(item.itemState)
        }

        /**
         * Reached from a full bind and from a payload-only update, so the indicator's look always
         * follows the latest state.
         */
        fun selectProfileImage(state: SelectProfileViewModel.ProfileImageState) {
            // Keeps the stored item's state in step, since the click check reads it.
            item = item?.copy(itemState = state)
            val context = itemView.context
            val currentBackground = when (state) {
                SelectProfileViewModel.ProfileImageState.SELECTED -> context.getDrawable(R.drawable.confirmed_profile_item_background)
                SelectProfileViewModel.ProfileImageState.PENDING -> context.getDrawable(R.drawable.pending_profile_item_background)
                // A null background clears any indicator left over from a recycled row.
                SelectProfileViewModel.ProfileImageState.UNSELECTED -> null
            }
            val selectionIndicator = itemView.findViewById<View>(R.id.selection_indicator)
            selectionIndicator.background = currentBackground
        }

        interface ProfileImageSelected {
            fun chipSelected(chip: ChipProperty)
        }
    }

    /**
     * Every position takes one span, so in the activity's three-column grid each row holds three
     * images.
     */
    fun getSpanSizeLookup(): GridLayoutManager.SpanSizeLookup {
        return object: GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return 1
            }
        }
    }


    /**
     * Every holder receives the same weak reference to the selection callback.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProfileImageViewHolder(selectedCallback, parent.inflate(R.layout.view_chip_selection_item))

    override fun getItemCount() = data.size

    override fun onBindViewHolder(holder: ProfileImageViewHolder, position: Int) {
        holder.bind(data[position])
    }

    override fun onBindViewHolder(holder: ProfileImageViewHolder, position: Int, payloads: MutableList<Any>) {
        // Payloads can be merged when several updates hit one row before layout; only the last,
        // newest one is read, and an empty list falls through to a full bind.
        val payload = payloads.lastOrNull()
        if (payload is SelectProfileViewModel.ProfileImageState) {
            holder.selectProfileImage(payload)
        } else {
            holder.bind(data[position])
        }
    }
}
