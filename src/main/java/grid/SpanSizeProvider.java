package grid;

import androidx.recyclerview.widget.GridLayoutManager;

/** The span of each position in a gallery grid; kind tells the grids apart. */
public abstract class SpanSizeProvider extends GridLayoutManager.SpanSizeLookup {
    public final int kind;

    public SpanSizeProvider(int kind) {
        this.kind = kind;
    }
}
