/*
 * A final raw HashSet subtype that adds no members of its own.
 */
package ad.banner;

import java.util.HashSet;

public final class AdEventSet extends HashSet {
}
