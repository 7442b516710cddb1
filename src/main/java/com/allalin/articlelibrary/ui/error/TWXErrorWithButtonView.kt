/*
 * Shows a full-area error screen: a vertical column centered in the view, holding a title, a
 * description and an optional bordered button whose click runs a callback on the main dispatcher.
 * configureWithCollection first resets the default colors and then applies a collection style,
 * storing it for later use. configureWithError changes text and visibility in place.
 * configureWithErrorTopMessage moves the error into a label pinned to the top and sets
 * topMessageSet. While that flag is set, configureWithError discards every child and nests a
 * freshly built view instead. The top label is colored only from a style stored earlier, so
 * configureWithCollection must run first for it to take effect.
 */
package com.allalin.articlelibrary.ui.error

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.allalin.articlelibrary.R
import com.allalin.articlelibrary.data.callbacks.TWXCallback
import com.allalin.articlelibrary.data.room.models.TWXCollectionStyle
import com.allalin.articlelibrary.data.room.models.TWXProject
import com.allalin.articlelibrary.data.userSettings.TWXReaderSettings
import com.allalin.articlelibrary.kits.TWXBackgroundImageKit
import com.allalin.articlelibrary.kits.TWXColorKit
import com.allalin.articlelibrary.kits.TWXDeviceKit
import com.allalin.articlelibrary.kits.TWXFileKit
import com.allalin.articlelibrary.kits.TWXPixelKit
import com.allalin.articlelibrary.kits.TWXTranslationKit
import com.allalin.articlelibrary.ui.base.TWXButton
import com.allalin.articlelibrary.ui.base.TWXLabel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TWXErrorWithButtonView : RelativeLayout {
  private val titleLabel: TWXLabel
  /**
   * This is a var because configureWithErrorTopMessage swaps in a new label. From then on,
   * setForegroundTextColor and configureWithError act on the top label, not the one in the
   * centered column.
   */
  private var descriptionLabel: TWXLabel
  private var refreshButton: TWXButton? = null
  /**
   * Holds the last style given to configureWithCollection. It is read only when the top-message
   * label is created.
   */
  private var style: TWXCollectionStyle? = null
  /**
   * Set to true once the top-message layout exists. It makes configureWithErrorTopMessage update
   * that label in place and makes configureWithError rebuild the whole view.
   */
  private var topMessageSet = false

  /**
   * Resolves the three string resources through the translation kit and passes them on. The
   * context must be non-null, or the !! throws before the view is built.
   */
  constructor(
    context: Context?,
    titleId: Int,
    descriptionId: Int,
    buttonLabelId: Int,
    completionCallback: TWXCallback?
  ) : this(
    context,
    TWXTranslationKit.translate(context!!, titleId),
    TWXTranslationKit.translate(context, descriptionId),
    TWXTranslationKit.translate(context, buttonLabelId),
    completionCallback
  )

  constructor(
    context: Context?,
    title: String?,
    description: String?,
    buttonLabel: String?,
    completionCallback: TWXCallback?
  ) : super(context) {
    val constraintLayout = LinearLayout(context)
    constraintLayout.apply {
      orientation = LinearLayout.VERTICAL
      layoutParams = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
    }
    addView(constraintLayout, RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
      it.addRule(CENTER_IN_PARENT)
    })

    // Title size is 17 times the multiplier: 34 on a tablet and 25.5 otherwise. The description
    // keeps TWXLabel's own size.
    val multiplier = if (TWXDeviceKit.isTablet(context!!)) 2.0f else 1.5f
    titleLabel = TWXLabel(context, title).also {
      it.id = R.id.my_title
      it.textSize = multiplier * 17.0f
      it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
      TWXPixelKit.setScaledPadding(it, 0f, 20f, 0f, 10f, context)
      constraintLayout.addView(it)
    }

    descriptionLabel = TWXLabel(context, description).also {
      it.id = R.id.my_description
      it.gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
      TWXPixelKit.setScaledPadding(it, 0f, 20f, 0f, 20f, context)
      constraintLayout.addView(it)
    }

    // White text on black stays in effect until configureWithCollection or setForegroundTextColor
    // changes it.
    setBackgroundColor(Color.BLACK)
    descriptionLabel.setTextColor(Color.WHITE)
    titleLabel.setTextColor(Color.WHITE)

    // With an empty button label, refreshButton stays null. Every later button access uses ?.
    // except setButtonVisibility.
    if (!TextUtils.isEmpty(buttonLabel)) {
      refreshButton = TWXButton(context, buttonLabel).also {
        it.setTextColor(Color.WHITE)
        it.text = buttonLabel
        // Clearing the width limits lets the button size itself to its text.
        it.minWidth = 0
        it.maxWidth = Int.MAX_VALUE
        val borderDrawable = GradientDrawable().apply {
          shape = GradientDrawable.RECTANGLE
          setStroke(2, Color.WHITE)
          cornerRadius = 10.0f
        }
        it.background = borderDrawable
        it.setOnClickListener {
          // A null callback makes the click do nothing.
          CoroutineScope(Dispatchers.Main).launch {
            completionCallback?.callback()
          }
        }
      }
      // The button is wrapped in its own RelativeLayout so it is centered horizontally within the
      // column.
      val finalLayout = RelativeLayout(context)
      val rl = RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
      rl.addRule(CENTER_IN_PARENT)
      finalLayout.addView(refreshButton, rl)
      constraintLayout.addView(finalLayout)
    }
  }

  /**
   * Recolors only the two labels; the button keeps its color.
   */
  fun setForegroundTextColor(color: Int) {
    descriptionLabel.setTextColor(color)
    titleLabel.setTextColor(color)
  }

  fun configureWithError(title: String, error: String, buttonErrorMessage: String) {
    // Once the top message layout has been added, the labels no longer sit in their first
    // arrangement. All child views are removed, a new view built from the title, error and button
    // text passed in is attached, and the top-message flag is cleared.
    if (topMessageSet) {
      removeAllViews()
      // The nested view receives a null callback, so its button click runs nothing.
      addView(
        TWXErrorWithButtonView(context, title, error, buttonErrorMessage, null),
        LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
      )
      topMessageSet = false
    } else {
      // Each of the three parts is handled on its own: an empty string hides it, and otherwise its
      // text is set and it is shown.
      when {
        title.isEmpty() -> titleLabel.visibility = GONE
        else -> {
          titleLabel.text = title
          titleLabel.visibility = VISIBLE
        }
      }

      when {
        error.isEmpty() -> descriptionLabel.visibility = GONE
        else -> {
          descriptionLabel.text = error
          descriptionLabel.visibility = VISIBLE
        }
      }

      when {
        // When the view was built with an empty button label, refreshButton is null and there is
        // no button to change.
        buttonErrorMessage.isEmpty() -> refreshButton?.visibility = GONE
        else -> {
          refreshButton?.text = buttonErrorMessage
          refreshButton?.visibility = VISIBLE
        }
      }
    }
  }

  /**
   * The title and button are always hidden, so only the error text remains. An empty error hides
   * the description as well.
   */
  fun configureWithErrorTopMessage(error: String) {
    titleLabel.visibility = GONE
    // No button was created when the button label was empty; there is then nothing to hide.
    refreshButton?.visibility = GONE

    when {
      error.isEmpty() -> descriptionLabel.visibility = GONE
      topMessageSet -> {
        descriptionLabel.text = error
        descriptionLabel.visibility = VISIBLE
      }
      else -> {
        // This runs on the first call only: a layout aligned to the top, with a 25-unit scaled top
        // margin, is added on top of the centered column.
        val subLayout = RelativeLayout(context)
        subLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        val lp = LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).also {
          it.addRule(ALIGN_PARENT_TOP)
          it.addRule(CENTER_HORIZONTAL)
          it.setMargins(0, TWXPixelKit.scaledPixel(25f, context!!), 0, 0)
        }
        addView(subLayout, lp)

        descriptionLabel.visibility = GONE
        // The old description stays in the column but hidden. Only the field is pointed at the new
        // label.
        descriptionLabel = TWXLabel(context, error).apply {
          visibility = VISIBLE
          id = R.id.my_description
          gravity = Gravity.CENTER_HORIZONTAL or Gravity.CENTER_VERTICAL
          if (style != null) {
            setTextColor(TWXColorKit.parseColor(style!!.textColor))
          }
        }

        subLayout.addView(descriptionLabel)
        topMessageSet = true
      }
    }
  }

  /**
   * Takes a View visibility constant. It requires a view built with a non-empty button label,
   * otherwise the !! throws.
   */
  fun setButtonVisibility(isVisible: Int) {
    refreshButton!!.visibility = isVisible
  }

  /**
   * Defaults are applied first, so a null style leaves black text on white. The button border is
   * restyled only when both the button and the project exist.
   */
  fun configureWithCollection(project: TWXProject?, style: TWXCollectionStyle?) {
    configureWithDefaults()
    this.style = style
    if (style != null) {
      titleLabel.setTextColor(TWXColorKit.parseColor(style.textColor))
      descriptionLabel.setTextColor(TWXColorKit.parseColor(style.textColor))
      setBackgroundColor(TWXColorKit.parseColor(style.backgroundColor))
      if (refreshButton != null && project != null) {
        val borderDrawable = GradientDrawable().apply {
          shape = GradientDrawable.RECTANGLE
          setStroke(2, TWXColorKit.parseColor(style.textColor))
          cornerRadius = 10.0f
        }
        refreshButton?.background = borderDrawable
        refreshButton?.setTextColor(TWXColorKit.parseColor(style.textColor))
      }
      // The image file is read from the background-images directory, sized to the screen, and
      // replaces the background color set above.
      if (style.backgroundImage != null) {
        val backgroundImagePath =
          TWXFileKit.backgroundImagesPath(context!!) + "/" + style.backgroundImage
        background = TWXBackgroundImageKit.getDrawableFromPath(
          backgroundImagePath,
          context,
          "errorView",
          TWXDeviceKit.getScreenWidth(context),
          TWXDeviceKit.getScreenHeight(context)
        )
      }
    }
  }

  private fun configureWithDefaults() {
    titleLabel.setTextColor(Color.BLACK)
    descriptionLabel.setTextColor(Color.BLACK)
    // The button takes the app tint color rather than black.
    refreshButton?.setTextColor(TWXReaderSettings.appTintColor())
    setBackgroundColor(Color.WHITE)
  }
}
