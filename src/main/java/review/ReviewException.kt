package review

import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Status

/** A failed review request, with its status code. */
class ReviewException(status: Status) : ApiException(status)
