/*
 * Acts as one two-argument function whose behavior is picked by the kind fixed at construction, so
 * a single class can stand in for many separate lambdas. Kinds 0 to 15 mostly read values out of
 * text-style objects. Single-value types return their value property. Composite styles pass each
 * field through save, with a matching saver and the first argument as a shared scope, and hand the
 * results in a fixed order to d_2.f. Kinds 16 to 28 forward both arguments to other helpers, test
 * an intent, or return fixed values. Branches that cast will throw ClassCastException when given
 * the wrong argument types.
 */
package app.mapping

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle

import androidx.media3.common.audio.d_2

import com.inmobi.media.Mc_2
import com.inmobi.media.xi_2
import com.moloco.sdk.publisher.InterstitialAd
import com.moloco.sdk.publisher.MolocoAdError
import com.moloco.sdk.publisher.MolocoSamplesKt
import com.moloco.sdk.publisher.NativeAd
import com.moloco.sdk.publisher.RewardedInterstitialAd
import com.ixtenix.inventory.navidad.adapters.rtb.communication.dto.Impression
import com.unity3d.services.core.network.domain.CleanupDirectory

import java.io.File

/**
 * Two-argument functions, the one run being chosen by [kind].
 */
class SaverFunctions(val kind: Int) : (Any?, Any?) -> Any? {

  /**
   * In the single-value kinds the first argument is ignored; only the composite kinds use it, as
   * the scope.
   */
  override fun invoke(first: Any?, second: Any?): Any? {
    return when (kind) {
      0 -> {
        // The same scope is passed to every nested save call, so nested savers all receive it.
        val scope = first as d0.c_2
        val style = second as c1.r_2
        // The results go in field order: a, b, then c.
        d_2.f(
          save(style.a, lineHeightAlignmentSaver, scope),
          save(style.b, lineHeightTrimSaver, scope),
          save(style.c, lineHeightModeSaver, scope)
        )
      }
      1 -> (second as c1.q_2).value
      2 -> (second as c1.v_2).value
      3 -> (second as c1.t_2).value
      4 -> (second as VerbatimTtsAnnotation).verbatim
      5 -> {
        val scope = first as d0.c_2
        val style = second as ParagraphStyle
        // Nine fields are saved, each with its own saver, in the fixed order shown.
        d_2.f(
          save(style.textAlign, textAlignSaver, scope),
          save(style.textDirection, textDirectionSaver, scope),
          save(style.lineHeight, textUnitSaver, scope),
          save(style.textIndent, textIndentSaver, scope),
          save(style.platformStyle, platformParagraphStyleSaver, scope),
          save(style.lineHeightStyle, lineHeightStyleSaver, scope),
          save(style.lineBreak, lineBreakSaver, scope),
          save(style.hyphens, hyphensSaver, scope),
          save(style.textMotion, textMotionSaver, scope)
        )
      }
      6 -> (second as UrlAnnotation).url
      7 -> {
        val scope = first as d0.c_2
        val style = second as SpanStyle
        // There are fourteen slots. The sixth holds the literal -1 rather than a saved font
        // family, and fontFeatureSettings, in slot seven, is stored as it is without a saver.
        d_2.f(
          save(style.textForegroundStyle.b(), colorSaver, scope),
          save(style.fontSize, textUnitSaver, scope),
          save(style.fontWeight, fontWeightSaver, scope),
          save(style.fontStyle, fontStyleSaver, scope),
          save(style.fontSynthesis, fontSynthesisSaver, scope),
          // placeholder kept in the font family slot
          -1,
          style.fontFeatureSettings,
          save(style.letterSpacing, textUnitSaver, scope),
          save(style.baselineShift, baselineShiftSaver, scope),
          save(style.textGeometricTransform, textGeometricTransformSaver, scope),
          save(style.localeList, localeListSaver, scope),
          save(style.background, colorSaver, scope),
          save(style.textDecoration, textDecorationSaver, scope),
          save(style.shadow, shadowSaver, scope)
        )
      }
      8 -> {
        val scope = first as d0.c_2
        val styles = second as TextLinkStyles
        // All four link states share spanStyleSaver, in the order style, focusedStyle,
        // hoveredStyle, pressedStyle.
        d_2.f(
          save(styles.style, spanStyleSaver, scope),
          save(styles.focusedStyle, spanStyleSaver, scope),
          save(styles.hoveredStyle, spanStyleSaver, scope),
          save(styles.pressedStyle, spanStyleSaver, scope)
        )
      }
      9 -> {
        val scope = first as d0.c_2
        val style = second as PlatformParagraphStyle
        // includeFontPadding goes in raw as a Boolean; only the emoji match needs a saver.
        d_2.f(
          style.includeFontPadding,
          save(style.emojiSupportMatch, emojiSupportMatchSaver, scope)
        )
      }
      10 -> (second as EmojiSupportMatch).value
      11 -> (second as c1.n_2).value
      12 -> {
        val scope = first as d0.c_2
        val motion = second as c1.J_2
        // motion.b is stored raw, after the saved motion.a.
        d_2.f(save(motion.a, linearitySaver, scope), motion.b)
      }
      13 -> (second as c1.L_2).value
      // Returns second unchanged; first is neither cast nor used.
      14 -> second
      15 -> {
        val scope = first as d0.c_2
        val value = second as W0.l
        d_2.f(
          save(value.a, annotatedStringSaver, scope),
          save(value.b, textRangeSaver, scope)
        )
      }
      16 -> MolocoSamplesKt.h(first as RewardedInterstitialAd, second as MolocoAdError.AdCreateError)
      17 -> MolocoSamplesKt.e(first as NativeAd, second as MolocoAdError.AdCreateError)
      18 -> MolocoSamplesKt.c(first as InterstitialAd, second as MolocoAdError.AdCreateError)
      19 -> {
        // The casts only check types, and the result is always 100L.
        first as gp.Y_2
        second as Int
        100L
      }
      20 -> {
        first as gp.Y_2
        second as Int
        100L
      }
      21 -> {
        val manager = first as PackageManager
        val intent = second as Intent
        // True when the intent resolves to an activity through the given PackageManager, false
        // when resolveActivity returns null.
        intent.resolveActivity(manager) != null
      }
      22 -> CleanupDirectory.a(first as Ip.n_2, second as File)
      23 -> second
      24 -> second
      25 -> {
        first as gp.a0_2
        second as kp.d_2
        // After the type checks, the fixed value Ip.K_2.a is returned whatever the inputs hold.
        Ip.K_2.a
      }
      26 -> Impression.b(first as Map<*, *>, second as Map<*, *>)
      27 -> Mc_2.a(first as Bundle, second as String)
      28 -> xi_2.a(first as String, second as Map<*, *>)
      else -> {
        // Any kind not listed, including negatives and values above 28, lands here and returns
        // first cast to Boolean.
        val flag = first as Boolean
        flag
      }
    }
  }
}
