/*
 * Expands a compact tree-encoded string into an immutable map from strings to CodeType values.
 * Text between delimiters forms a node. A ':' or '!' node maps and has children, an '&' node only
 * has children, and a '?' or ',' node maps with no children. A further '?' or ',' after a child
 * closes its parent. Each key joins the reversed segments from the deepest node back to the root,
 * which is the full path text reversed.
 */
package app.text.codes;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableMap;

import java.util.ArrayDeque;

public abstract class CodeMapParser {

  public static final Joiner joiner = Joiner.on("");

  public static ImmutableMap parse(final CharSequence... input) {
    final String raw = joiner.join(input);
    final ImmutableMap.Builder<String, CodeType> mutableMapBuilder = ImmutableMap.builder();

    final int rawLength = raw.length();
    int start = 0;
    while (start < rawLength) {
      final ArrayDeque<CharSequence> stack = new ArrayDeque<>();
      final int offset = parseSegment(stack, raw, start, mutableMapBuilder);
      start += offset;
    }
    // buildOrThrow throws if the same key was produced twice.
    return mutableMapBuilder.buildOrThrow();
  }

  // Parses one node starting at start, recursing into its children;
  // returns the number of characters consumed.
    public static int parseSegment(
            final ArrayDeque<CharSequence> stack,
            final String raw,
            final int start,
            final ImmutableMap.Builder<String, CodeType> mapBuilder) {
        char delim = 0;
        final int rawLength = raw.length();
        int i = start;
        while (i < rawLength) {
            delim = raw.charAt(i);
            if (delim == '&'
                    || delim == '?'
                    || delim == '!'
                    || delim == ':'
                    || delim == ',') {
                break;
            }
            i++;
        }
        final CharSequence segment = raw.subSequence(start, i);
        // Example: "ab:c??" pushes "ba" and maps "ba" to the ':' type. The child then pushes "c"
        // and maps "cba" to the '?' type, and the final '?' closes the parent, for 6 characters
        // consumed.
        stack.push(new StringBuilder(segment).reverse());
        if (delim == '!' || delim == '?' || delim == ':' || delim == ',') {
            final String code = joiner.join(stack);
            // An empty key, from a delimiter with no text on any level, is not added.
            if (code.length() > 0) {
                CodeType codeType = null;
                for (CodeType candidate : CodeType.values()) {
                    // The first CodeType whose code or altCode equals the delimiter is used, and a
                    // delimiter matching none throws.
                    if (candidate.code == delim || candidate.altCode == delim) {
                        codeType = candidate;
                        break;
                    }
                }
                if (codeType == null) {
                    throw new IllegalArgumentException("No enum corresponding to given code: " + delim);
                }
                mapBuilder.put(code, codeType);
            }
        }
        // Steps past the delimiter. '?' and ',' nodes stop here, while other nodes parse children
        // until a '?' or ',' follows one of them.
        i++;
        if (delim != '?' && delim != ',') {
            while (i < rawLength) {
                i += parseSegment(stack, raw, i, mapBuilder);
                if (raw.charAt(i) == '?' || raw.charAt(i) == ',') {
                    i++;
                    break;
                }
            }
        }
        stack.pop();
        return i - start;
    }
}
