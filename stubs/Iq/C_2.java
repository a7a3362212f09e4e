// Stand-in for an R8-merged internal of kotlinx.serialization JSON (the tree encoder): its tag
// stack (a) and the elements put under their keys (M).
package Iq;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import kotlinx.serialization.json.JsonElement;

public final class C_2 {
    public final List<Object> a = new ArrayList<>();
    public final Map<String, JsonElement> content = new LinkedHashMap<>();

    public void M(String key, JsonElement element) {
        content.put(key, element);
    }
}
