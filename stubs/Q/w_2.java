// Stand-in for an R8-merged internal of Compose runtime (a mutable value holder): y sets it.
package Q;

public class w_2 implements I_2 {
    public Object value;

    public void y(Object value) {
        this.value = value;
    }
}
