/*
 * Holds two paragraph settings, font padding and the emoji support match, as an immutable value
 * whose equality, hash and text form use both fields. Each constructor sets the setting it takes
 * and fills the other with false or EmojiSupportMatch.Default. So a style built with
 * EmojiSupportMatch.Default and false is equal to Default, whichever constructor made it.
 */
package app.mapping

/**
 * The Android Text style configuration for paragraphs.
 *
 * @param emojiSupportMatch Platform specific configuration to control emoji font support coverage
 *   match strategy.
 */
public class PlatformParagraphStyle {
    val includeFontPadding: Boolean
    val emojiSupportMatch: EmojiSupportMatch

    constructor(includeFontPadding: Boolean = false) {
        this.includeFontPadding = includeFontPadding
        // The padding-only constructor always pairs its flag with the default emoji match.
        this.emojiSupportMatch = EmojiSupportMatch.Default
    }

    constructor(emojiSupportMatch: EmojiSupportMatch = EmojiSupportMatch.Default) {
        this.includeFontPadding = false
        this.emojiSupportMatch = emojiSupportMatch
    }

    constructor(
        emojiSupportMatch: EmojiSupportMatch = EmojiSupportMatch.Default,
        includeFontPadding: Boolean = false
    ) {
        this.includeFontPadding = includeFontPadding
        this.emojiSupportMatch = emojiSupportMatch
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PlatformParagraphStyle) return false
        if (includeFontPadding != other.includeFontPadding) return false
        return emojiSupportMatch == other.emojiSupportMatch
    }

    override fun hashCode(): Int {
        // Combines both fields with the usual 31 multiplier. With padding false, whose Boolean
        // hash is 1237, the result is 38347 plus the emoji match hash.
        var result = includeFontPadding.hashCode()
        result = 31 * result + emojiSupportMatch.hashCode()
        return result
    }

    override fun toString(): String {
        return "PlatformParagraphStyle(includeFontPadding=$includeFontPadding, " +
            "emojiSupportMatch=$emojiSupportMatch)"
    }

    companion object {
        /** The default paragraph style */
        val Default =
            PlatformParagraphStyle(EmojiSupportMatch.Default, false)
    }
}
