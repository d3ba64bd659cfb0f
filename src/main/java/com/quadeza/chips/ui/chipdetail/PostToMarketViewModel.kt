/*
 * Sends a market post request for one chip and, once the request succeeds, removes one copy of
 * that chip from the local user's collection before reporting. postToMarket updates the collection
 * on the I/O thread, then on the main thread logs analytics and publishes Ok or Err through
 * exposedPostStatus. Factory supplies the injected dependencies.
 */
package com.quadeza.chips.ui.chipdetail

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadeza.chips.data.local.AnalyticsManager
import com.quadeza.chips.data.local.UpdatedPropertyState
import com.quadeza.chips.data.local.UserRepository
import com.quadeza.chips.data.remote.FirebaseTriggerApi
import com.quadeza.chips.data.remote.MarketPostRequest
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class PostToMarketViewModel(
    private val firebaseTriggerApi: FirebaseTriggerApi,
    private val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {
    /**
     * Non-null and not disposed means a post is still subscribed; postToMarket ignores calls in
     * that state.
     */
    private var postDisposable: Disposable? = null

    private val postStatus =
        MutableLiveData<UpdatedPropertyState<Long>>()
    val exposedPostStatus: LiveData<UpdatedPropertyState<Long>> =
        postStatus

    /**
     * Set by the dialog before posting; both the request and the collection update read it.
     */
    var chipId: Int = -1

    fun postToMarket(amount: Long) {
        if (postDisposable == null || postDisposable!!.isDisposed) {
            postDisposable = firebaseTriggerApi.postChipToMarket(MarketPostRequest(chipId, amount))
                .doOnSuccess {
                    // Runs in doOnSuccess, upstream of observeOn, so it executes on the I/O
                    // thread, and an exception thrown here reaches the error consumer as Err
                    // instead of Ok.
                    userRepository.updateUser { user ->
                        val collection = user.collectionMap.toMutableMap()
                        val chipCount = collection[chipId] ?: 0

                        // A count of 3 becomes 2, a count of 1 drops the key, and a missing chip
                        // (count 0) leaves the map unchanged.
                        if (chipCount == 1) {
                            collection.remove(chipId)
                        } else if (chipCount > 1) {
                            collection[chipId] = chipCount - 1
                        }
                        user.copy(collectionMap = collection)
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        // The remaining count and the coins are read after the collection update.
                        analyticsManager.trackPostToMarket(
                            chipId = chipId,
                            sellingAmount = amount,
                            remainingChipCount = userRepository.grabCurrentUserProperty().collectionMap[chipId] ?: 0,
                            userCoins = userRepository.grabCurrentUserProperty().coins
                        )

                        postStatus.value = UpdatedPropertyState.Ok(amount)
                    },
                    { postStatus.value = UpdatedPropertyState.Err(it) }
                )
        }
    }

    class Factory @Inject constructor(
        private val firebaseTriggerApi: FirebaseTriggerApi,
        private val userRepository: UserRepository,
        private val analyticsManager: AnalyticsManager
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is never checked, so every request gets a PostToMarketViewModel cast to T.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return PostToMarketViewModel(firebaseTriggerApi, userRepository, analyticsManager) as T
        }
    }
}
