/*
 * Turns scanned QR text into a sequence of ScanningStage values that a screen observes through
 * exposedScanningLiveData. scannedCode classifies the text with QRData.getType and hands it to the
 * chip, coin or friend path. Each path first checks the shared obtainedCodes set, then sets
 * Loading, calls FirebaseTriggerApi, and finally posts a Success subtype carrying a bitmap or a
 * FailedScan. Glide and RxJava callbacks land on the main thread, so every stage is written with
 * value. Once a result is posted, the stage stays there until resetScanner sets ScannerEnabled
 * again.
 */
package com.quadeza.chips.ui.qrcode

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.quadeza.chips.R
import com.quadeza.chips.data.local.ChipProperty
import com.quadeza.chips.data.local.LibraryRepository
import com.quadeza.chips.data.local.UserRepository
import com.quadeza.chips.data.remote.FirebaseTriggerApi
import com.quadeza.chips.data.remote.RedeemCodeData
import com.quadeza.chips.data.remote.SendFriendRequestData
import com.quadeza.chips.data.remote.SendFriendRequestResponse
import com.quadeza.chips.ui.qrcode.ScannerViewModel.ScanningStage.ChipSuccess
import com.quadeza.chips.ui.qrcode.ScannerViewModel.ScanningStage.CoinSuccess
import com.quadeza.chips.ui.qrcode.ScannerViewModel.ScanningStage.FailedScan
import com.quadeza.chips.ui.qrcode.ScannerViewModel.ScanningStage.FriendRequestSuccess
import com.quadeza.chips.ui.qrcode.ScannerViewModel.ScanningStage.Loading
import com.quadeza.chips.ui.qrcode.ScannerViewModel.ScanningStage.ScannerEnabled
import com.quadeza.chips.util.getChipsApiErrorCode
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject

/**
 * gson is used only to read API error codes from failed calls; the factory leaves it at its
 * default instance.
 */
