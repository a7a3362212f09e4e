/*
 * Request base that copies the builder's d_2 reference once, so later builder changes don't reach
 * it.
 */
package request;

import com.jwplayer.api.a.a.a.d_2;

import model.Request;

public abstract class BaseRequest extends Request {
    public final d_2 request;

    public BaseRequest(RequestBuilder requestBuilder) {
        super(requestBuilder);
        this.request = requestBuilder.request;
    }
}
