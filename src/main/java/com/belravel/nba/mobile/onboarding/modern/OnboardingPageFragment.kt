/*
 * Renders one onboarding page from a Page passed in the fragment arguments. Its Style comes from
 * ModernOnboardingManager and sets a bottom-to-top gradient, an HTML description in a WebView and
 * up to three styled buttons. The hosting context must implement
 * OnboardingPageInteractionListener. Launch actions, skip clicks and button clicks are forwarded
 * to that listener, and most of them also record an analytics action. Create it through
 * newInstance so the argument is present. onCreate resolves page and style, and onCreateView binds
 * only when both are non-null.
 */
package com.belravel.nba.mobile.onboarding.modern

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.belravel.common.android.analytics.AnalyticsManager
import com.belravel.common.android.onboarding.modern.ModernOnboardingManager
import com.belravel.common.android.onboarding.modern.Page
import com.belravel.common.android.onboarding.modern.Style
import com.belravel.common.android.ui.UiUtils
import com.belravel.nba.mobile.onboarding.modern.listener.OnboardingPageInteractionListener
import com.belravel.nba.mobileapp.R
import com.belravel.nba.mobileapp.databinding.FragmentOnboardingPageBinding

class OnboardingPageFragment : Fragment() {

    private var page: Page? = null
    private var style: Style? = null
    private var pageNumber: Int = 0

    private var listener: OnboardingPageInteractionListener? = null

    /**
     * Rejects a host that does not implement the listener as soon as the fragment attaches. Later
     * listener?. calls therefore find null only after onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is OnboardingPageInteractionListener) {
            listener = context
        } else {
            throw IllegalStateException("Parent Activity must implement OnboardingPageInteractionListener")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The argument is required: without it page is null and the page!! check below throws.
        page = arguments?.getParcelable(ARG_PAGE)
        style = ModernOnboardingManager.getInstance()
            .getStyleForPage(page)

        // Actions start when the fragment is first created, before any view exists, so they run
        // even if the page is never shown; a page restored from saved state does not run them again.
        if (savedInstanceState == null && page!!.actions != null) {
            listener?.onLaunchActions(page!!.nextPageId, page!!.actions)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding: FragmentOnboardingPageBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding_page, container, false)
        // When page or style is null, nothing is bound and the plain inflated layout is returned.
        page?.let { page ->
            style?.let { style ->
                binding.page = page
                binding.style = style
                // gradientColor must be non-null or this throws. A value that does not parse is
                // ignored silently inside styleGradient.
                styleGradient(binding.view, style.gradientColor!!)
                styleContent(binding)
                setupButtons(binding)

                // Reads this.page when the click happens, so it uses the page held at that time,
                // not the value captured for binding.
                binding.skipButton.setOnClickListener {
                    listener?.onSkipClick(this.page?.nextPageId)
                    AnalyticsManager.registerAction("ONBOARDING_SKIP", this.page?.id, null, null)
                }
            }
        }

        return binding.root
    }

    /**
     * Button i is set up only when the list has more than i entries. For example, with two buttons
     * the first block shows button one and hides two and three. The second block then shows button
     * two and hides three, and the third block is skipped. A null list hides all three. An empty
     * list runs no block, so visibilities stay as the layout defines them.
     */
    private fun setupButtons(binding: FragmentOnboardingPageBinding) {
        if (page!!.buttons == null) {
            binding.buttonOne.visibility = View.GONE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
            return
        }

        // The !! cannot fail here because a null buttons list returned above.
        if (page!!.buttons?.size!! > 0) {
            binding.buttonOne.text = page!!.buttons?.get(0)?.text
            binding.buttonOne.setOnClickListener(View.OnClickListener {
                listener?.onButtonClick(page?.buttons?.get(0)?.targetPageId, page?.buttons?.get(0)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(0)?.id, "ONBOARDING", page?.id)
            })

            val style: Style? = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons?.get(0))
            // mutate() gives this button its own drawable state. Its color, stroke and corner
            // changes then do not reach other drawables loaded from the same resource.
            val background: GradientDrawable = ContextCompat.getDrawable(binding.buttonOne.context, R.drawable.onboarding_button_background)!!.mutate() as GradientDrawable

            style?.let {
                styleButton(binding.buttonOne, background, it)
            }

            binding.buttonOne.visibility = View.VISIBLE
            binding.buttonTwo.visibility = View.GONE
            binding.buttonThree.visibility = View.GONE
        }

        if (page!!.buttons?.size!! > 1) {
            binding.buttonTwo.visibility = View.VISIBLE
            binding.buttonTwo.text = page!!.buttons?.get(1)?.text

            val style: Style? = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons?.get(1))
            val background: GradientDrawable = ContextCompat.getDrawable(binding.buttonTwo.context, R.drawable.onboarding_button_background)!!.mutate() as GradientDrawable

