/*
 * Request builder carrying a list of items; setRequest stores the d_2 value and returns this for
 * chaining, and each build() makes a new b_2.
 */
package request;

import androidx.annotation.NonNull;

import com.jwplayer.api.a.a.a.b_2;
import com.jwplayer.api.a.a.a.d_2;

import java.util.ArrayList;

import model.Request;

public final class ListRequestBuilder extends RequestBuilder {
    public ArrayList items;

    public final RequestBuilder setRequest(@NonNull d_2 request) {
        this.request = request;
        return this;
    }

    @Override
    public final Request build() {
        return new b_2(this, (byte) 0);
    }
}
