/*
 * Extension helpers for Android UI work: converting dp to pixels, inflating layouts, loading
 * images through Glide, launching activities by reified type, swapping the hosted fragment,
 * styling windows and dialogs, and showing toasts. It also wraps a Firebase Query in a one-shot
 * listener that reports a snapshot, a cancellation or a five-second timeout. Other helpers read a
 * raw text resource line by line and pull an error code out of a Retrofit HttpException body with
 * Gson. The functions hold no shared state and act only on their receivers and arguments.
 */
package com.quadeza.chips.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.quadeza.chips.R
import com.quadeza.chips.data.remote.ErrorResponse
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.Query
import com.google.firebase.database.ValueEventListener
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import retrofit2.HttpException
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode

/**
 * Scales by the display density; at density 2.0, 8f dp returns 16f.
 */
fun Context.dpToPx(dp: Float): Float =
    TypedValue
        .applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            dp,
            resources.displayMetrics
        )


/**
 * With a null root, the layout's root LayoutParams are not applied, since there is no parent to
 * generate them.
 */
fun Context.inflate(resourceId: Int): View =
    LayoutInflater
        .from(this)
        .inflate(resourceId, null)

/**
 * The group is passed as parent so the root's layout params resolve against it, but attachToRoot
 * false leaves adding the view to the caller.
 */
fun ViewGroup.inflate(resourceId: Int): View =
    LayoutInflater
        .from(context)
        .inflate(resourceId, this, false)


fun ImageView.loadFromId(drawableId: Int) {
    Glide
        .with(context)
        .asBitmap()
        .load(drawableId)
        .into(this)
}


/**
 * The same placeholder shows while loading and on failure, and circleCrop clips the result to a
 * circle.
 */
fun ImageView.loadAsCircle(url: String) {
    Glide
        .with(context)
        .load(url)
        .placeholder(R.drawable.chip_placeholder)
        .error(R.drawable.chip_placeholder)
        .apply(RequestOptions().circleCrop())
        .into(this)
}


/**
 * Resource-id counterpart of the URL overload, with the same placeholder and crop.
 */
fun ImageView.loadAsCircle(resourceId: Int) {
    Glide
        .with(context)
        .load(resourceId)
        .placeholder(R.drawable.chip_placeholder)
        .error(R.drawable.chip_placeholder)
        .apply(RequestOptions().circleCrop())
        .into(this)
}

fun ImageView.loadImage(url: String) {
    Glide.with(context).load(url).into(this)
}


/**
 * The extras lambda runs on the explicit Intent for T before launch, so callers can add extras or
 * flags inline.
 */
inline fun <reified T> Context.startActivity(extras: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java).apply(extras)
    this.startActivity(intent)
}

/**
 * A call with no lambda resolves to this overload, because Kotlin prefers the candidate that needs
 * no default argument.
 */
inline fun <reified T> Context.startActivity() {
    this.startActivity(Intent(this, T::class.java))
}

/**
 * The started activity must give a view the same transitionName for the shared-element animation
 * to pair with view.
 */
inline fun <reified T> Activity.startChipTransitionActivity(transitionName: String, view: View, extras: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java).apply(extras)

    val options = ActivityOptionsCompat
        .makeSceneTransitionAnimation(this, view, transitionName)

    this.startActivity(intent, options.toBundle())
}

/**
 * Skips synchronization, so the first read must happen on one thread; concurrent first reads could
 * run initializer more than once.
 */
fun <T> unsafeLazy(initializer: () -> T) =
    lazy(LazyThreadSafetyMode.NONE, initializer)


/**
 * replace drops whatever fragment the container holds; commit throws if the activity has already
 * saved its state.
 */
fun FragmentActivity.swapToFragment(fragment: Fragment) {
    this.supportFragmentManager
        .beginTransaction()
        .replace(R.id.fragment_host_container, fragment)
        .commit()
}

