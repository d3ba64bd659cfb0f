/*
 * Drives sign-in by publishing LogInUserState values through userStatusLiveData. logInUser chains
 * sign-in, user loading and sending the notification token, and fetchUser runs only the loading
 * step. Both store their subscription in loggingInUserDisposable, so only one of them runs at a
 * time. Password resets report through callbacks instead of the LiveData, and onCleared disposes
 * whatever is still running.
 */
package com.quadeza.chips.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.quadeza.chips.data.local.AnalyticsManager
import com.quadeza.chips.data.local.UserRepository

import io.reactivex.Completable
import io.reactivex.disposables.Disposable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class SignInViewModel(private val userRepository: UserRepository,
                      private val analyticsManager: AnalyticsManager): ViewModel() {

    /**
     * FetchDataError extends SignedIn, so any `is SignedIn` check also matches a FetchDataError.
     */
    sealed class LogInUserState {
        open class SignedIn: LogInUserState()
        class SignInError(val error: String?) : LogInUserState()
        object FetchedData : LogInUserState()
        class FetchDataError(val error: String?) : SignedIn()
    }

    private var loggingInUserDisposable: Disposable? = null
    private var resettingPasswordDisposable: Disposable? = null

    val userStatusLiveData = MutableLiveData<LogInUserState>()

    fun logInUser(email: String, password: String) {
        // A call made while a login or fetch is still running is dropped, and no state changes.
        if (loggingInUserDisposable == null || loggingInUserDisposable!!.isDisposed) {
            // defer builds the loadUser Completable only after signInUser completes, so loading
            // never starts when sign-in fails.
            loggingInUserDisposable = userRepository.signInUser(email, password)
                .doOnComplete {
                    // Published before the user is loaded, so the error handler can tell a
                    // data-fetch failure from a sign-in failure.
                    userStatusLiveData.value = LogInUserState.SignedIn()
                }.andThen(Completable.defer { userRepository.loadUser() })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete {
                    // Runs on the main thread after the user has loaded, before FetchedData is
                    // published.
                    userRepository.sendNotificationToken()
                }.subscribe({
                    userStatusLiveData.value = LogInUserState.FetchedData
                }, {
                    it.printStackTrace()
                    // The error state is chosen from the last published value. After SignedIn
                    // (which also matches FetchDataError) or FetchedData the result is
                    // FetchDataError, and otherwise it is SignInError. For example, if sign-in
                    // succeeds and loadUser then fails, the value is SignedIn and the result is
                    // FetchDataError. The value can remain from an earlier attempt.
                    userStatusLiveData.value = when (userStatusLiveData.value) {
                        is LogInUserState.SignedIn -> LogInUserState.FetchDataError(it.message)
                        is LogInUserState.FetchedData -> LogInUserState.FetchDataError(it.message)
                        is LogInUserState.FetchDataError -> LogInUserState.FetchDataError(it.message)
                        else -> LogInUserState.SignInError(it.message)
                    }
                })
        }
    }

    fun fetchUser() {
        if (loggingInUserDisposable == null || loggingInUserDisposable!!.isDisposed) {
            loggingInUserDisposable = userRepository.loadUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    userStatusLiveData.value = LogInUserState.FetchedData
                }, {
                    // A null message is passed on, so the fragment shows its fallback text.
                    userStatusLiveData.value = LogInUserState.FetchDataError(it.message)
                })
        }
    }

    fun resetUserPassword(email: String, onComplete: () -> Unit, onError: () -> Unit) {
        if (resettingPasswordDisposable == null || resettingPasswordDisposable!!.isDisposed) {
            // Results go only to the callbacks, on the main thread. A call made while a reset is
            // pending gets no callback at all.
            resettingPasswordDisposable = userRepository.resetPassword(email).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onComplete() }, { onError() })
        }
    }

    fun trackScrenSwap() {
        analyticsManager.trackLoginScreenSwap(false)
    }

    override fun onCleared() {
        super.onCleared()
        // Pending login, fetch and reset requests end with the screen.
        loggingInUserDisposable?.dispose()
        resettingPasswordDisposable?.dispose()
    }

    class Factory @Inject constructor(private val userRepository: UserRepository, private val analyticsManager: AnalyticsManager) : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            // modelClass is not checked: a SignInViewModel is returned for any requested class.
            return SignInViewModel(userRepository, analyticsManager) as T
        }
    }
}
