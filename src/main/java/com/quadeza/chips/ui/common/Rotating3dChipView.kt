/*
 * Shows a two-sided chip whose front and back child views turn in 3D, driven by an
 * ImageRotationManager that turns drags and timed animations into Euler angles. The manager calls
 * back here, and this view posts runnables that swap which face is visible and copy the angles
 * onto it. onResume adds the layout listener, which gives the manager the card height it uses to
 * scale drag distance into degrees, and restarts the settling animation; onPause undoes both.
 */
package com.quadeza.chips.ui.common

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import com.quadeza.chips.R
import com.quadeza.chips.util.dpToPx
import com.quadeza.chips.util.unsafeLazy

/**
 * Scales the X angle slightly below the computed value, e.g. 90° is applied as 89.91°.
 */
private const val MAX_NORMAL_ANGLE = 0.999f

class Rotating3dChipView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr), ImageRotationCallback, ViewTreeObserver.OnGlobalLayoutListener {
    init {
        clipChildren = false
        clipToPadding = false
    }

    /**
     * Looked up lazily because the children may not be attached yet when this view is constructed.
     */
    private val cardFront by unsafeLazy { findViewById<View>(R.id.card_front) }
    private val cardBack by unsafeLazy { findViewById<View>(R.id.card_back) }
    private val rotationManager = ImageRotationManager(this)

    private var rotationListener: ChipFlipCallback? = null

    fun setUpViews() {
        cardFront.visibility = View.VISIBLE
        cardBack.visibility = View.GONE
    }
    /**
     * INVISIBLE, unlike GONE in setUpViews, keeps the hidden face's layout space.
     */
    private val cardSwap = Runnable {
        if (rotationManager.showCardBack) {
            cardFront.visibility = View.INVISIBLE
            cardBack.visibility = View.VISIBLE
        } else {
            cardFront.visibility = View.VISIBLE
            cardBack.visibility = View.INVISIBLE
        }
    }
    /**
     * A rotated face can draw outside this view's bounds, since clipping is off, so the parent is
     * invalidated when there is one.
     */
    private val cardRotation = Runnable {
        val cardFace = if (rotationManager.showCardBack) cardBack else cardFront
        cardFace.rotationX = (MAX_NORMAL_ANGLE * rotationManager.thetaXInternal).toFloat()
        cardFace.rotationY = -rotationManager.thetaYInternal.toFloat()
        cardFace.rotation = rotationManager.thetaZInternal.toFloat()
        if (parent == null) {
            invalidate()
        } else {
            (parent as View).invalidate()
        }
    }
    override fun renderCardRotation() {
        // The rotation callbacks fire from touch handling and the animation ticks, both on the UI
        // thread; view changes are posted to run after the current event.
        post(cardRotation)
    }
    override fun renderCardFace() {
        post(cardSwap)
    }
    /**
     * A drag shorter than 4dp on a flat card counts as a tap and flips it.
     */
    override fun getMaxDistanceForClick(): Float {
        return context.dpToPx(4.0F)
    }
    fun setFlipListener(listener: ChipFlipCallback) { rotationListener = listener }
    override fun flipComplete() { post { rotationListener?.rotationComplete() } }
    override fun flipStarted() { rotationListener?.rotationStarted() }
    override fun onGlobalLayout() {
        // Measured height is 0 before the first layout pass, so nothing is set then; on density 2
        // the camera distance is 8192.
        if (measuredHeight != 0) {
            rotationManager.cardHeight = measuredHeight
            val cameraDistance = 4096 * resources.displayMetrics.density
            this.cameraDistance = cameraDistance
            cardFront.cameraDistance = cameraDistance
            cardBack.cameraDistance = cameraDistance
        }
    }
    fun enableTouchListener() {
        setOnTouchListener(rotationManager)
    }
    fun onResume() {
        viewTreeObserver.addOnGlobalLayoutListener(this)
        rotationManager.onResume()
    }
    fun onPause() {
        viewTreeObserver.removeOnGlobalLayoutListener(this)
        rotationManager.onPause()
    }
    override fun actionDown() {
    }
    fun flip() {
        // While the front is visible, the card animates to the back; otherwise to the front.
        if (cardFront.visibility == View.VISIBLE) {
            rotationManager.showBack(true)
        } else {
            rotationManager.showFront(true)
        }
    }
}
