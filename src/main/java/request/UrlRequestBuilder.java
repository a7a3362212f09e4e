/*
 * Request builder carrying a URL; setRequest stores the d_2 value and returns this for chaining,
 * and each build() makes a new e_2.
 */
package request;

import androidx.annotation.NonNull;

import com.jwplayer.api.a.a.a.d_2;
import com.jwplayer.api.a.a.a.e_2;

import model.Request;

public final class UrlRequestBuilder extends RequestBuilder {
    public String url;

    public final RequestBuilder setRequest(@NonNull d_2 request) {
        this.request = request;
        return this;
    }

    @Override
    public final Request build() {
        return new e_2(this, (byte) 0);
    }
}
