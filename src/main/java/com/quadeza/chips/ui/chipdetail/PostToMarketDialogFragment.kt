/*
 * Shows a dialog where the user enters an amount for one chip and asks PostToMarketViewModel to
 * post it. The confirm button sends the parsed amount, and the view model's post status drives the
 * buttons: an error re-enables them, while a success shows a message and starts a two-second timer
 * that calls the callback and dismisses. onStop cancels that timer and onStart restarts it, so the
 * dismiss only runs while the dialog is started.
 */
package com.quadeza.chips.ui.chipdetail

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.data.local.UpdatedPropertyState
import com.quadeza.chips.util.setStandardViewSize
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject

class PostToMarketDialogFragment : DialogFragment() {
    companion object {
        const val TAG = "PostToMarketDialogFragment"

        /**
         * Argument key read in onCreate; when the dialog has no arguments at all, chipId becomes
         * -1.
         */
        const val CHIP_ID_EXTRA = "chipId"
    }

    @Inject
    lateinit var factory: PostToMarketViewModel.Factory

    private lateinit var viewModel: PostToMarketViewModel
    /**
     * Holds the auto-dismiss timer and stays null until the first success, so onStart restarts
     * nothing before then.
     */
    private var dismissDisposable: Disposable? = null


    /**
     * Set by the host; when null, a success still dismisses the dialog without notifying anyone.
     */
    var callback: ChipDetailDialogCallback? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChipsApplication.graph.inject(this)
        viewModel = factory.create(PostToMarketViewModel::class.java)
        viewModel.chipId = arguments?.getInt(CHIP_ID_EXTRA) ?: -1
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_post_to_market, container)

        view.findViewById<Button>(R.id.confirm_action).setOnClickListener {
            // The text is parsed as a whole Long, so "250" gives 250, while an empty field, "12.5"
            // or a value past the Long range gives null and takes the error branch.
            val rawValue = requireView().findViewById<EditText>(R.id.amount_input).text.toString()
            val amount = rawValue.toLongOrNull()

            if (amount != null) {
                // Both buttons stay disabled until the observer sees Err or the success timer
                // dismisses, so the user cannot start a second post or cancel mid-send.
                requireView().findViewById<Button>(R.id.confirm_action).isEnabled = false
                requireView().findViewById<TextView>(R.id.cancel_action).isEnabled = false
                requireView().findViewById<Button>(R.id.confirm_action).text =
                    resources.getString(R.string.chip_detail_post_sending)
                viewModel.postToMarket(amount)
            } else {
                // Nothing is sent here; only the label changes, and both buttons stay enabled for
                // another try.
                requireView().findViewById<Button>(R.id.confirm_action).text =
                    resources.getString(R.string.chip_detail_post_no_value_error)
            }
        }

        view.findViewById<TextView>(R.id.cancel_action).setOnClickListener {
            dismiss()
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Only Ok and Err change the UI; any other state leaves the sending label in place.
        viewModel.exposedPostStatus.observe(viewLifecycleOwner) { state ->
            when (state) {
                is UpdatedPropertyState.Ok -> onPostSuccess()
                is UpdatedPropertyState.Err -> {
                    requireView().findViewById<Button>(R.id.confirm_action).isEnabled = true
                    requireView().findViewById<TextView>(R.id.cancel_action).isEnabled = true
                    requireView().findViewById<Button>(R.id.confirm_action).text =
                        resources.getString(R.string.chip_detail_post_error)
                }
                else -> {}
            }
        }
    }

    override fun onStart() {
        super.onStart()
        setStandardViewSize()
        // A wait cut off by onStop starts again, so the callback still fires and the dialog closes.
        if (dismissDisposable?.isDisposed == true) onPostSuccess()
    }

    override fun onStop() {
        super.onStop()
        // Disposing here holds a pending auto-dismiss while stopped; onStart starts it again.
        dismissDisposable?.dispose()
    }

    private fun onPostSuccess() {
        view?.findViewById<Button>(R.id.confirm_action)?.text = getString(R.string.chip_detail_post_success)

        // The timer is scheduled on the I/O scheduler and delivers on the main thread, so the
        // callback and dismiss run on the UI thread two seconds after the success text; a restart
        // from onStart waits the full two seconds again.
        dismissDisposable = Flowable.timer(2_000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    callback?.postSuccess()
                    dismiss()
                },
                {
                    // Timer errors are ignored
                }
            )
    }
}