            style?.let {
                styleButton(binding.buttonTwo, background, it)
            }

            binding.buttonTwo.setOnClickListener(View.OnClickListener {
                listener?.onButtonClick(page?.buttons?.get(1)?.targetPageId, page?.buttons?.get(1)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(1)?.id, "ONBOARDING", page?.id)
            })

            binding.buttonThree.visibility = View.GONE
        }

        if (page!!.buttons?.size!! > 2) {
            binding.buttonThree.visibility = View.VISIBLE
            binding.buttonThree.text = page!!.buttons?.get(2)?.text

            val style: Style? = ModernOnboardingManager.getInstance().getUnselectedStyleForButton(page?.buttons?.get(2))
            val background: GradientDrawable = ContextCompat.getDrawable(binding.buttonThree.context, R.drawable.onboarding_button_background)!!.mutate() as GradientDrawable

            style?.let {
                styleButton(binding.buttonThree, background, it)
            }

            binding.buttonThree.setOnClickListener(View.OnClickListener {
                listener?.onButtonClick(page?.buttons?.get(2)?.targetPageId, page?.buttons?.get(2)?.actions)
                AnalyticsManager.registerAction("ONBOARDING_CLICK", page?.buttons?.get(2)?.id, "ONBOARDING", page?.id)
            })
        }
    }

    /**
     * For buttonType "BAR", the button spans the full width with zero side margins and square
     * corners. Each color is then parsed on its own, so one Color.parseColor rejects is skipped
     * without affecting the others.
     */
    private fun styleButton(view: TextView, background: GradientDrawable, style: Style) {
        if (style.buttonType == "BAR") {
            view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            if (view.layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams: ViewGroup.MarginLayoutParams = view.layoutParams as ViewGroup.MarginLayoutParams
                marginLayoutParams.leftMargin = 0
                marginLayoutParams.rightMargin = 0
            }

            background.cornerRadius = 0.0f
        }

        try {
            val backgroundColor: Int = Color.parseColor(style.backgroundColor)
            background.setColor(backgroundColor)
        } catch (e: Exception){

        }

        try {
            val borderColor: Int = Color.parseColor(style.borderColor)
            // Draws a 3dp border, converted to pixels, around the button background.
            background.setStroke(UiUtils.dpToPixels(3), borderColor)
        } catch (e: Exception){

        }

        try {
            val textColor: Int = Color.parseColor(style.textColor)
            view.setTextColor(textColor)
        } catch (e: Exception){

        }

        // The background is applied even when every color failed to parse, so a BAR shape still
        // takes effect.
        view.background = background
        view.invalidate()
    }

    private fun styleContent(binding: FragmentOnboardingPageBinding) {
        // Wraps a non-empty description in an HTML page whose body text color is the page style's
        // textColor. A null or empty description loads nothing.
        if (page!!.descriptionHtml != null && page!!.descriptionHtml!!.length > 0) {
            val textColor: String? = style!!.textColor
            val htmlData: String = "<html><head><style type=\"text/css\">body{color: ${textColor}; font-family: 'San Francisco', 'Open Sans', 'Helvetica Neue', arial, sans-serif;}</style></head>${page!!.descriptionHtml}</html>"
            // The HTML is Base64-encoded and loaded with the "base64" encoding. Characters such as
            // # or % in the markup are then not read as URL escapes by loadData.
            val base64html: String = Base64.encodeToString(htmlData.toByteArray(), Base64.DEFAULT)

            binding.contentViewHtml.loadData(base64html, "text/html; charset=UTF-8", "base64")
        }

        // Make the WebView's background transparent
        binding.contentViewHtml.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * The color sits at the bottom and fades to transparent at the top. If the color does not
     * parse, the view keeps its existing background.
     */
    private fun styleGradient(view: View, color: String) {
        try {
            val parsedColor: Int = Color.parseColor(color)
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, intArrayOf(parsedColor, Color.TRANSPARENT))
            view.background = gradientDrawable
        } catch (e: Exception){

        }
    }

    /**
     * Clearing the listener makes any later callback a no-op instead of reaching a detached host.
     */
    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Runs on every resume, so returning to the same page logs ONBOARDING_VIEW again.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsManager.registerAction("ONBOARDING_VIEW", page?.id, null, null)
    }

    companion object {
        private const val ARG_PAGE = "onboarding page fragment onboarding page argument"

        /**
         * Stores the page under ARG_PAGE; onCreate reads it back under that key.
         */
        fun newInstance(page: Page) : OnboardingPageFragment {
            val args: Bundle = Bundle()
            args.putParcelable(ARG_PAGE, page)

            val fragment: OnboardingPageFragment = OnboardingPageFragment()
            fragment.setArguments(args)
            return fragment
        }
    }


}
