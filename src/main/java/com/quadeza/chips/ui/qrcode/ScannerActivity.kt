/*
 * Runs a camera screen that decodes QR and Code 39 barcodes, hands their text to ScannerViewModel
 * and shows the stage it reports. The view model's live data drives the screen: failures show a
 * rate-limited toast, Loading shows a spinner, and each kind of success pauses the camera and
 * plays a sequence of card animations ending in a confirmation title and an action button. Tapping
 * that button plays the reverse animations, resumes the camera and finally asks the view model to
 * reset. The camera only runs once camera permission is granted, and observers, the camera and the
 * toast timer are all released in onStop.
 */
package com.quadeza.chips.ui.qrcode

import android.Manifest
import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.util.dpToPx
import com.google.zxing.BarcodeFormat
import com.google.zxing.ResultPoint
import com.journeyapps.barcodescanner.BarcodeCallback
import com.journeyapps.barcodescanner.BarcodeResult
import com.journeyapps.barcodescanner.DefaultDecoderFactory
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_scannner.*
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class ScannerActivity : AppCompatActivity(), BarcodeCallback {
    /**
     * Filled in by the graph injection in onCreate, which must run before the view model is
     * fetched below.
     */
    @Inject lateinit var factory: ScannerViewModel.ScannerViewModelFactory
    private lateinit var viewModel: ScannerViewModel
    /**
     * Shared by every failed-scan message so that repeated failures within a few seconds produce a
     * single toast.
     */
    private var debouncer = Debouncer()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_scannner)

        ChipsApplication.graph.inject(this)
        viewModel = ViewModelProviders.of(this, factory).get(ScannerViewModel::class.java)

        // Only these two formats are decoded, so any other barcode type never reaches
        // barcodeResult.
        val formats = listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_39)
        barcode_scanner_view.decoderFactory = DefaultDecoderFactory(formats)
        barcode_scanner_view.decodeContinuous(this)
        // Hiding the button as soon as it is tapped stops a second tap from starting another reset
        // while the first is still animating. Only fadeInTitleAnimation makes it visible again.
        scanner_action_button.setOnClickListener {
            resetScanner()
            scanner_action_button.visibility = View.GONE
        }
        user_code_button.setOnClickListener { showUserQR() }
    }

    override fun onStart() {
        super.onStart()
        // The observer is added here and removed in onStop, so stage changes are handled only
        // while the activity is started.
        viewModel.exposedScanningLiveData.observe(this, Observer {
            when (it) {
                is ScannerViewModel.ScanningStage.FailedScan -> showDebounceError(it.type)
                is ScannerViewModel.ScanningStage.Loading -> progress.visibility = View.VISIBLE
                is ScannerViewModel.ScanningStage.ChipSuccess -> showChipConfirmation(it)
                is ScannerViewModel.ScanningStage.CoinSuccess -> showCoinConfirmation(it)
                is ScannerViewModel.ScanningStage.FriendRequestSuccess -> showFriendRequestConfirmation(it)
            }
        })
        // This is checked on every start. Without permission the scanner is not resumed and stays
        // paused until the user grants it.
        askForPermissions()
    }

    private fun hasPermissions() = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED

    private fun askForPermissions() {
        if (hasPermissions()) {
            barcode_scanner_view.resume()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.CAMERA), CAMERA_REQUEST_CODE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            CAMERA_REQUEST_CODE -> {
                // The results array can be empty when the request is interrupted, so the length is
                // checked before index 0 is read. A denial only shows a toast.
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    barcode_scanner_view.resume()
                } else {
                    Toast.makeText(this, R.string.permissions_denied_camera, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    companion object {
        const val CAMERA_REQUEST_CODE = 1
    }

    private fun getError(failType: ScannerViewModel.ScanningStage.FailType) = when (failType) {
        ScannerViewModel.ScanningStage.FailType.IS_USER -> "That's You Silly!"
        ScannerViewModel.ScanningStage.FailType.ALREADY_FRIENDS -> "You Are Already Friends"
        ScannerViewModel.ScanningStage.FailType.UPDATE_VERSION -> "Please Update App"
        ScannerViewModel.ScanningStage.FailType.ALREADY_SCANNED -> "Already Scanned"
        ScannerViewModel.ScanningStage.FailType.INVALID_CODE -> "Invalid Code"
        ScannerViewModel.ScanningStage.FailType.CODE_ALREADY_REDEEMED -> "Code Already Redeemed"
        ScannerViewModel.ScanningStage.FailType.CODE_NOT_ACTIVE -> "That Code Is Not Active"
        ScannerViewModel.ScanningStage.FailType.ALREADY_SENT_FRIEND_REQUEST -> "Friend Request Already Sent"
        else -> "Please Scan Again"
    }

    private fun showDebounceError(failType: ScannerViewModel.ScanningStage.FailType) {
        // The spinner is hidden on every failure, even when the debouncer suppresses the toast.
        progress.visibility = View.GONE
        val message = getError(failType)
        // Continuous decoding can report the same bad code again and again, so without the
        // debouncer a toast would be queued for each repeat.
        debouncer.doIfPossible { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
    }

    private fun showChipConfirmation(confirmation: ScannerViewModel.ScanningStage.ChipSuccess) {
        showConfirmation(confirmation.image, getString(R.string.scanning_chip_confirmation_title), confirmation.chip.title)
    }

    private fun showCoinConfirmation(confirmation: ScannerViewModel.ScanningStage.CoinSuccess) {
        // Passing a null subtitle makes showConfirmation hide the subtitle, so a coin success
        // shows only the formatted title.
        showConfirmation(confirmation.image, getString(R.string.scanning_coin_confirmation_title, confirmation.coinAmount), null)
    }

    private fun showFriendRequestConfirmation(confirmation: ScannerViewModel.ScanningStage.FriendRequestSuccess) {
        // A null or blank username selects the title without a name. A null username also hides
        // the subtitle, while a blank non-null one is still shown.
        val title = if (confirmation.username.isNullOrBlank()) getString(R.string.scanning_user_confirmation_title_no_name) else getString(R.string.scanning_user_confirmation_title)
        showConfirmation(confirmation.image, title, confirmation.username)
    }

    private fun showConfirmation(image: Bitmap, title: String, subtitle: String?) {
        // Pausing the camera here means no further decodes arrive while the confirmation is on
        // screen.
        barcode_scanner_view.pause()
        progress.visibility = View.GONE
        item_image.setImageBitmap(image)
        scanner_confirmation_title.text = title
        if (subtitle == null) {
            scanner_confirmation_subtitle.visibility = View.GONE
        } else {
            // Hides the title and subtitle before the fade-in, so they do not show at full opacity
            // during the scanner animations.
            scanner_confirmation_title.alpha = 0f
            scanner_confirmation_subtitle.alpha = 0f
            scanner_confirmation_subtitle.text = subtitle
            scanner_confirmation_subtitle.visibility = View.VISIBLE
        }
        scanner_confirmation_subtitle.text = subtitle

        val animatorSet = AnimatorSet()
        // Each animator reads the card's current radius, width and y position when it is built,
        // which happens now rather than when it starts. The full sequence runs for about 2750 ms:
        // 1000 to fade out, a 500 delay plus 750 to slide, then 500 to fade in.
        animatorSet.playSequentially(
                fadeOutScannerAnimation(),
                slideUpScannerAnimation(),
                fadeInTitleAnimation()
        )
        animatorSet.start()
    }

    private fun fadeOutScannerAnimation(): Animator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = 1000
        // Integer division by 2 gives half the width as an Int, the radius that makes the card
        // fully round. For example, a width of 300 and a radius of 25 give 87.5 at the halfway
        // point: (150 − 25) × 0.5 + 25.
        val barcodeMaxCorner = barcode_scanner_card.width / 2
        val barcodeCurrentCorner = barcode_scanner_card.radius
        animator.addUpdateListener {
            val currentPercent = it.animatedValue as Float
            barcode_scanner_card.radius = ((barcodeMaxCorner - barcodeCurrentCorner) * currentPercent) + barcodeCurrentCorner
            // The scanned item image fades in as the card becomes round, since both are driven by
            // the same fraction.
            item_image.alpha = currentPercent
        }
        return animator
    }

    private fun fadeInScannerAnimation(): Animator {
        // Running from 1 to 0 reverses fadeOutScannerAnimation, moving the radius from half the
        // width back to 25 dp and fading the item image out.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 500
        val barcodeMaxCorner = barcode_scanner_card.width / 2
        val barcodeCurrentCorner = dpToPx(25f)
        animator.addUpdateListener {
            val currentPercent = it.animatedValue as Float
            barcode_scanner_card.radius = ((barcodeMaxCorner - barcodeCurrentCorner) * currentPercent) + barcodeCurrentCorner
            item_image.alpha = currentPercent
        }
        return animator
    }

    private fun slideUpScannerAnimation(): Animator {
        val orignal = barcode_scanner_card.y
        // The animated value is the y coordinate itself, not a fraction. It moves the card 48 dp
        // up from wherever it stood when this animator was built.
        val animator = ValueAnimator.ofFloat(orignal, orignal - dpToPx(48f))
        animator.duration = 750
        animator.addUpdateListener {
            val currentPercent = it.animatedValue as Float
            barcode_scanner_card.y = currentPercent
        }
        animator.interpolator = LinearOutSlowInInterpolator()
        animator.startDelay = 500
        return animator
    }

    private fun slideDownScannerAnimation(): Animator {
        val orignal = barcode_scanner_card.y
        // This mirrors slideUpScannerAnimation and returns the card 48 dp down, but with a shorter
        // duration and a shorter delay.
        val animator = ValueAnimator.ofFloat(orignal, orignal + dpToPx(48f))
        animator.duration = 500
        animator.addUpdateListener {
            val currentPercent = it.animatedValue as Float
            barcode_scanner_card.y = currentPercent
        }
        animator.interpolator = LinearOutSlowInInterpolator()
        animator.startDelay = 250
        return animator
    }

    private fun fadeInTitleAnimation(duration: Long = 500): Animator {
        val animator = ValueAnimator.ofFloat(0f, 1f)
        animator.duration = duration
        // These alpha and visibility changes run when the animator is built, not when it starts.
        // The button therefore becomes VISIBLE at alpha 0 as soon as showConfirmation builds its
        // set.
        scanner_action_button.alpha = 0f
        scanner_action_button.visibility = View.VISIBLE
        scanner_confirmation_title.alpha = 0f
        scanner_confirmation_title.visibility = View.VISIBLE
        animator.addUpdateListener {
            val currentPercent = it.animatedValue as Float
            scanner_confirmation_title.alpha = currentPercent
            scanner_confirmation_subtitle.alpha = currentPercent
            scanner_action_button.alpha = currentPercent
        }
        return animator
    }

    private fun fadeOutTitleAnimation(duration: Long = 500): Animator {
        // Only alpha is animated, so the title, subtitle and button keep their visibility and end
        // up invisible at alpha 0.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = duration
        animator.addUpdateListener {
            val currentPercent = it.animatedValue as Float
            scanner_confirmation_title.alpha = currentPercent
            scanner_confirmation_subtitle.alpha = currentPercent
            scanner_action_button.alpha = currentPercent
        }
        return animator
    }

    private fun resetScanner() {
        val animatorSet = AnimatorSet()
        animatorSet.playSequentially(
                fadeOutTitleAnimation(),
                slideDownScannerAnimation(),
                fadeInScannerAnimation()
        )
        // The camera resumes when the set starts, but the view model is reset only after the last
        // animation ends. Because barcodeResult forwards codes only in ScannerEnabled or
        // FailedScan, decodes made during the animation are dropped until the stage changes.
        animatorSet.addListener(object: Animator.AnimatorListener{
            override fun onAnimationRepeat(animation: Animator?) {
            }

            override fun onAnimationEnd(animation: Animator?) {
                viewModel.resetScanner()
            }

            override fun onAnimationCancel(animation: Animator?) {
            }

            override fun onAnimationStart(animation: Animator?) {
                barcode_scanner_view.resume()
            }

        })
        // Together with the animations, this delays the reset by about 2750 ms: 1000 delay, 500
        // title fade, 250 + 500 slide, and 500 scanner fade.
        animatorSet.startDelay = 1000
        animatorSet.start()
    }

    override fun onStop() {
        super.onStop()
        barcode_scanner_view.pause()
        viewModel.exposedScanningLiveData.removeObservers(this)
        // This disposes of the pending timer and sets the flag back to true, so the first failure
        // after a restart can show its toast.
        debouncer.disposeOfTimer()
    }

    override fun barcodeResult(result: BarcodeResult?) {
        // A null result or null text becomes an empty string, which the blank check below rejects.
        val content = result?.text ?: ""
        val currentStage = viewModel.exposedScanningLiveData.value
        // Only non-blank text is forwarded, in the ScannerEnabled or FailedScan stage. Any other
        // stage, such as Loading or a success, drops the result.
        if (content.isNotBlank() && (currentStage is ScannerViewModel.ScanningStage.ScannerEnabled || currentStage is ScannerViewModel.ScanningStage.FailedScan)) viewModel.scannedCode(content)
    }

    override fun possibleResultPoints(resultPoints: MutableList<ResultPoint>?) {
        // Ignore
    }

    private fun showUserQR() {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        // Any earlier dialog with the same tag is removed in the same transaction, so only one
        // code dialog is shown at a time. Adding the transaction to the back stack lets Back pop
        // it.
        supportFragmentManager.findFragmentByTag("UserCodeFragment")?.let { fragmentTransaction.remove(it) }
        fragmentTransaction.addToBackStack(null)
        UserCodeFragment().show(fragmentTransaction, "UserCodeFragment")
    }

    // Lets an action run at most once every SECONDS_BETWEEN_MESSAGES seconds
    private class Debouncer {
        private var timerDisposable: Disposable? = null
        /**
         * Set to false while a timer is pending and back to true when the timer emits, fails or is
         * disposed of.
         */
        private var canShowText = true

        fun doIfPossible(doThing: () -> Unit) {
            if (canShowText) {
                // The flag is cleared before the action runs, so a nested or repeated call during
                // the action is ignored.
                canShowText = false
                doThing()

                // The timer waits on the io scheduler but delivers on the main thread, so the flag
                // is only changed on the same thread that reads it.
                timerDisposable = Flowable.timer(
                        SECONDS_BETWEEN_MESSAGES,
                        TimeUnit.SECONDS
                ).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({
                            canShowText = true
                        }, {
                            // The flag is also restored on error, so a failed timer cannot block
                            // messages for good.
                            canShowText = true
                        })
            }
        }

        fun disposeOfTimer() {
            // A disposed timer never emits, so without this reset the flag could stay false and
            // suppress every later toast.
            canShowText = true
            timerDisposable?.dispose()
        }

        companion object {
            private const val SECONDS_BETWEEN_MESSAGES = 3L
        }
    }
}
