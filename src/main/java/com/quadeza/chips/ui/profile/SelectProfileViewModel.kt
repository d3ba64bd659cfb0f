/*
 * Builds a list of profile-image choices, one per owned chip that the library knows, and lets the
 * user switch their profile image to one of them. fetchProfileImages joins the user and library
 * streams into that list and publishes it through LiveData. changeProfileImage first marks the
 * picked chip PENDING, then calls the remote trigger; on completion the chip's front URL is
 * written into the stored user. Both subscriptions are kept so onCleared can release them.
 */
package com.quadeza.chips.ui.profile

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadeza.chips.data.local.ChipLibraryProperty
import com.quadeza.chips.data.local.ChipProperty
import com.quadeza.chips.data.local.LibraryRepository
import com.quadeza.chips.data.local.UpdatedPropertyState
import com.quadeza.chips.data.local.UserProperty
import com.quadeza.chips.data.local.UserRepository
import com.quadeza.chips.data.remote.ChangeProfileImage
import com.quadeza.chips.data.remote.FirebaseTriggerApi
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.BiFunction
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SelectProfileViewModel(private val userRepository: UserRepository,
                             private val libraryRepository: LibraryRepository,
                             private val firebaseApi: FirebaseTriggerApi) : ViewModel() {

    private val profileImages = MutableLiveData<UpdatedPropertyState<List<ProfileItem>>>()
    val exposedProfileImages: LiveData<UpdatedPropertyState<List<ProfileItem>>> = profileImages

    private var imagesFetchDisposable: Disposable? = null
    private var imageChangeDisposable: Disposable? = null


    fun fetchProfileImages() {
        imagesFetchDisposable?.dispose()
        // The earlier subscription is disposed first so that two joined streams never write the
        // list at once; combineLatest emits only after both repositories have emitted, then again
        // whenever either one does.
        imagesFetchDisposable = Flowable.combineLatest(userRepository.userProcessor, libraryRepository.libraryProcessor,
                BiFunction<UserProperty, ChipLibraryProperty, List<ProfileItem>> { user, library ->
                    // Owned chips missing from the library are skipped
                    user.allChipIds.mapNotNull { entry ->
                        val userChip = library.getChip(entry.key)
                        userChip?.let { chip ->
                            val profState = when(user.profile.profileImage) {
                                chip.frontUrl -> ProfileImageState.SELECTED
                                else -> ProfileImageState.UNSELECTED
                            }
                            ProfileItem(chip, profState)
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    profileImages.value = UpdatedPropertyState.Ok(it)
                }) {

                }
    }

    /**
     * Pairs a chip with how its tile should look.
     */
    data class ProfileItem(val chip: ChipProperty, val itemState: ProfileImageState)

    /**
     * PENDING is set only locally while a change request runs; the joined stream itself only ever
     * produces SELECTED or UNSELECTED.
     */
    sealed class ProfileImageState {
        object UNSELECTED: ProfileImageState()
        object PENDING: ProfileImageState()
        object SELECTED: ProfileImageState()
    }

    fun changeProfileImage(chip: ChipProperty) {
        // Only an Ok state yields items; a missing value or any other state gives an empty list,
        // and the method then does nothing.
        val items = profileImages.value?.let {
            when(it) {
                is UpdatedPropertyState.Ok -> it.value
                else -> listOf()
            }
        } ?: listOf()

        if (!items.isNullOrEmpty()) {
            // A new change starts only if no request was made yet or the last one has ended, so
            // taps made while a change is running are dropped.
            if (imageChangeDisposable == null || imageChangeDisposable!!.isDisposed) {
                val updatedList = items.map { item ->
                    when(item.chip.id) {
                        // For example, tapping chip B in [A SELECTED, B UNSELECTED] publishes [A
                        // UNSELECTED, B PENDING] before the request is sent.
                        chip.id -> item.copy(itemState = ProfileImageState.PENDING)
                        else -> item.copy(itemState = ProfileImageState.UNSELECTED)
                    }
                }
                profileImages.value = UpdatedPropertyState.Ok(updatedList)
                sendProfileImageUpdate(chip)
            }
        }
    }

    private fun sendProfileImageUpdate(chip: ChipProperty) {
        imageChangeDisposable = firebaseApi.changeProfileImage(ChangeProfileImage(chip.id))
                .doOnComplete {
                    // Runs on the io thread because it sits before observeOn, and only after the
                    // remote call completes without error.
                    userRepository.updateUser { user ->
                        user.copy(profile = user.profile.copy(profileImage = chip.frontUrl))
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({

                }) {
                    // A failed change rebuilds the list from the unchanged user, so the tapped chip
                    // leaves PENDING and the previous selection shows again.
                    fetchProfileImages()
                }
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing both stops pending callbacks from writing to LiveData after the ViewModel is
        // gone.
        imagesFetchDisposable?.dispose()
        imageChangeDisposable?.dispose()
    }

    class SelectProfileViewModelFactory @Inject constructor(private val userRepository: UserRepository,
                                                            private val libraryRepository: LibraryRepository,
                                                            private val firebaseApi: FirebaseTriggerApi) : ViewModelProvider.Factory {
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always builds this ViewModel from the injected dependencies.
            return SelectProfileViewModel(userRepository, libraryRepository, firebaseApi) as T
        }
    }
}
