/*
 * Shows the current user's own market requests as a live list. Three repository streams are
 * combined, and each request is joined with its chip from the library. Items the user does not own
 * are dropped, and the result is published to marketItemsLiveData on the main thread.
 * listenForUserMarketItems starts the single subscription, onCleared ends it, and the Factory
 * supplies the three repositories.
 */
package com.quadeza.chips.ui.market

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadeza.chips.data.local.ChipLibraryProperty
import com.quadeza.chips.data.local.ChipProperty
import com.quadeza.chips.data.local.LibraryRepository
import com.quadeza.chips.data.local.MarketItemProperty
import com.quadeza.chips.data.local.MarketRepository
import com.quadeza.chips.data.local.UserProperty
import com.quadeza.chips.data.local.UserRepository
import com.quadeza.chips.data.remote.MarketRequest
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function3
import javax.inject.Inject

class UserMarketRequestViewModel(private val userRepository: UserRepository, private val libraryRepository: LibraryRepository, private val marketRepository: MarketRepository) : ViewModel() {

    /**
     * Written only by the subscriber below, on the main thread. It keeps the last filtered list,
     * so an observer that attaches later receives that list at once.
     */
    val marketItemsLiveData: MutableLiveData<List<MarketItemProperty>> = MutableLiveData()

    /**
     * Null until the first listen call; afterwards it tells whether a subscription is still
     * running.
     */
    private var marketFetchDisposable: Disposable? = null

    fun listenForUserMarketItems() {
        // The null check short-circuits, so the non-null assertion is reached only with a real
        // disposable. A new stream is built only when none exists or the old one was disposed, so
        // repeated calls after a rotation do not stack subscriptions.
        if(marketFetchDisposable == null || marketFetchDisposable?.isDisposed!!) {
            // combineLatest waits until each of the three processors has emitted once, then
            // re-runs the mapping whenever any one of them emits; for example, a new user value
            // recomputes isUsers for every request. A request whose sellingChipId is not in the
            // library keeps its place with an empty ChipProperty rather than being dropped.
            marketFetchDisposable =
                io.reactivex.Flowable.combineLatest(
                    userRepository.userProcessor,
                    libraryRepository.libraryProcessor,
                    marketRepository.marketItemsProcessor,
                    // Builds market items from the requests and keeps only those owned by the current user
                    Function3<UserProperty, ChipLibraryProperty, List<MarketRequest>, List<MarketItemProperty>> { user: UserProperty, library: ChipLibraryProperty, marketItems: List<MarketRequest> ->
                        marketItems.map { marketItem ->
                            MarketItemProperty(
                                marketItem.owner,
                                requestCoin = marketItem.requestCoin,
                                requestId = marketItem.requestId,
                                isUsers = user.uId == marketItem.owner,
                                timestamp = marketItem.timestamp,
                                sellingChip = library.getChip(marketItem.sellingChipId) ?: ChipProperty()
                            )
                        }.filter { item ->
                            item.isUsers
                        }
                    })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ marketItems ->
                        marketItemsLiveData.value = marketItems
                    }, {
                        // Errors are ignored
                    })
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Stops the combined stream when the ViewModel is destroyed for good, so it no longer
        // writes to marketItemsLiveData.
        marketFetchDisposable?.dispose()
    }

    /**
     * Builds the ViewModel directly, so each create call returns a new instance; the screen asks
     * through ViewModelProviders, which keeps that instance across configuration changes.
     */
    class Factory @Inject constructor(private val userRepository: UserRepository, private val libraryRepository: LibraryRepository, private val marketRepository: MarketRepository) : ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            return UserMarketRequestViewModel(userRepository, libraryRepository, marketRepository) as T
        }
    }
}
