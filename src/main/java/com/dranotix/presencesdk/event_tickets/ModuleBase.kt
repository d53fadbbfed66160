/*
 * Builds a reusable module card: a ConstraintLayout that inflates a base layout holding a
 * replaceable header container and three MaterialButtons. The branding colour and theme text
 * colour are read once while the view is constructed and applied to a button only when its text is
 * set, which is also what makes that button visible. Click handling is wired separately per
 * button, either as a plain view callback or as an ExtraData callback that is also kept in a
 * readable property. Each setter looks up its child by id, so the layout must be inflated first,
 * which init does in every constructor.
 */
package com.dranotix.presencesdk.event_tickets

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.button.MaterialButton
import com.dranotix.presencesdk.PresenceModuleDelegate
import com.dranotix.presencesdk.R
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import com.dranotix.presencesdk.util.PresenceSdkThemeUtil

class ModuleBase : ConstraintLayout {

  /**
   * Filled only by the matching setXClickListenerWithOrderSelector method; a later plain
   * setXClickListener replaces the button's handler but leaves this property holding the old
   * callback.
   */
  var leftClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
    private set
  var middleClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
    private set
  var rightClickListenerForOrderSelector: ((ExtraData) -> Unit)? = null
    private set

  /**
   * Placeholder that init always overwrites; setButtonTheme uses it as the button background tint.
   */
  private var brandingColor: Int = 0xFF026CDF.toInt()
  private var textColor: Int = Color.WHITE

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

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
  ) {
    init()
  }

  private fun init() {
    // Inflation runs before the colours are read and before any setter, because every setter
    // relies on findViewById finding children of this layout.
    inflateView()

    brandingColor = PresenceSdkBrandingColor.getBrandingColor(context)
    val theme = PresenceSdkThemeUtil.getTheme(context)
    textColor = theme.color
  }

  private fun inflateView() {
    inflate(context, R.layout.presence_sdk_base_module_layout, this)

  }

  // Method to set a custom header view
  fun setHeader(view: View) {
    // Any previous header is removed, so repeated calls swap the header rather than stack it.
    val headerContainer =
      findViewById<ConstraintLayout>(R.id.presence_sdk_header_container)
    headerContainer.removeAllViews()
    headerContainer.addView(view)
    // Constrain the view within the parent container
    val layoutParams = view.layoutParams as ConstraintLayout.LayoutParams
    layoutParams.apply {
      topToTop = R.id.presence_sdk_header_container
      startToStart = R.id.presence_sdk_header_container
      endToEnd = R.id.presence_sdk_header_container
    }
    view.layoutParams = layoutParams
  }

  // Method to set a custom header view with layout resource ID
  fun setHeader(xml: Int) {
    val headerContainer =
      findViewById<ConstraintLayout>(R.id.presence_sdk_header_container)
    headerContainer.removeAllViews()
    // Passing the container as root attaches the inflated content directly, with no constraints
    // added as in the view overloads.
    inflate(headerContainer.context, xml, headerContainer)
  }

  // Method to set a custom header view as an ImageView
  fun setHeader(imageView: ImageView) {
    val headerContainer =
      findViewById<ConstraintLayout>(R.id.presence_sdk_header_container)
    headerContainer.removeAllViews()
    headerContainer.addView(imageView)
    // Constrain the imageView within the parent container
    val layoutParams = imageView.layoutParams as ConstraintLayout.LayoutParams
    layoutParams.apply {
      topToTop = R.id.presence_sdk_header_container
      startToStart = R.id.presence_sdk_header_container
      endToEnd = R.id.presence_sdk_header_container
    }
    imageView.layoutParams = layoutParams

    // Set up ImageView properties
    imageView.adjustViewBounds = true
  }

  /**
   *  Shows the left button with the given text
   */
  fun setLeftButtonText(text: String) {
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn1)
    // Theming is reapplied on every call, using the colours captured in init.
    setButtonTheme(materialButton)
    materialButton.visibility = View.VISIBLE
    materialButton.text = text
  }

  /**
   *  Shows the middle button with the given text
   */
  fun setMiddleButtonText(text: String) {
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn2)
    setButtonTheme(materialButton)
    materialButton.visibility = View.VISIBLE
    materialButton.text = text
  }

  /**
   *  Shows the right button with the given text
   */
  fun setRightButtonText(text: String) {
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn3)
    setButtonTheme(materialButton)
    materialButton.visibility = View.VISIBLE
    materialButton.text = text
  }

  fun setLeftClickListener(listener: (View) -> Unit) {
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn1)
    // Replaces any handler already on this button, including one set by
    // setLeftClickListenerWithOrderSelector.
    materialButton.setOnClickListener { listener(it) }
  }

  fun setMiddleClickListener(listener: (View) -> Unit) {
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn2)
    materialButton.setOnClickListener { listener(it) }
  }

  fun setRightClickListener(listener: (View) -> Unit) {
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn3)
    materialButton.setOnClickListener { listener(it) }
  }

  // ExtraData class to pass additional data to the lambda method
  data class ExtraData(
    val view: View,
    val presenceOrder: PresenceModuleDelegate.PresenceOrder? = null
  )

  fun setLeftClickListenerWithOrderSelector(listener: (ExtraData) -> Unit) {
    this.leftClickListenerForOrderSelector = listener
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn1)
    /**
     * The ExtraData passed here always has a null presenceOrder; only the clicked view is filled
     * in.
     */
    materialButton.setOnClickListener { view -> listener(ExtraData(view)) }
  }

  fun setMiddleClickListenerWithOrderSelector(listener: (ExtraData) -> Unit) {
    this.middleClickListenerForOrderSelector = listener
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn2)
    materialButton.setOnClickListener { view -> listener(ExtraData(view)) }
  }

  fun setRightClickListenerWithOrderSelector(listener: (ExtraData) -> Unit) {
    this.rightClickListenerForOrderSelector = listener
    val materialButton =
      findViewById<MaterialButton>(R.id.presence_sdk_module_btn3)
    materialButton.setOnClickListener { view -> listener(ExtraData(view)) }
  }

  private fun setButtonTheme(materialButton: MaterialButton) {
    materialButton.setTextColor(textColor)
    // A single-colour state list gives the same tint in pressed, disabled and normal states.
    materialButton.backgroundTintList = ColorStateList.valueOf(brandingColor)
  }
}