class ScannerViewModel(
    userRepository: UserRepository,
    private val libraryRepository: LibraryRepository,
    private val firebaseApi: FirebaseTriggerApi,
    private val glideRequestManager: RequestManager,
    private val resources: Resources,
    private val gson: Gson = Gson()
) :
    ViewModel() {

    /**
     * This is the only holder of stage state, and every write uses value, which LiveData accepts
     * only on the main thread.
     */
    private var scanningStageLiveData: MutableLiveData<ScanningStage> = MutableLiveData()
    /**
     * Seeded once at construction from the user's redeemed codes and never written back to the
     * repository here; it later also collects friend user ids, so one set guards against repeated
     * chip codes, coin codes and friend scans.
     */
    private var obtainedCodes: MutableSet<String> =
        userRepository.grabCurrentUserProperty().redeemedCodes.toMutableSet()

    /**
     * Kept so onCleared can dispose the latest redeem call; friend requests keep their own handle
     * below.
     */
    private var requestDisposable: Disposable? = null
    private var friendRequestDisposable: Disposable? = null

    /**
     * The same object as scanningStageLiveData, typed read-only so observers cannot post stages.
     */
    var exposedScanningLiveData: LiveData<ScanningStage> = scanningStageLiveData

    /**
     * Observers attached after construction receive ScannerEnabled immediately instead of no
     * value.
     */
    init {
        scanningStageLiveData.value = ScanningStage.ScannerEnabled
    }

    fun scannedCode(barcodeText: String) {
        when (val type = QRData.getType(barcodeText)) {
            is QRData.ObtainChip -> fetchChipImage(type)
            is QRData.ObtainCoins -> fetchCoins(type)
            is QRData.FriendRequest -> checkFriendQRValid(type)
            is QRData.InvalidCode -> {
                // For example, a code flagged oldVersion reports UPDATE_VERSION, while any other
                // unreadable code reports INVALID_CODE.
                val failType =
                    if (type.oldVersion) {
                        ScanningStage.FailType.UPDATE_VERSION
                    } else {
                        ScanningStage.FailType.INVALID_CODE
                    }
                scanningStageLiveData.value = FailedScan(failType)
            }
        }
    }

    private fun fetchChipImage(chipData: QRData.ObtainChip) {
        // A chip id that is not in the current library fails locally, before any network call or
        // image load.
        val chip = libraryRepository.grabCurrentLibraryProperty().chips.find {
            it.id == chipData.chipId
        }

        when {
            chip == null -> scanningStageLiveData.value =
                FailedScan(ScanningStage.FailType.INVALID_CODE)
            // Codes already in the set fail without contacting the server.
            obtainedCodes.contains(chipData.codeId) -> scanningStageLiveData.value =
                FailedScan(ScanningStage.FailType.CODE_ALREADY_REDEEMED)
            else -> {
                // Loading is set before the image request; both the success and the failure
                // callbacks continue to redeemCode, so a broken image URL never blocks redemption.
                scanningStageLiveData.value = Loading

                glideRequestManager.asBitmap().load(chip.frontUrl)
                    .into(object : CustomTarget<Bitmap>() {
                        override fun onResourceReady(
                            resource: Bitmap,
                            transition: Transition<in Bitmap>?
                        ) {
                            redeemCode(ChipSuccess(resource, chip), chipData.codeId)
                        }

                        override fun onLoadFailed(errorDrawable: Drawable?) {
                            // The placeholder bitmap stands in for the chip front when Glide
                            // cannot load it.
                            val bitmap = BitmapFactory.decodeResource(
                                resources,
                                R.drawable.chip_placeholder
                            )
                            redeemCode(ChipSuccess(bitmap, chip), chipData.codeId)
                        }

                        // The bitmap has already been handed to a ChipSuccess stage, so nothing is
                        // released when the target is cleared.
                        override fun onLoadCleared(placeholder: Drawable?) {
                            // do nothing
                        }
                    })
            }
        }
    }

    private fun fetchCoins(coinData: QRData.ObtainCoins) {
        if (obtainedCodes.contains(coinData.codeId)) {
            scanningStageLiveData.value = FailedScan(ScanningStage.FailType.CODE_ALREADY_REDEEMED)
        } else {
            // Coins use a fixed drawable, so unlike chips there is no asynchronous image step
            // before redeeming.
            val bitmap = BitmapFactory
                .decodeResource(resources, R.drawable.onboarding_image_3)

            scanningStageLiveData.value = Loading
            redeemCode(CoinSuccess(bitmap, coinData.coinAmount), coinData.codeId)
        }
    }

    /**
     * The success stage is built in advance but posted only if the server accepts the code. On
     * error, codes 29 and 30 also add codeId to the set. For example, after a 29 a rescan of the
     * same coin code stops in fetchCoins as CODE_ALREADY_REDEEMED without a second request. A 31
     * is not cached, so rescanning that code calls the server again.
     */
    private fun redeemCode(successType: ScanningStage.Success, codeId: String) {
        requestDisposable = firebaseApi.redeemCode(RedeemCodeData(codeId))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Recording the code only after success lets a failed request with OTHER be
                // retried by scanning again.
                obtainedCodes.add(codeId)
                scanningStageLiveData.value = successType
            }, {
                val type = when (it.getChipsApiErrorCode(gson)) {
                    29 -> {
                        obtainedCodes.add(codeId)
                        ScanningStage.FailType.INVALID_CODE
                    }
                    30 -> {
                        obtainedCodes.add(codeId)
                        ScanningStage.FailType.CODE_ALREADY_REDEEMED
                    }
                    31 -> ScanningStage.FailType.CODE_NOT_ACTIVE
                    else -> ScanningStage.FailType.OTHER
                }
                scanningStageLiveData.value = FailedScan(type)
            })
    }

    /**
     * Friend scans are deduplicated by userId in the same set used for redeemed codes.
     */
    private fun checkFriendQRValid(qrData: QRData.FriendRequest) {
        if (obtainedCodes.contains(qrData.userId)) {
            scanningStageLiveData.value = FailedScan(ScanningStage.FailType.ALREADY_SENT_FRIEND_REQUEST)
        } else {
            // An invalid friend QR is remembered by user id and reported as INVALID_CODE, so
            // scanning it again gives ALREADY_SENT_FRIEND_REQUEST from the check above.
            if (!qrData.isValid) {
                obtainedCodes.add(qrData.userId)
                scanningStageLiveData.value = FailedScan(ScanningStage.FailType.INVALID_CODE)
            } else {
                sendFriendRequest(qrData)
            }
        }
    }

    /**
     * Here error 31 means INVALID_CODE, unlike in redeemCode where 31 gives CODE_NOT_ACTIVE; both
     * 31 and 32 cache the user id so a rescan stops at the local check.
     */
    private fun sendFriendRequest(qrData: QRData.FriendRequest) {
        scanningStageLiveData.value = Loading

        friendRequestDisposable = firebaseApi.sendFriendRequest(SendFriendRequestData(qrData.userId, qrData.userCode))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                obtainedCodes.add(qrData.userId)
                sentFriendRequest(it)
            }, {
                val type = when (it.getChipsApiErrorCode(gson)) {
                    31 -> {
                        obtainedCodes.add(qrData.userId)
                        ScanningStage.FailType.INVALID_CODE
                    }
                    32 -> {
                        obtainedCodes.add(qrData.userId)
                        ScanningStage.FailType.ALREADY_SENT_FRIEND_REQUEST
                    }
                    else -> ScanningStage.FailType.OTHER
                }
                scanningStageLiveData.value = FailedScan(type)
            })
    }

    /**
     * All three branches end in FriendRequestSuccess: with the loaded profile image, with the
     * placeholder if loading fails, or with the placeholder straight away when there is no payload
     * or the image URL is blank. The username stays null when the payload is null.
     */
    private fun sentFriendRequest(data: SendFriendRequestResponse) {
        if (data.payload != null && !data.payload?.profileImage.isNullOrBlank()) {
            glideRequestManager.asBitmap().load(data.payload?.profileImage)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(
                        resource: Bitmap,
                        transition: Transition<in Bitmap>?
                    ) {
                        scanningStageLiveData.value =
                            FriendRequestSuccess(resource, data.payload?.username)
                    }

                    override fun onLoadFailed(errorDrawable: Drawable?) {
                        val bitmap = BitmapFactory.decodeResource(
                            resources,
                            R.drawable.chip_placeholder
                        )
                        scanningStageLiveData.value =
                            FriendRequestSuccess(bitmap, data.payload?.username)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                        // do nothing
                    }
                })
        } else {
            val bitmap = BitmapFactory.decodeResource(
                resources,
                R.drawable.chip_placeholder
            )
            scanningStageLiveData.value =
                FriendRequestSuccess(bitmap, data.payload?.username)
        }
    }

    /**
     * Nothing else sets ScannerEnabled after init, so scanning resumes only when this is called
     * after a success or a failure.
     */
    fun resetScanner() {
        scanningStageLiveData.value = ScannerEnabled
    }

    /**
     * Both subscriptions are disposed so a late response cannot post a stage after the ViewModel
     * is cleared.
     */
    override fun onCleared() {
        requestDisposable?.dispose()
        friendRequestDisposable?.dispose()
        super.onCleared()
    }

    /**
     * Success subtypes all carry a bitmap for display and add their own payload: a coin amount, a
     * chip, or a nullable username.
     */
    abstract class ScanningStage {
        object ScannerEnabled : ScanningStage()
        object Loading : ScanningStage()
        class FailedScan(val type: FailType) : ScanningStage()
        open class Success(val image: Bitmap) : ScanningStage()
        class CoinSuccess(image: Bitmap, val coinAmount: Long) : Success(image)
        class ChipSuccess(image: Bitmap, val chip: ChipProperty) : Success(image)
        class FriendRequestSuccess(image: Bitmap, val username: String?) : Success(image)

        enum class FailType {
            IS_USER,
            ALREADY_FRIENDS,
            ALREADY_SCANNED,
            UPDATE_VERSION,
            CODE_ALREADY_REDEEMED,
            INVALID_CODE,
            CODE_NOT_ACTIVE,
            ALREADY_SENT_FRIEND_REQUEST,
            OTHER
        }
    }

    /**
     * Builds the ViewModel from injected dependencies and leaves gson at its default; the
     * requested modelClass is not checked before the cast.
     */
    class ScannerViewModelFactory @Inject constructor(
        private val userRepository: UserRepository,
        private val libraryRepository: LibraryRepository,
        private val firebaseApi: FirebaseTriggerApi,
        private val glideRequestManager: RequestManager,
        private val resources: Resources
    ) :
        ViewModelProvider.Factory {
        override fun <T : ViewModel?> create(modelClass: Class<T>): T {
            @Suppress("UNCHECKED_CAST")
            return ScannerViewModel(userRepository, libraryRepository, firebaseApi, glideRequestManager, resources) as T
        }
    }

}
