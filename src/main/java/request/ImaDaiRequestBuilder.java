/*
 * Holds ImaDaiSettings and a d_2 value; each build() makes a new c_2 from this builder, and the
 * constructor's type goes to PayloadBase.
 */
package request;

import com.jwplayer.api.a.a.a.c_2;
import com.jwplayer.api.a.a.a.d_2;
import com.jwplayer.pub.api.media.ads.dai.ImaDaiSettings;

import model.Request;
import payload.PayloadBase;

public final class ImaDaiRequestBuilder extends PayloadBase {
    public ImaDaiSettings imaDaiSettings;
    public d_2 request;

    @Override
    public final Request build() {
        return new c_2(this);
    }

    public ImaDaiRequestBuilder(int type) {
        super(type);
    }
}
