/*
 * Maps a list of FriendsListItems to three row kinds (section header, friend, empty-list) and
 * keeps the RecyclerView in step by diffing each newly assigned list against the previous one. The
 * nested DiffUtil callback treats a friend whose status crosses into or out of Approved as a
 * different item, so that row is removed and inserted. A status change that stays on one side of
 * Approved is reported as a change, and the new FriendStatus is the payload. The payload overload
 * of onBindViewHolder then updates only the action status instead of rebinding the whole row.
 */
package com.quadeza.chips.ui.friends

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadeza.chips.R
import com.quadeza.chips.ui.friends.FriendsListItems.EmptyFriendsList
import com.quadeza.chips.ui.friends.FriendsListItems.FriendItem
import com.quadeza.chips.ui.friends.FriendsListItems.FriendsHeader
import com.quadeza.chips.ui.friends.FriendsListViewHolder.EmptyListViewHolder
import com.quadeza.chips.ui.friends.FriendsListViewHolder.FriendItemViewHolder
import com.quadeza.chips.ui.friends.FriendsListViewHolder.SectionHeaderViewHolder
import com.quadeza.chips.util.inflate
import kotlin.properties.Delegates

class FriendsListAdapter(
    private val respondToFriendRequestCallback: FriendItemViewHolder.RespondToFriendRequestCallback,
    private val refreshListCallback: EmptyListViewHolder.RefreshListCallback
) : RecyclerView.Adapter<FriendsListViewHolder>() {

    companion object {
        const val HEADER_ITEM = 0
        const val FRIEND_ITEM = 1
        /**
         * Private because only this adapter creates empty-list rows; it is also the fallback type
         * for any subtype that is neither a header nor a friend.
         */
        private const val EMPTY_ITEM = 2
    }

    /**
     * The diff runs on the calling thread each time the list is assigned. Assigning a list that
     * matches the previous one dispatches no updates.
     */
    var data: List<FriendsListItems> by Delegates.observable(emptyList()) { _, oldVal, newVal ->
        androidx.recyclerview.widget.DiffUtil.calculateDiff(FriendsListAdapter.DiffUtil(oldVal, newVal))
            .dispatchUpdatesTo(this@FriendsListAdapter)
    }

    /**
     * The view type chosen here must match the holder built in onCreateViewHolder, because
     * onBindViewHolder casts data[position] according to the holder type.
     */
    override fun getItemViewType(position: Int): Int = data[position].run {
        when {
            this is FriendsHeader -> HEADER_ITEM
            this is FriendItem -> FRIEND_ITEM
            else -> EMPTY_ITEM
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): FriendsListViewHolder = when (viewType) {
        HEADER_ITEM -> SectionHeaderViewHolder(parent.inflate(R.layout.view_section_header))
        FRIEND_ITEM -> FriendItemViewHolder(parent.inflate(R.layout.view_friend_list_item), respondToFriendRequestCallback)
        else -> EmptyListViewHolder(parent.inflate(R.layout.view_empty_friend_list), refreshListCallback)
    }

    override fun getItemCount(): Int = data.size

    /**
     * The casts only hold while getItemViewType and onCreateViewHolder agree on the mapping; if
     * they disagree, binding throws ClassCastException.
     */
    override fun onBindViewHolder(holder: FriendsListViewHolder, position: Int) {
        when (holder) {
            is SectionHeaderViewHolder -> holder.onBind(data[position] as FriendsHeader)
            is FriendItemViewHolder -> holder.onBind(data[position] as FriendItem)
            is EmptyListViewHolder -> holder.onBind(data[position] as EmptyFriendsList)
        }
    }

    /**
     * Only the last payload is read; when DiffUtil merges several changes, the newest status wins
     * and earlier ones are dropped.
     */
    override fun onBindViewHolder(
        holder: FriendsListViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        when (holder) {
            is SectionHeaderViewHolder -> holder.onBind(data[position] as FriendsHeader)
            is FriendItemViewHolder -> {
                // An empty payload list, as sent for a full rebind or a newly inserted row, gives
                // null here and falls through to a full onBind.
                when (val payload = payloads.lastOrNull()) {
                    is FriendStatus -> holder.setActionStatus(payload)
                    else -> {
                        holder.onBind(data[position] as FriendItem)
                    }
                }
            }
            is EmptyListViewHolder -> holder.onBind(data[position] as EmptyFriendsList)
        }
    }

    class DiffUtil(
        private val oldList: List<FriendsListItems>,
        private val newList: List<FriendsListItems>
    ) : androidx.recyclerview.widget.DiffUtil.Callback() {
        override fun getOldListSize(): Int = oldList.size

        override fun getNewListSize(): Int = newList.size

        /**
         * Example: same userId, old status Approved, new status anything else. areStatusesTheSame
         * is false, so DiffUtil reports a removal plus an insertion rather than an in-place
         * change.
         */
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =

            oldList[oldItemPosition].let { oldItem ->
                newList[newItemPosition].let { newItem ->
                    oldItem is FriendsHeader && newItem is FriendsHeader && oldItem.statusType == newItem.statusType ||
                        oldItem is FriendItem && newItem is FriendItem && oldItem.userId == newItem.userId && areStatusesTheSame(oldItem.friendStatus, newItem.friendStatus) ||
                        oldItem is EmptyFriendsList && newItem is EmptyFriendsList && oldItem.isError == newItem.isError
                }
            }

        /**
         * True when both statuses are Approved or when neither is, so changes between non-Approved
         * statuses count as the same item.
         */
        private fun areStatusesTheSame(oldStatus: FriendStatus, newStatus: FriendStatus) =
            oldStatus == FriendStatus.Approved && newStatus == FriendStatus.Approved ||
                oldStatus != FriendStatus.Approved && newStatus != FriendStatus.Approved

        /**
         * Headers and empty rows always report equal contents, so once areItemsTheSame has matched
         * them they are never rebound. For friend rows, only friendStatus is compared.
         */
        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
            oldList[oldItemPosition].let { oldItem ->
                newList[newItemPosition].let { newItem ->
                    newItem is FriendsHeader
                        || newItem is EmptyFriendsList
                        || oldItem is FriendItem && newItem is FriendItem && oldItem.friendStatus == newItem.friendStatus
                }
            }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? =
            newList[newItemPosition].run {
                when (this) {
                    is FriendItem -> this.friendStatus
                    else -> null
                }
            }
    }
}
