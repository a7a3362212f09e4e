/*
 * Checks which AdInfo2 records each filter rejects: load caps, storage limits, the SDK's bidding
 * mode against its init value, and consent status. isFiltered returning true leaves the adapter
 * out, and reason names why.
 */
package ad.filter

import adinfo.AdInfo2
import ads.adapter2.BiddingMode
import app.userdata.ConsentStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The rules by which an adapter is left out of a selection. */
class AdFilterTest {
    private fun info(setup: AdInfo2.() -> Unit) = AdInfo2().apply(setup)

    @Test
    fun capAndStorageLimits() {
        val cap = LoadCapFilter()
        // A count equal to the cap is filtered: 3 loads against a cap of 3 rejects, while 2
        // against 3 passes.
        assertTrue(cap.isFiltered(info { loadCount = 3; loadCap = 3 }))
        assertFalse(cap.isFiltered(info { loadCount = 2; loadCap = 3 }))
        // A cap of zero means no cap.
        assertFalse(cap.isFiltered(info { loadCount = 9; loadCap = 0 }))

        val storage = StorageFilter()
        assertTrue(storage.isFiltered(info { storedCount = 1; storageLimit = 1 }))
        assertFalse(storage.isFiltered(info { storedCount = 0; storageLimit = 1 }))
        assertEquals("already-in-storage", storage.reason)
    }

    @Test
    fun sdkStateFiltersOnlyAnIbaMismatchOfAnInitializedSdk() {
        val filter = SdkStateFilter()
        // An SDK that is not yet initialized passes in any mode here; of the initialized cases,
        // only IBA_SET_TO_FALSE with an ibaInitValue of true is rejected.
        assertFalse(filter.isFiltered(info { initialized = false; biddingMode = BiddingMode.IBA_SET_TO_TRUE }))
        assertFalse(filter.isFiltered(info { initialized = true; biddingMode = BiddingMode.IBA_NOT_SET }))
        assertFalse(filter.isFiltered(info { initialized = true; biddingMode = BiddingMode.IBA_SET_TO_TRUE; ibaInitValue = true }))
        assertTrue(filter.isFiltered(info { initialized = true; biddingMode = BiddingMode.IBA_SET_TO_FALSE; ibaInitValue = true }))
        assertEquals("iba-adapter-init-mismatch", filter.reason)
    }

    @Test
    fun ageFilters() {
        val passed = info { consentStatus = ConsentStatus.PASSED }
        val failed = info { consentStatus = ConsentStatus.FAILED }
        // No consent status is set here, so this record keeps AdInfo2's default. OverAgeFilter
        // rejects FAILED, UnderAgeFilter rejects this unset status, and UnknownOrUnderAgeFilter
        // rejects PASSED.
        val unknown = info { }
        assertTrue(OverAgeFilter().isFiltered(failed))
        assertFalse(OverAgeFilter().isFiltered(passed))
        assertFalse(UnderAgeFilter().isFiltered(failed))
        assertTrue(UnderAgeFilter().isFiltered(unknown))
        assertTrue(UnknownOrUnderAgeFilter().isFiltered(passed))
        assertFalse(UnknownOrUnderAgeFilter().isFiltered(unknown))
    }
}
