package com.quadeza.chips.ui.common

import android.renderscript.Matrix4f
import android.view.MotionEvent
import android.view.View
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import java.util.ArrayList
import java.util.concurrent.TimeUnit

/**
 * Manages the gesture and animations for the rotation of a symmetric flat object in 3D space.
 */

class ImageRotationManager(private val rotationCallback: ImageRotationCallback) : View.OnTouchListener {
    // If the shown side of the object being rotated is the back
    var showCardBack = false
        private set
    // The distance in pixels which an object can be dragged before being considered a gesture and not a click
    private val MAX_DISTANCE_FOR_CLICK: Float = rotationCallback.getMaxDistanceForClick()
    var cardHeight: Int = 0
    // Matrix definitions for using the Android math library
    private val FLIP_Y = Matrix4f()
    private val FLIP_X_THEN_Z = Matrix4f()
    // How long in milliseconds before each animation frame
    private val ANIMATION_FRAME_DURATION: Long = 20
    // The max positive deviation from 0 that each axis has in order for the card to be displayed flat.
    private val CARD_NEUTRAL_MAX_ANGLE = 0.4f
    private var isDestroyed: Boolean = false
    // If no animation is currently running
    private var animationFinished = true
    // If the object is currently being touched by one or more fingers
    private var isBeingTouched: Boolean = false
    // The ids of the fingers currently touching the object being rotated in order of their touch times
    private val pointerIdStack = ArrayList<Int>()
    // The last known position of the finger most recently touching the object being rotated
    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    // The theta value for each axis of the object, and the rotation of the top object thereon
    var thetaXInternal: Double = 0.toDouble()
        private set
    var thetaYInternal: Double = 0.toDouble()
        private set
    var thetaZInternal: Double = 0.toDouble()
        private set
    private var thetaX: Double = 0.toDouble()
    private var thetaSide: Double = 0.toDouble()
    private var thetaY: Double = 0.toDouble()
    private var thetaZ: Double = 0.toDouble()
    private var rotation: Double = 0.toDouble()
    // How much the object being manipulated moved from its neutral position since the beginning of the current gesture
    private var distanceMoved: Float = 0.toFloat()
    // The x, y and z components for the axis of rotation from the last fling
    private val flingAxis = FloatArray(3)
    // The angle of the last fling, decaying during the elastic animation
    private var flingAngle: Float = 0.toFloat()
    // Scratch matrices for intermediate results
    private var temp1 = Matrix4f()
    private var temp2 = Matrix4f()
    // Rotation of the object before the last move, and its current rotation
    private var lastRotation = Matrix4f()
    private var objectRotation = Matrix4f()
    private val eulerAngles = DoubleArray(3)
    // Rotation of the view
    private var viewRotation = Matrix4f()
    // The viscosity of the object when moving back to neutral
    private var viscosity = -0.125
    // The factor by which the fling angle is multiplied at each tick of the animation
    private var rateReturnNeutral = 0.75
    // Scale axis member which manipulates for changing rotation direction
    private val xScaleAxis = 1
    private val yScaleAxis = 1
    private var flipAnimationDisposable: Disposable? = null
    init {
        FLIP_Y.loadRotate(180f, 0f, 1f, 0f)
        FLIP_X_THEN_Z.loadRotate(180f, 1f, 0f, 0f)
        FLIP_X_THEN_Z.rotate(180f, 0f, 0f, 1f)
        objectRotation.loadIdentity()
    }
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> actionDown(event)
            MotionEvent.ACTION_POINTER_DOWN -> actionPointerDown(event)
            MotionEvent.ACTION_POINTER_UP -> actionPointerUp(event)
            MotionEvent.ACTION_MOVE -> actionMove(event)
            MotionEvent.ACTION_UP -> actionUp()
            MotionEvent.ACTION_CANCEL -> actionCancel()
        }
        return true
    }
    private fun actionDown(event: MotionEvent) {
        isBeingTouched = true
        distanceMoved = 0f
        endAnimation()
        // This is a fall through as we need to handle this case like an ACTION_POINTER_DOWN
        actionPointerDown(event)
    }
    private fun endAnimation() {
        animationFinished = true
        pauseAnimation()
    }
    /**
     * Stops the animation.
     */
    private fun pauseAnimation() {
        if (flipAnimationDisposable != null) {
            flipAnimationDisposable!!.dispose()
            flipAnimationDisposable = null
        }
    }
    private fun actionPointerDown(event: MotionEvent) {
        val pointerId = event.getPointerId(event.actionIndex)
        val pointerIndex = event.actionIndex
        pointerIdStack.add(pointerId)
        lastX = event.getX(pointerIndex)
        lastY = event.getY(pointerIndex)
        rotationCallback.actionDown()
    }
    private fun actionPointerUp(event: MotionEvent) {
        val pointerId = event.getPointerId(event.actionIndex)
        pointerIdStack.remove(pointerId)
        // The pointer that just lifted is already removed, so the most recently placed remaining
        // finger takes over and the next move is measured from its position instead of jumping.
        val lastPointerIndex = Math.min(event.findPointerIndex(pointerIdStack.last()), event.pointerCount)
        lastX = event.getX(lastPointerIndex)
        lastY = event.getY(lastPointerIndex)
    }
    private fun actionMove(event: MotionEvent) {
        if (pointerIdStack.isEmpty()) {
            return
        }
        val currentPointerIndex = Math.min(event.findPointerIndex(pointerIdStack.last()), event.pointerCount)
        // The most recently placed finger drives the rotation; a findPointerIndex result of -1
        // (pointer not in this event) is skipped.
        if (currentPointerIndex >= 0) {
            val currentX = event.getX(currentPointerIndex)
            val currentY = event.getY(currentPointerIndex)
            val diffX = lastX - currentX
            val diffY = lastY - currentY
            val dist = distance(diffX.toDouble(), diffY.toDouble())
            distanceMoved += dist
            // A drag the full card height turns the card 180 degrees; with cardHeight 200, a 50 px
            // move gives a 45 degree step.
            flingAngle = dist * 180 / cardHeight
            // The rotation axis lies perpendicular to the drag in the screen plane: a vertical
            // drag turns about X, a horizontal one about Y. Dividing by dist gives a unit axis,
            // and flingAxis[2] stays 0.
            flingAxis[0] = xScaleAxis.toFloat() * diffY / dist
            flingAxis[1] = yScaleAxis.toFloat() * diffX / dist
            temp1.loadRotate(flingAngle, flingAxis[0], flingAxis[1], flingAxis[2])
            // Keeps the pre-move rotation so updateCardRotation can restore it when the new matrix
            // yields NaN angles.
            lastRotation.load(objectRotation)
            // Multiplying on the right applies the new step in the object's current frame.
            temp2.loadMultiply(objectRotation, temp1)
            objectRotation.load(temp2)
            updateCardRotation()
            lastX = currentX
            lastY = currentY
        }
    }
    private fun updateCardRotation() {
        if (isDestroyed) {
            return
        }
        getEulerAngles(objectRotation, eulerAngles)
        // Prevent NaN rotations
        for (angle in eulerAngles) {
            if (angle.isNaN()) {
                objectRotation.load(lastRotation)
                return
            }
        }
        thetaX = eulerAngles[0]
        thetaXInternal = eulerAngles[0]
        thetaY = eulerAngles[1]
        thetaYInternal = eulerAngles[1]
        thetaZ = eulerAngles[2]
        thetaZInternal = eulerAngles[2]
        // Past 90 degrees about X the back face is toward the viewer.
        showCardBack = Math.abs(thetaXInternal) > 90

        rotationCallback.renderCardFace()
        if (showCardBack) {
            // Brings the back-face angles into a near-identity range so the back view can be drawn
            // with small rotations; which flip is used depends on whether Z has also wrapped past
            // 90 degrees.
            if (Math.abs(thetaZ) > 90) {
                viewRotation.loadMultiply(FLIP_Y, objectRotation)
            } else {
                viewRotation.loadMultiply(FLIP_X_THEN_Z, objectRotation)
            }
            getEulerAngles(viewRotation, eulerAngles)
            thetaXInternal = eulerAngles[0]
            thetaYInternal = eulerAngles[1]
            thetaZInternal = eulerAngles[2]
        }
        // Sign follows the side shown, so the Y tilt reads the same on both faces.
        thetaSide = Math.signum(thetaXInternal) * thetaYInternal * -1
        rotationCallback.renderCardRotation()
    }
    private fun actionUp() {
        if (isBeingTouched) {
            isBeingTouched = false
            pointerIdStack.clear()
            // A tap counts only when the card is within 4 degrees of flat on every axis and the
            // gesture moved less than the click threshold.
            if (isCardAtNeutral(4f) && distanceMoved < MAX_DISTANCE_FOR_CLICK) {
                rotationCallback.flipStarted()
                resetCard()
                startFlipAnimation()
            } else {
                startElasticAnimation()
            }
        }
    }
    private fun resetCard() {
        if (isDestroyed) {
            return
        }
        thetaX = 0.0
        thetaZ = 0.0
        if (showCardBack) {
            // Undoes the displayed back-face angles so the object matrix sits exactly at the
            // flipped pose without residual tilt.
            objectRotation.rotate(-thetaXInternal.toFloat(), 1f, 0f, 0f)
            objectRotation.rotate(-thetaYInternal.toFloat(), 0f, 1f, 0f)
            objectRotation.rotate(-thetaZInternal.toFloat(), 0f, 0f, 1f)
            thetaY = 180.0
        } else {
            objectRotation.loadIdentity()
            thetaY = 0.0
        }
        thetaXInternal = 0.0
        thetaYInternal = 0.0
        thetaZInternal = 0.0
        rotation = if (showCardBack) 1.0 else 0.0

        rotationCallback.renderCardRotation()
    }
    private fun startFlipAnimation() {
        pauseAnimation()
        animationFinished = false
        val currentFace = showCardBack
        val rotation = Matrix4f()
        // Spins about Y by a fixed step each frame, so about 35 frames take the card halfway over.
        rotation.loadRotate(-5.1415925f, 0f, yScaleAxis.toFloat(), 0f)
        flipAnimationDisposable = Flowable.interval(ANIMATION_FRAME_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe { l ->
                moveTowardsNeutral(viscosity, 0.0, viscosity)
                temp1.loadMultiply(objectRotation, rotation)
                objectRotation.load(temp1)
                updateCardRotation()
                // Once the face changes, the spin stops and the elastic animation settles the card
                // flat.
                if (currentFace != showCardBack) {
                    flipAnimationDisposable?.dispose()
                    flingAngle = 0f
                    startElasticAnimation()
                }
            }
    }
    private fun startElasticAnimation() {
        if (isCardAtNeutral(CARD_NEUTRAL_MAX_ANGLE)) {
            endAnimation()
            resetCard()
            return
        }
        pauseAnimation()
        animationFinished = false
        flipAnimationDisposable = Flowable.interval(ANIMATION_FRAME_DURATION, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe {
                // The fling decays by a factor of 0.75 per 20 ms frame; below 1 degree it is
                // dropped and only the viscosity pull remains.
                flingAngle = flingAngle * rateReturnNeutral.toFloat()
                if (Math.abs(flingAngle) < 1) {
                    flingAngle = 0f
                } else {
                    temp1.loadRotate(flingAngle, flingAxis[0], flingAxis[1], flingAxis[2])
                    temp2.loadMultiply(objectRotation, temp1)
                    objectRotation.load(temp2)
                }
                // A viscosity of -0.125 turns the card back by an eighth of each displayed angle
                // per frame.
                moveTowardsNeutral(viscosity, viscosity, viscosity)
                updateCardRotation()
                if (isCardAtNeutral(CARD_NEUTRAL_MAX_ANGLE)) {
                    endAnimation()
                    resetCard()
                    rotationCallback.flipComplete()
                }
            }
    }
    private fun actionCancel() {
        isBeingTouched = false
        pointerIdStack.clear()
        startElasticAnimation()
    }
    /**
     * The bound is strict and checks all three displayed angles.
     */
    private fun isCardAtNeutral(maxAngle: Float): Boolean {
        return (Math.abs(thetaXInternal) < maxAngle
                && Math.abs(thetaYInternal) < maxAngle
                && Math.abs(thetaZInternal) < maxAngle)
    }
    private fun moveTowardsNeutral(viscosityX: Double, viscosityY: Double, viscosityZ: Double) {
        val viscosityThetaX = thetaXInternal * viscosityX
        val viscosityThetaY = thetaYInternal * viscosityY
        val viscosityThetaZ = thetaZInternal * viscosityZ
        if (viscosityThetaX != 0.0) {
            temp1.loadRotate(viscosityThetaX.toFloat(), 1f, 0f, 0f)
            temp2.loadMultiply(objectRotation, temp1)
            objectRotation.load(temp2)
        }
        if (viscosityThetaY != 0.0) {
            temp1.loadRotate(viscosityThetaY.toFloat(), 0f, 1f, 0f)
            temp2.loadMultiply(objectRotation, temp1)
            objectRotation.load(temp2)
        }
        if (viscosityThetaZ != 0.0) {
            temp1.loadRotate(viscosityThetaZ.toFloat(), 0f, 0f, 1f)
            temp2.loadMultiply(objectRotation, temp1)
            objectRotation.load(temp2)
        }
    }
    /**
     * Standard pythagorean theorem.
     *
     * @param x The x distance between two points.
     * @param y The y distance between two points.
     * @return The hypotenuse of lines created by x, y.
     */
    private fun distance(x: Double, y: Double): Float {
        return Math.sqrt(x * x + y * y).toFloat()
    }
    /**
     * Gets the euler angles (theta x, y, and z) of a rotation matrix.
     *
     * @param rotationMatrix   The rotation matrix.
     * @param angles           Array {theta x, theta y, theta z} which will be updated with the resulting
     * angles.
     */
    private fun getEulerAngles(rotationMatrix: Matrix4f, angles: DoubleArray) {
        angles[0] = Math.atan2(
            rotationMatrix.get(1, 2).toDouble(),
            rotationMatrix.get(2, 2).toDouble()
        ) * 180 / Math.PI
        // Y uses the hypotenuse of the other two terms so the result stays in -90..90 degrees.
        angles[1] = Math.atan2(
            (-rotationMatrix.get(0, 2)).toDouble(),
            distance(
                rotationMatrix.get(1, 2).toDouble(),
                rotationMatrix.get(2, 2).toDouble()
            ).toDouble()
        ) * 180 / Math.PI
        angles[2] = Math.atan2(
            rotationMatrix.get(0, 1).toDouble(),
            rotationMatrix.get(0, 0).toDouble()
        ) * 180 / Math.PI
    }
    /**
     * Sets the view to show the back of the flat object.
     *
     * @param animated If the object should be animated to the back, or instantly snapped there.
     */
    fun showBack(animated: Boolean) {
        // Animated changes are ignored while a finger holds the card, so they cannot fight the
        // gesture.
        if (animated) {
            if (isBeingTouched) {
                return
            }
            if (showCardBack) {
                startElasticAnimation()
            } else {
                startFlipAnimation()
            }
        } else {
            // The snap path loads the matrix directly, then resetCard clears the displayed angles.
            objectRotation.loadIdentity()
            temp1.loadMultiply(objectRotation, FLIP_Y)
            objectRotation.load(temp1)
            updateCardRotation()
            resetCard()
        }
    }
    /**
     * Sets the view to show the front of the flat object.
     *
     * @param animated If the object should be animated to the front, or instantly snapped there.
     */
    fun showFront(animated: Boolean) {
        if (animated) {
            if (isBeingTouched) {
                return
            }
            if (showCardBack) {
                startFlipAnimation()
            } else {
                startElasticAnimation()
            }
        } else {
            objectRotation.loadIdentity()
            updateCardRotation()
            resetCard()
        }
    }
    fun onPause() {
        pauseAnimation()
    }
    fun onResume() {
        // If the card was left tilted, resuming settles it flat; if it is already flat, it only
        // resets.
        startElasticAnimation()
    }
}
