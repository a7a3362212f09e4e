package app.mapping

import androidx.compose.ui.text.EmojiSupportMatch
import androidx.compose.ui.text.PlatformParagraphStyle
import androidx.compose.ui.text.PlatformSpanStyle

/**
 * The Android Text style configuration for texts with explicit TextStyles.
 *
 * Platform-specific configuration of text and paragraph style.
 *
 * @param spanStyle platform specific span style.
 * @param paragraphStyle platform specific paragraph style.
 */
public class PlatformTextStyle(
  val spanStyle: PlatformSpanStyle?,
  val paragraphStyle: PlatformParagraphStyle?
) {

  /**
   * Platform specific text configuration to preserve the text font padding,
   * equivalent to [PlatformParagraphStyle.includeFontPadding].
   */
  public constructor(
    includeFontPadding: Boolean = false
  ) : this(
    spanStyle = null,
    paragraphStyle = PlatformParagraphStyle(includeFontPadding)
  )

  /**
   * Platform specific text configuration for the emoji support match strategy,
   * equivalent to [PlatformParagraphStyle.emojiSupportMatch].
   */
  public constructor(
    emojiSupportMatch: EmojiSupportMatch
  ) : this(
    spanStyle = null,
    paragraphStyle = PlatformParagraphStyle(emojiSupportMatch)
  )

  /**
   * Either part may be null. Two null parts compare equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PlatformTextStyle) return false
    if (paragraphStyle != other.paragraphStyle) return false
    if (spanStyle != other.spanStyle) return false
    return true
  }

  /**
   * A null part contributes 0, so a style with both parts null hashes to 0. The fields must stay
   * the same ones equals compares.
   */
  override fun hashCode(): Int {
    var result = spanStyle?.hashCode() ?: 0
    result = 31 * result + (paragraphStyle?.hashCode() ?: 0)
    return result
  }

  override fun toString(): String {
    return "PlatformTextStyle(spanStyle=$spanStyle, paragraphSyle=$paragraphStyle)"
  }
}
