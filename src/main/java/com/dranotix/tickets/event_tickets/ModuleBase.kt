/*
 * A ConstraintLayout card that inflates a layout holding a header container and three
 * MaterialButtons, then reads a branding colour and a theme text colour from the context. Callers
 * fill the header through one of three setHeader overloads and show each button by giving it text,
 * which also applies the stored colours. Each click setter wraps the caller's listener. The
 * wrapper first reports the button's current text and a position label to moduleBaseDelegate, if
 * one is set, and then runs the listener. The order-selector variants also keep their listener in
 * a publicly readable field and pass the clicked view inside ExtraData.
 */
package com.dranotix.tickets.event_tickets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.dranotix.tickets.ModuleBaseDelegate
import com.dranotix.tickets.R
import com.dranotix.tickets.TicketsModuleDelegate
import com.dranotix.tickets.util.TMTicketsBrandingColor
import com.dranotix.tickets.util.TMTicketsThemeUtil

class ModuleBase : ConstraintLayout, TicketsSDKModule {

    /**
     * Every constructor runs init, so a card built in code or inflated from XML gets its child
     * views and colours either way.
     */
    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init()
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        init()
    }

    /**
     * Each constructor body runs init after these initializers, so these starting values are
     * replaced before any button is themed.
     */
    private var brandingColor = 0xFF026CDF.toInt()
    private var textColor = Color.WHITE

    /**
     * When this is null, click wrappers skip the report and only run the caller's listener.
     */
    var moduleBaseDelegate: ModuleBaseDelegate? = null

    fun setListener(listener: ModuleBaseDelegate) {
        this.moduleBaseDelegate = listener
    }

    private fun init() {
        inflateView()

        brandingColor = TMTicketsBrandingColor.getBrandingOrTMColor(context)
        textColor = TMTicketsThemeUtil.getTheme(context).color
    }

    private fun inflateView() {
        // Passing this as root attaches the layout's children directly to the card, so the later
        // findViewById lookups of the header container and buttons depend on it.
        inflate(context, R.layout.tickets_base_module_layout, this)
    }

    /**
     * Clears any previous header, so only one header view is kept. Top, start and end are pinned
     * to the container but the bottom is not, so the view's own height decides the header height.
     * The params are read after addView, when the view is already a child of the container.
     */
    fun setHeader(view: View) {
        val container = findViewById<ConstraintLayout>(R.id.tickets_header_container).apply {
            removeAllViews()
            addView(view)
        }

        val layoutParams = view.layoutParams as LayoutParams
        layoutParams.apply {
            topToTop = R.id.tickets_header_container
            startToStart = R.id.tickets_header_container
            endToEnd = R.id.tickets_header_container
        }
        view.layoutParams = layoutParams
    }

    /**
     * Inflates a layout resource straight into the emptied container. No constraints are added
     * here, so the resource's own layout params apply.
     */
    fun setHeader(xml: Int) {
        val container =
            findViewById<ConstraintLayout>(R.id.tickets_header_container).apply { removeAllViews() }
        inflate(container.context, xml, container)
    }

    /**
     * Chosen over the View overload when the argument's static type is ImageView. adjustViewBounds
     * lets a WRAP_CONTENT height follow the drawable's aspect ratio.
     */
    fun setHeader(imageView: ImageView) {
        val container = findViewById<ConstraintLayout>(R.id.tickets_header_container).apply {
            removeAllViews()
            addView(imageView)
        }

        val layoutParams = imageView.layoutParams as LayoutParams
        layoutParams.apply {
            topToTop = R.id.tickets_header_container
            startToStart = R.id.tickets_header_container
            endToEnd = R.id.tickets_header_container
        }
        imageView.layoutParams = layoutParams
        imageView.adjustViewBounds = true
    }

    /**
     * Theming happens here, so the colours loaded in init are what the button gets. The text set
     * here is also what a click reports to the delegate.
     */
    fun setLeftButtonText(text: String) {
        getFirstButton().apply {
            setButtonTheme(this)
            this.visibility = View.VISIBLE
            this.text = text
        }
    }

    fun setMiddleButtonText(text: String) {
        findViewById<MaterialButton>(R.id.tickets_module_btn2).apply {
            setButtonTheme(this)
            this.visibility = View.VISIBLE
            this.text = text
        }
    }

    fun setRightButtonText(text: String) {
        findViewById<MaterialButton>(R.id.tickets_module_btn3).apply {
            setButtonTheme(this)
            this.visibility = View.VISIBLE
            this.text = text
        }
    }

    /**
     * The delegate is told first, with the label "LeftClick", and then the caller's listener runs.
     * setOnClickListener replaces any earlier handler on the button, including one from the
     * order-selector variant, but that variant's stored field keeps its old value.
     */
    fun setLeftClickListener(listener: ((View) -> Unit)) {
        val moduleClickListener: ((View) -> Unit) = {
            moduleBaseDelegate?.userDidPressActionButton(
                (it as MaterialButton).text.toString(),
                "LeftClick"
            )
            listener(it)
        }

        getFirstButton().setOnClickListener(moduleClickListener)
    }

    /**
     * Same wrapping as the left button, except that presses are labelled "MiddleButton".
     */
    fun setMiddleClickListener(listener: ((View) -> Unit)) {
        val moduleClickListener: ((View) -> Unit) = {
            moduleBaseDelegate?.userDidPressActionButton(
                (it as MaterialButton).text.toString(),
                "MiddleButton"
            )
            listener(it)
        }

        findViewById<MaterialButton>(R.id.tickets_module_btn2).setOnClickListener(
            moduleClickListener
        )
    }

    /**
     * Same wrapping as the left button, with the label "RightClick".
     */
    fun setRightClickListener(listener: ((View) -> Unit)) {
        val moduleClickListener: ((View) -> Unit) = {
            moduleBaseDelegate?.userDidPressActionButton(
                (it as MaterialButton).text.toString(),
                "RightClick"
            )
            listener(it)
        }

        findViewById<MaterialButton>(R.id.tickets_module_btn3).setOnClickListener(
            moduleClickListener
        )
    }

    /**
     * The listener is kept in leftClickListenerForOrderSelector and also wired to the button. Its
     * ExtraData carries the clicked button, with order left null.
     */
    fun setLeftClickListenerWithOrderSelector(listener: ((ExtraData) -> Unit)) {
        leftClickListenerForOrderSelector = listener

        val moduleClickListener: ((View) -> Unit) = {
            moduleBaseDelegate?.userDidPressActionButton(
                (it as MaterialButton).text.toString(),
                "LeftClick"
            )
            listener(ExtraData(it))
        }

        getFirstButton().setOnClickListener(moduleClickListener)
    }

    fun getFirstButton(): MaterialButton {
        return findViewById<MaterialButton>(R.id.tickets_module_btn1)
    }

    fun setMiddleClickListenerWithOrderSelector(listener: ((ExtraData) -> Unit)) {
        middleClickListenerForOrderSelector = listener

        val moduleClickListener: ((View) -> Unit) = {
            moduleBaseDelegate?.userDidPressActionButton(
                (it as MaterialButton).text.toString(),
                "MiddleButton"
            )
            listener(ExtraData(it))
        }
        findViewById<MaterialButton>(R.id.tickets_module_btn2).setOnClickListener(
            moduleClickListener
        )
    }

    fun setRightClickListenerWithOrderSelector(listener: ((ExtraData) -> Unit)) {
        rightClickListenerForOrderSelector = listener

        val moduleClickListener: ((View) -> Unit) = {
            moduleBaseDelegate?.userDidPressActionButton(
                (it as MaterialButton).text.toString(),
                "RightClick"
            )
            listener(ExtraData(it))
        }

        findViewById<MaterialButton>(R.id.tickets_module_btn3).setOnClickListener(
            moduleClickListener
        )
    }

    /**
     * A single-colour ColorStateList gives the button the same background tint in every state.
     */
    private fun setButtonTheme(button: MaterialButton) {
        button.setTextColor(textColor)
        button.backgroundTintList = ColorStateList.valueOf(brandingColor)
    }

    /**
     * These stay null until the matching order-selector setter runs. Only those setters assign
     * them.
     */
    var leftClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
        private set

    var middleClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
        private set

    var rightClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
        private set

    /**
     * view is the clicked button. Every wrapper in this class builds it without an order, so order
     * stays null.
     */
    data class ExtraData(val view : View, val order: TicketsModuleDelegate.Order? = null)
}
