/*
 * Drives the sign-up screen's requests through UserRepository and reports their progress to
 * observers as SignUpUserState values in userStatusLiveData. All four request methods share one
 * subscription slot, so only one sign-up, account conversion or data generation runs at a time,
 * and a call made while the slot is active is dropped. The sign-up flows authenticate first,
 * publish SignedUp, then chain data generation and publish FetchedData. Failures are sorted into
 * SignUpError or FetchDataError by how far the flow got, and onCleared cancels whatever is
 * pending.
 */
package com.quadeza.chips.ui.login

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quadeza.chips.data.local.AnalyticsManager
import com.quadeza.chips.data.local.UserRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

class SignUpViewModel(
    private val userRepository: UserRepository,
    private val analyticsManager: AnalyticsManager
) : ViewModel() {

    /**
     * Last published state; the error handlers read it back to tell whether authentication had
     * already succeeded.
     */
    val userStatusLiveData = MutableLiveData<SignUpUserState>()

    /**
     * Shared by all four request methods; null or disposed means no request is running.
     */
    private var signUpUserDisposable: Disposable? = null

    fun signUpNewUser(email: String, password: String) {
        // A call made while another request still holds the subscription is ignored, and no state
        // is published for it.
        if (signUpUserDisposable == null || signUpUserDisposable!!.isDisposed) {

            // Sign up user
            // Generate user data and update UI

            signUpUserDisposable = userRepository.signUpUser(email,password)
                .doOnComplete { userStatusLiveData.value = SignUpUserState.SignedUp() } // Emit user authenticated
                .andThen(userRepository.generateUserData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    userStatusLiveData.value = SignUpUserState.FetchedData
                }, {
                    // The current value records progress. SignedUp (and its subclass
                    // FetchDataError) or FetchedData means authentication passed, so the failure
                    // is blamed on data generation; null or SignUpError means authentication
                    // itself failed. For example, a first attempt whose authentication fails finds
                    // null and publishes SignUpError, while one that authenticated finds SignedUp
                    // and publishes FetchDataError.
                    userStatusLiveData.value = when (userStatusLiveData.value){
                        is SignUpUserState.SignedUp -> SignUpUserState.FetchDataError(it.message)
                        SignUpUserState.FetchedData -> SignUpUserState.FetchDataError(it.message)
                        is SignUpUserState.FetchDataError -> SignUpUserState.FetchDataError(it.message)
                        else -> SignUpUserState.SignUpError(it.message)
                    }
                })
        }
    }

    /**
     * Same two-stage flow as signUpNewUser, but authenticates without credentials.
     */
    fun signUpAnonUser() {
        if (signUpUserDisposable == null || signUpUserDisposable!!.isDisposed) {
            signUpUserDisposable = userRepository.signUpAnonUser()
                .doOnComplete { userStatusLiveData.value = SignUpUserState.SignedUp() } // Emit user authenticated
                .andThen(userRepository.generateUserData())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    userStatusLiveData.value = SignUpUserState.FetchedData
                }, {
                    userStatusLiveData.value = when (userStatusLiveData.value) {
                        is SignUpUserState.SignedUp -> SignUpUserState.FetchDataError(it.message)
                        SignUpUserState.FetchedData -> SignUpUserState.FetchDataError(it.message)
                        is SignUpUserState.FetchDataError -> SignUpUserState.FetchDataError(it.message)
                        else -> SignUpUserState.SignUpError(it.message)
                    }
                })
        }
    }

    /**
     * Unlike the sign-up flows, no SignedUp state is published here, so any failure is reported as
     * SignUpError.
     */
    fun convertAnonUser(email: String, password: String) {
        if (signUpUserDisposable == null || signUpUserDisposable!!.isDisposed) {
            signUpUserDisposable = userRepository.convertAnonUser(email, password)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    userStatusLiveData.value = SignUpUserState.FetchedData
                }, {
                    userStatusLiveData.value = SignUpUserState.SignUpError(it.message)
                })
        }
    }

    /**
     * Runs only the data-generation stage, so a failure here is always a FetchDataError.
     */
    fun generateUserData() {
        if (signUpUserDisposable == null || signUpUserDisposable!!.isDisposed) {
            signUpUserDisposable = userRepository.generateUserData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    userStatusLiveData.value = SignUpUserState.FetchedData
                }, {
                    userStatusLiveData.value = SignUpUserState.FetchDataError(it.message)
                })
        }
    }

    fun trackScrenSwap(){
        analyticsManager.trackLoginScreenSwap(true)
    }

    override fun onCleared() {
        super.onCleared()
        // A pending sign-up, conversion or data request ends with the screen.
        signUpUserDisposable?.dispose()
    }

    class Factory @Inject constructor(
        private val userRepository: UserRepository,
        private val analyticsManager: AnalyticsManager
    ) : ViewModelProvider.Factory {
        /**
         * modelClass is not checked; a SignUpViewModel is returned through an unchecked cast
         * whatever class is requested.
         */
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            return SignUpViewModel(userRepository,analyticsManager) as T
        }
    }


    sealed class SignUpUserState {
        class SignUpError(val error: String?) : SignUpUserState()
        open class SignedUp : SignUpUserState()
        /**
         * Extends SignedUp, so an observer testing for SignedUp also matches a data failure that
         * came after authentication.
         */
        class FetchDataError(val error: String?) : SignedUp()
        object FetchedData : SignUpUserState()
    }

}
