// Stand-in for an R8-merged internal of Compose UI text (a range of an annotated string): its
// item (a), start, end and tag, and a copy with another item.
package S0;

public final class h_2 {
    public final Object a;
    public final int start;
    public final int end;
    public final String tag;

    public h_2(Object item, int start, int end, String tag) {
        this.a = item;
        this.start = start;
        this.end = end;
        this.tag = tag;
    }

    public static h_2 copy$default(h_2 range, Object item, int start, int end, String tag, int mask, Object marker) {
        return new h_2((mask & 1) != 0 ? range.a : item, (mask & 2) != 0 ? range.start : start,
            (mask & 4) != 0 ? range.end : end, (mask & 8) != 0 ? range.tag : tag);
    }
}
