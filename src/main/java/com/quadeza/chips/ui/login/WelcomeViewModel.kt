/*
 * Picks the chips shown as a welcome gift by combining the user's first published profile with the
 * first published chip library. The fetch runs one at a time behind giftDisposable, publishes its
 * list to giftData on the main thread, and is cancelled in onCleared.
 */
package com.quadeza.chips.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadeza.chips.data.local.ChipLibraryProperty
import com.quadeza.chips.data.local.ChipProperty
import com.quadeza.chips.data.local.LibraryRepository
import com.quadeza.chips.data.local.UserProperty
import com.quadeza.chips.data.local.UserRepository
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class WelcomeViewModel(
    private val userRepository: UserRepository,
    private val libraryRepository: LibraryRepository
) : ViewModel() {


    private var giftDisposable: Disposable? = null
    /**
     * Holds at most three chips; a failed fetch leaves it unchanged.
     */
    val giftData = MutableLiveData<List<ChipProperty>>()


    fun getWelcomChips() {
        if (giftDisposable == null || giftDisposable!!.isDisposed) {
            // Waits for one value from each processor. firstOrError fails if a processor ends
            // without emitting, and zip fails if either source fails.
            giftDisposable = Single.zip(
                userRepository.userProcessor.firstOrError(),
                libraryRepository.libraryProcessor.firstOrError(),
                BiFunction<UserProperty, ChipLibraryProperty, List<ChipProperty>> { user, library ->
                    val welcomeList = arrayListOf<ChipProperty>()

                    // The keys of collectionMap are the chip ids. Ids that the library cannot
                    // resolve are skipped.
                    for (id in user.collectionMap.keys) {
                        library.getChip(id)?.let { welcomeList.add(it) }
                    }

                    // Caps the gift at three chips in the map's iteration order. For example, five
                    // ids with one unresolved give four chips, of which the first three are kept;
                    // fewer than three are passed on as they are.
                    welcomeList.take(3)
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    giftData.value = it
                }, {
                    // Errors are ignored
                })
        }

    }

    override fun onCleared() {
        super.onCleared()
        // A fetch still waiting for its sources ends with the screen.
        giftDisposable?.dispose()
    }

    class Factory @Inject constructor(
        private val userRepository: UserRepository,
        private val libraryRepository: LibraryRepository
    ) : ViewModelProvider.Factory {
        /**
         * Same unchecked cast as SignUpViewModel.Factory: modelClass is ignored.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return WelcomeViewModel(userRepository, libraryRepository) as T
        }
    }
}
