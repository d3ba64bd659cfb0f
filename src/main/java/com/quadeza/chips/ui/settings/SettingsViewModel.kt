/*
 * Gives the settings screen whether the user is anonymous and whether notifications are on.
 * getUserInfo subscribes to the repository's user stream off the main thread and posts each value,
 * paired with the stored notification flag, to userLiveData on the main thread. onCleared disposes
 * that subscription.
 */
package com.quadeza.chips.ui.settings

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadeza.chips.data.local.SharePrefsManager
import com.quadeza.chips.data.local.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SettingsViewModel(private val userRepository: UserRepository, private val sharePrefsManager: SharePrefsManager)
    : ViewModel() {

    /**
     * Null until the first getUserInfo; its state decides whether a new subscription is needed.
     */
    private var userDisposable : Disposable? = null

    data class SettingsData(val userIsAnon: Boolean, val notificationsEnabled: Boolean)

    val userLiveData = MutableLiveData<SettingsData>()

    class Factory @Inject constructor(private val userRepository: UserRepository,
        private val sharePrefsManager: SharePrefsManager):
            ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is not checked: the unchecked cast always yields a SettingsViewModel.
            return SettingsViewModel(userRepository, sharePrefsManager) as T
        }
    }

    fun getUserInfo() {
        // For example, two onStart calls in a row create one subscription; only after it is
        // disposed does a call subscribe again.
        if (userDisposable == null || userDisposable!!.isDisposed) {
            userDisposable = userRepository.userProcessor
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // The notification flag is read at each emission; toggleNotifications
                        // writes it without emitting anything new.
                        userLiveData.value = SettingsData(it.isAnonUser,
                                sharePrefsManager.getNotificationState())
                    }, {})
        }
    }

    fun toggleNotifications(enabled : Boolean) {
        sharePrefsManager.saveNotificationState(enabled)
    }

    fun logOutUser() {
        userRepository.logOutUser()
    }

    override fun onCleared() {
        super.onCleared()
        // Stops the user updates once the screen is gone.
        userDisposable?.dispose()
    }
}
