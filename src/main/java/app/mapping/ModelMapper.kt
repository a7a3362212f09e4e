/*
 * Turns saved values back into text-model objects and does small one-off conversions, choosing the
 * behavior by the kind number fixed at construction. A saved compound value arrives as a list
 * whose slot positions are fixed for each kind. Each nested slot is passed to another Mapper taken
 * from Restorers, LayoutRestorers or ParamValueMapper, so one restored object can pull in several
 * others. Required slots are forced with !! and throw when missing, while optional slots come back
 * null. Other kinds wrap an Int in a value type, format a setting or map entry as text, step one
 * level up a Context or Node, or check the argument's type and return Empty.INSTANCE.
 */
package app.mapping

import android.content.Context
import android.content.ContextWrapper
import config.Options
import config.OptionsBuilder
import config.Policy
import config.Setup
import core.Empty
import errors.NoBranchMatchedException
import extras.Extras
import fonts.Setting
import fonts.Slant
import fonts.Synthesis
import fonts.Weight
import functions.Mapper
import graphics.Shadow
import graphics.Tint
import input.FieldValue
import locale.LocaleSet
import model.Entry
import navigation.Group
import navigation.NavState
import navigation.Node
import navigation.OptionsScope
import runtime.Scope
import style.Align
import style.Decoration
import style.Direction
import style.Hyphenation
import style.Indent
import style.LineBreak
import style.Motion
import style.MotionKind
import style.PlatformStyle
import style.Shift
import style.StyleFlag
import style.StyleMode
import style.Transform
import text.Builders
import ui.Element
import units.Dimension
import units.Scale

@Suppress("UNCHECKED_CAST", "RemoveEmptyParenthesesFromLambdaCall")
class ModelMapper(@JvmField val kind: Int) : Mapper {

    /**
     * Every instance made from a Scale gets kind 14, which formats a font Setting; the scale
     * argument is neither stored nor read.
     */
    constructor(scale: Scale) : this(14)

