/*
 * Base request builder using payload type 3 and mode 2, holding a d_2.
 */
package request;

import com.jwplayer.api.a.a.a.d_2;

import payload.PayloadBase;

public abstract class RequestBuilder extends PayloadBase {
    public d_2 request;

    public RequestBuilder() {
        super(3);
        mode = 2;
    }
}
