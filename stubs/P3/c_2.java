// Stand-in for an R8-merged internal of AndroidX Window (a window layout backend for one vendor
// API level of the extensions), which the served library keeps under its own, internal, names.
package P3;

public class c_2 {
    public c_2() {
    }
}
