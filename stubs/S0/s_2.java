// Stand-in for an R8-merged internal of Compose UI text (the link annotations): a clickable link
// (a_2) and a URL link (b_2), each with its target, its styles (b) and its listener.
package S0;

public final class s_2 {
    private s_2() {
    }

    public static final class a_2 implements c_2 {
        public final Object a;
        public final e0_2 b;
        public final Object c;

        public a_2(Object tag, e0_2 styles, Object listener) {
            a = tag;
            b = styles;
            c = listener;
        }

        public static a_2 copy$default(a_2 link, Object tag, e0_2 styles, Object listener, int mask, Object marker) {
            return new a_2((mask & 1) != 0 ? link.a : tag, (mask & 2) != 0 ? link.b : styles, (mask & 4) != 0 ? link.c : listener);
        }
    }

    public static final class b_2 implements c_2 {
        public final Object a;
        public final e0_2 b;
        public final Object c;

        public b_2(Object url, e0_2 styles, Object listener) {
            a = url;
            b = styles;
            c = listener;
        }

        public static b_2 copy$default(b_2 link, Object url, e0_2 styles, Object listener, int mask, Object marker) {
            return new b_2((mask & 1) != 0 ? link.a : url, (mask & 2) != 0 ? link.b : styles, (mask & 4) != 0 ? link.c : listener);
        }
    }
}