    /**
     * The expected argument type depends on kind, and a value of any other type fails its cast and
     * throws instead of returning null.
     */
    override fun invoke(param1: Any?): Any? {
            return when (kind) {
                // Kinds 0, 2, 8, 9 and 11 only wrap a stored Int in its value type, so the
                // argument must be an Int.
                0 -> StyleFlag(param1 as Int)
                1 -> {
                    // The slot layout is kind, saved item, start, end, tag. Start, end and tag are
                    // required, and a null in any of them throws at its !!.
                    val list = param1 as List<*>
                    val itemKind = (list[0] as ItemKind?)!!
                    val start = (list[2] as Int?)!!
                    val end = (list[3] as Int?)!!
                    val tag = (list[4] as String?)!!
                    // A saved `false` is read back as a missing value.
                    when (itemKind.ordinal) {
                        // Ordinals 0 to 5 each restore the saved item with the mapper for that
                        // item's type. Because the item is forced with !!, a saved false or null
                        // throws rather than producing a TaggedItem with no item.
                        0 -> {
                            val saved = list[1]
                            val item = if (saved != false && saved != null) (Restorers.blockStyle.c as Mapper).invoke(saved) as BlockStyle else null
                            TaggedItem(item!!, tag, start, end)
                        }
                        1 -> {
                            val saved = list[1]
                            val item = if (saved != false && saved != null) (Restorers.spanFormat.c as Mapper).invoke(saved) as SpanFormat else null
                            TaggedItem(item!!, tag, start, end)
                        }
                        2 -> {
                            val saved = list[1]
                            val item = if (saved != false && saved != null) (Restorers.textTag.c as Mapper).invoke(saved) as TextTag else null
                            TaggedItem(item!!, tag, start, end)
                        }
                        3 -> {
                            val saved = list[1]
                            val item = if (saved != false && saved != null) (Restorers.textRef.c as Mapper).invoke(saved) as TextRef else null
                            TaggedItem(item!!, tag, start, end)
                        }
                        4 -> {
                            val saved = list[1]
                            val item = if (saved != false && saved != null) (Restorers.linkAddress.c as Mapper).invoke(saved) as Link.Address else null
                            TaggedItem(item!!, tag, start, end)
                        }
                        5 -> {
                            val saved = list[1]
                            val item = if (saved != false && saved != null) (Restorers.linkAction.c as Mapper).invoke(saved) as Link.Action else null
                            TaggedItem(item!!, tag, start, end)
                        }
                        // For a label, the saved slot is the text itself, so it is cast to String
                        // and passed to no mapper; null text throws.
                        6 -> {
                            val saved = list[1]
                            val text = saved as String?
                            TaggedItem(Label(text!!), tag, start, end)
                        }
                        else -> throw NoBranchMatchedException()
                    }
                }
                2 -> StyleMode(param1 as Int)
                // Kinds 3 and 4 wrap a stored string, and a null argument throws at !!.
                3 -> TextTag((param1 as String?)!!)
                4 -> TextRef((param1 as String?)!!)
                5 -> {
                    // Slots 0 to 8 follow the BlockStyle constructor order. Align, direction, line
                    // height and hyphenation treat only null as missing and then throw; a false in
                    // those slots goes to the restorer unchanged. Line break treats false like
                    // null but is also required. Indent, line spacing, platform style and motion
                    // are optional, and false or null gives null.
                    val list = param1 as List<*>
                    val savedAlign = list[0]
                    val align = (if (savedAlign != null) Restorers.align.restore.invoke(savedAlign) as Align else null)!!
                    val savedDirection = list[1]
                    val direction = (if (savedDirection != null) Restorers.direction.restore.invoke(savedDirection) as Direction else null)!!
                    val savedLineHeight = list[2]
                    val lineHeight = (if (savedLineHeight != null) Restorers.unit.restore.invoke(savedLineHeight) as Dimension else null)!!
                    val savedIndent = list[3]
                    val indent = if (savedIndent == false || savedIndent == null) null else (Restorers.indent.c as Mapper).invoke(savedIndent) as Indent
                    val savedSpacing = list[4]
                    val lineSpacing = if (savedSpacing == false || savedSpacing == null) null else (LayoutRestorers.lineSpacing.c as Mapper).invoke(savedSpacing) as LineSpacing
                    val savedPlatformStyle = list[5]
                    val platformStyle = if (savedPlatformStyle == false || savedPlatformStyle == null) null else (Restorers.platformStyle.c as Mapper).invoke(savedPlatformStyle) as PlatformStyle
                    val savedLineBreak = list[6]
                    val lineBreak = (if (savedLineBreak == false || savedLineBreak == null) null else (LayoutRestorers.lineBreak.c as Mapper).invoke(savedLineBreak) as LineBreak)!!
                    val savedHyphens = list[7]
                    val hyphens = (if (savedHyphens != null) Restorers.hyphens.restore.invoke(savedHyphens) as Hyphenation else null)!!
                    val savedMotion = list[8]
                    val motion = if (savedMotion == false || savedMotion == null) null else (LayoutRestorers.motion.c as Mapper).invoke(savedMotion) as Motion
                    BlockStyle(
                        align,
                        direction,
                        lineHeight,
                        indent,
                        lineSpacing,
                        platformStyle,
                        lineBreak,
                        hyphens,
                        motion,
                    )
                }
                6 -> {
                    // Slot 5 is never read, so the matching SpanFormat argument is always null.
                    val list = param1 as List<*>
                    val savedColor = list[0]
                    val p2 = ParamValueMapper.instance
                    // Color goes through ParamValueMapper, so a saved false becomes an unset Tint
                    // rather than null. For example, list[0] = false gives Tint(Tint.UNSET) and
                    // does not throw; only null throws here.
                    val color = (if (savedColor != null) p2.invoke(savedColor) as Tint else null)!!
                    // Font size and letter spacing share one unit restorer and are required.
                    // Weight, slant, synthesis, shift, transform, locales, decoration and shadow
                    // are optional and come back null for false or null.
                    val savedFontSize = list[1]
                    val unitRestore = Restorers.unit.restore
                    val fontSize = (if (savedFontSize != null) unitRestore.invoke(savedFontSize) as Dimension else null)!!
                    val savedWeight = list[2]
                    val weight = if (savedWeight == false || savedWeight == null) null else (Restorers.weight.c as Mapper).invoke(savedWeight) as Weight
                    val savedSlant = list[3]
                    val slant = if (savedSlant == false || savedSlant == null) null else (Restorers.fontStyle.c as Mapper).invoke(savedSlant) as Slant
                    val savedSynthesis = list[4]
                    val synthesis = if (savedSynthesis == false || savedSynthesis == null) null else (Restorers.synthesis.c as Mapper).invoke(savedSynthesis) as Synthesis
                    // Feature settings are taken as a String unchanged and may be null.
                    val featureSettings = list[6] as String?
                    val savedSpacing = list[7]
                    val letterSpacing = (if (savedSpacing != null) unitRestore.invoke(savedSpacing) as Dimension else null)!!
                    val savedShift = list[8]
                    val shift = if (savedShift == false || savedShift == null) null else (Restorers.shift.c as Mapper).invoke(savedShift) as Shift
                    val savedTransform = list[9]
                    val transform = if (savedTransform == false || savedTransform == null) null else (Restorers.transform.c as Mapper).invoke(savedTransform) as Transform
                    val savedLocales = list[10]
                    val locales = if (savedLocales == false || savedLocales == null) null else (Restorers.locales.c as Mapper).invoke(savedLocales) as LocaleSet
                    val savedBackground = list[11]
                    // Background follows the same rule as color, so a saved false gives an unset
                    // Tint.
                    val background = (if (savedBackground != null) p2.invoke(savedBackground) as Tint else null)!!
                    val savedDecoration = list[12]
                    val decoration = if (savedDecoration == false || savedDecoration == null) null else (Restorers.decoration.c as Mapper).invoke(savedDecoration) as Decoration
                    val savedShadow = list[13]
                    val shadow = if (savedShadow == false || savedShadow == null) null else (Restorers.shadow.c as Mapper).invoke(savedShadow) as Shadow
                    SpanFormat(
                        color,
                        fontSize,
                        weight,
                        slant,
                        synthesis,
                        null,
                        featureSettings,
                        letterSpacing,
                        shift,
                        transform,
                        locales,
                        background,
                        decoration,
                        shadow,
                    )
                }
                7 -> {
                    // The stored order is flag then alignment, but LineSpacing takes alignment
                    // first: [true, x] builds LineSpacing(restored x, true). Both slots are
                    // required.
                    val p1 = param1 as List<*>
                    val p2 = (p1[0] as Boolean?)!!
                    val savedAlign = p1[1]
                    val alignment = (if (savedAlign == false || savedAlign == null) null else (LayoutRestorers.spacingAlign.c as Mapper).invoke(savedAlign) as SpacingAlign)!!
                    LineSpacing(
                        alignment,
                        p2
                    )
                }
                8 -> SpacingAlign(param1 as Int)
                9 -> LineBreak(param1 as Int)
                10 -> {
                    // Same shape as kind 7. Slot 0 is the motion kind, which is restored and
                    // required, and slot 1 is the required flag.
                    val p1 = param1 as List<*>
                    val savedKind = p1[0]
                    val motionKind = (if (savedKind == false || savedKind == null) null else (LayoutRestorers.motionKind.c as Mapper).invoke(savedKind) as MotionKind)!!
                    Motion(
                        motionKind,
                        (p1[1] as Boolean?)!!
                    )
                }
                11 -> MotionKind(param1 as Int)
                12 -> {
                    // Only object arrays (Array) are expanded with contentToString, so their
                    // elements appear: arrayOf(1, 2) becomes "[1, 2]". Other values are appended
                    // as they are, after the key and " : ".
                    val p1 = param1 as Map.Entry<String, Any?>
                    val k = p1.key
                    var value = p1.value
                    if (value is Array<*>) {
                        value = value.contentToString()
                    }
                    Builders.concat(k, " : ").append(value).toString()
                }
                13 -> {
                    // The nullable cast lets null through, and only a non-Scope value throws.
                    param1 as Scope?
                    Empty.INSTANCE
                }
                // The tag is wrapped in single quotes and followed by a space and the value, so
                // tag abcd with value 1 gives 'abcd' 1.
                14 -> (param1 as Setting).let { "'" + it.tag() + "' " + it.value() }
                // Yields the name of whatever the entry's type() returns.
                15 -> (param1 as Entry).type().name
                16 -> {
                    // Text and selection are both required, so false or null in either slot throws
                    // at !!.
                    val list = param1 as List<*>
                    val savedText = list[0]
                    val text = (if (savedText == false || savedText == null) null else (Restorers.richText.c as Mapper).invoke(savedText) as RichText)!!
                    val savedSelection = list[1]
                    val selection = (if (savedSelection == false || savedSelection == null) null else (Restorers.selection.c as Mapper).invoke(savedSelection) as Selection)!!
                    FieldValue(text, selection)
                }
                // Uses the runtime class, so a subclass reports its own simple name.
                17 -> (param1 as Element).javaClass.simpleName
                18 -> {
                    // Changes the given Setup in place. Its options come from a fresh
                    // OptionsBuilder whose first flag ends false and whose other three fields hold
                    // what a new builder holds, and its policy is replaced with a fixed
                    // Policy(false, 10, false, null).
                    param1 as Setup
                    val builder = OptionsBuilder()
                    builder.first = true
                    builder.first = false
                    param1.options = Options(builder.first, builder.second, builder.third, builder.fourth)
                    param1.policy = Policy(false, 10, false, null)
                    Empty.INSTANCE
                }
                19 -> {
                    // Kinds 19, 20 and 21 only check that the argument is a non-null String and
                    // return Empty.INSTANCE.
                    param1 as String
                    Empty.INSTANCE
                }
                20 -> {
                    param1 as String
                    Empty.INSTANCE
                }
                21 -> {
                    param1 as String
                    Empty.INSTANCE
                }
                // Kinds 22 and 23 remove one ContextWrapper layer and return its base context,
                // even if that base is itself a wrapper. A Context that is not a wrapper gives
                // null.
                22 -> (param1 as Context).let { if (it is ContextWrapper) it.baseContext else null }
                23 -> (param1 as Context).let { if (it is ContextWrapper) it.baseContext else null }
                24 -> {
                    // The extras are not read, and each call returns a new NavState.
                    param1 as Extras
                    NavState()
                }
                25 -> (param1 as Node).parent
                26 -> {
                    val adClient = param1 as Node
                    // Only a Group has children to search: its child under startKey is looked up
                    // with find, and any other Node gives null.
                    if (adClient is Group) {
                        val children = adClient.children
                        children.find(children.startKey)
                    } else {
                        null
                    }
                }
                27 -> {
                    // Kinds 27 and 28 only check for an OptionsScope and return Empty.INSTANCE.
                    param1 as OptionsScope
                    Empty.INSTANCE
                }
                28 -> {
                    param1 as OptionsScope
                    Empty.INSTANCE
                }
                else -> {
                    // Any kind not listed, negative ones included, lands here, so an unknown kind
                    // returns Empty.INSTANCE for an OptionsScope and throws only on the cast.
                    param1 as OptionsScope
                    Empty.INSTANCE
                }
            }
    }

}