fun FragmentActivity.setStatusBarColor(@ColorRes color: Int) {
    window.apply {
        // The flag lets the window draw the status bar background, which statusBarColor needs in
        // order to show.
        addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        statusBarColor = ContextCompat.getColor(this@setStatusBarColor, color)
    }
}

fun Activity.dismissKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (imm.isAcceptingText) {
        imm.hideSoftInputFromWindow(currentFocus?.windowToken, 0)
    }
}


/**
 * At most one of success, cancel or timeout runs. The first Firebase event removes the listener,
 * and the timer skips timeout once a response has been seen.
 */
fun Query.listenWithTimeout(
    success: (DataSnapshot) -> Unit,
    cancel: (DatabaseError) -> Unit = {},
    timeout: () -> Unit = {}
) {
    var receivedResponse = false

    // lateinit lets the object refer to itself so its own callbacks can remove it.
    lateinit var listener: ValueEventListener

    listener = object : ValueEventListener {
        override fun onCancelled(error: DatabaseError) {
            this@listenWithTimeout.removeEventListener(listener)
            receivedResponse = true
            cancel(error)
        }

        override fun onDataChange(snapshot: DataSnapshot) {
            this@listenWithTimeout.removeEventListener(listener)
            receivedResponse = true
            success(snapshot)
        }
    }

    this.addValueEventListener(listener)

    // Timeout for 5 seconds
    Flowable
        .timer(5, TimeUnit.SECONDS)
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe {
            // When no event has arrived yet, removing the listener here stops a late snapshot from
            // reaching success after timeout has run.
            this.removeEventListener(listener)

            if (!receivedResponse) {
                timeout()
            }
        }
}


/**
 * Each line gets a trailing newline, so a resource holding "a\nb" returns "a\nb\n". An IOException
 * yields an empty string, and the finally block closes the reader on both paths.
 */
fun Context.readTextFileFromRawResource(resourceId: Int): String {
    val inputStream = resources.openRawResource(resourceId)

    val inputStreamReader = InputStreamReader(inputStream)
    val bufferedReader = BufferedReader(inputStreamReader)

    var line: String?
    val text = StringBuilder()

    try {
        line = bufferedReader.readLine()
        while (line != null) {
            text.append(line)
            text.append('\n')
            line = bufferedReader.readLine()
        }
    } catch (e: IOException) {
        return ""
    } finally {
        bufferedReader.close()
    }

    return text.toString()
}


fun Context.displayToast(resId: Int) =
    displayToast(this.getString(resId))

fun Context.displayToast(text: String) {
    Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
}


/**
 * Half alpha dims the button; nothing here re-enables it.
 */
fun Button.disableButton() {
    this.alpha = 0.5f
    this.isEnabled = false
}


fun Context.getScreenDimensions(): Pair<Int, Int> {
    val displayMetrics = DisplayMetrics()
    val windowManager = this.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.defaultDisplay.getMetrics(displayMetrics)
    // Pixel size of the default display as width to height.
    return displayMetrics.widthPixels to displayMetrics.heightPixels
}


/**
 * Only an HttpException is parsed. A missing body becomes "", which Gson turns into null, so
 * ?.code gives null; malformed JSON also ends in null.
 */
fun Throwable.getChipsApiErrorCode(gson: Gson): Int? {
    try {
        if (this is HttpException) {
            return gson.fromJson(
                this.response()?.errorBody()?.string() ?: "",
                ErrorResponse::class.java
            )?.code
        }
    } catch (exception: JsonSyntaxException) {
    }

    return null
}


fun DialogFragment.setStandardViewSize() {
    // Nothing changes while the fragment has no activity or no dialog.
    activity?.let {activity ->
        val metrics = DisplayMetrics().apply {
            activity.windowManager.defaultDisplay.getMetrics(this)
        }

        // Integer math: an 1080-pixel-wide screen gives 810, while the height wraps the content.
        val width = (metrics.widthPixels * 3 ) / 4
        dialog?.window?.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
