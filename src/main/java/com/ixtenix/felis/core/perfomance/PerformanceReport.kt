package com.ixtenix.felis.core.perfomance

import com.squareup.moshi.Json as q_2
import com.squareup.moshi.JsonClass as v_2

@v_2(generateAdapter = true)
data class PerformanceReport(
    @q_2(name = "a") val loadTimeMs: Float,
    @q_2(name = "iFl") val isFirstLaunch: Boolean,
    @q_2(name = "oV") val osVersion: String,
    @q_2(name = "bN") val buildNumber: String,
    @q_2(name = "bT") val buildType: String,
    @q_2(name = "dM") val deviceModel: String
)
