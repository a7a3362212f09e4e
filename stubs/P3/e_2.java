// Stand-in for an R8-merged internal of AndroidX Window (a window layout backend for one vendor
// API level of the extensions), which the served library keeps under its own, internal, names.
package P3;

public class e_2 extends c_2 {
    public final Object component;
    public final D5.d_2 adapter;

    public e_2(Object component, D5.d_2 adapter) {
        this.component = component;
        this.adapter = adapter;
    }
}
