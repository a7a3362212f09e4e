package rtb.adapter;

import ads.banner.CreativeApi;

import android.app.Activity;

import app.async.ResultContinuation;

public interface RtbAdRenderer {
    CreativeApi getAdSession();

    Object createAdResult(Activity activity, ResultContinuation continuation);
}
