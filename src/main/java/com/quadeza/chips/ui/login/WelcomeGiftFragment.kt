/*
 * Shows the welcome gift screen. It obtains WelcomeViewModel through an injected factory, fills
 * three image slots from the gift chips the model publishes, and leaves for the home screen when
 * the user taps the start button. The observer is registered before the fetch is started, and it
 * is tied to the view lifecycle so it stops with the view.
 */
package com.quadeza.chips.ui.login

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.quadeza.chips.ChipsApplication
import com.quadeza.chips.R
import com.quadeza.chips.data.local.ChipProperty
import com.quadeza.chips.ui.home.HomeHostActivity
import com.quadeza.chips.util.loadAsCircle
import javax.inject.Inject

class WelcomeGiftFragment : Fragment() {

    @Inject
    lateinit var factory: WelcomeViewModel.Factory

    private lateinit var viewModel: WelcomeViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory must be injected before the next line reads this lateinit field.
        ChipsApplication.graph.inject(this)
        viewModel = ViewModelProviders.of(this, factory)[WelcomeViewModel::class.java]
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_welcome_gift, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.get_started_button).setOnClickListener {
            context?.startActivity(Intent(context, HomeHostActivity::class.java))
            // Finishing the host activity keeps the back button from returning to this screen.
            activity?.finish()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        viewModel.giftData.observe(viewLifecycleOwner, Observer<List<ChipProperty>> { list ->
            list.forEach { chip ->
                val imageView = when (chip.rarity) {
                    0 -> requireView().findViewById<ImageView>(R.id.gift_chip_1)
                    1 -> requireView().findViewById<ImageView>(R.id.gift_chip_2)
                    else -> requireView().findViewById<ImageView>(R.id.gift_chip_3)
                }
                imageView.loadAsCircle(chip.frontUrl)
            }
        })
        viewModel.getWelcomChips()
    }


}
