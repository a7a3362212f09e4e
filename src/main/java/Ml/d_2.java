package Ml;

/** Holds one value, [a], that the factories read on each get (the activity of a screen's graph). */
public final class d_2 {
    public Object a;
}
