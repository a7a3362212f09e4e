package com.ixtenix.felis.core.perfomance

import g.r.b.q_2
import g.r.b.v_2

@v_2(generateAdapter = true)
data class PerformanceReport(
    @q_2(name = "a") val loadTimeMs: Float,
    @q_2(name = "iFl") val isFirstLaunch: Boolean,
    @q_2(name = "oV") val osVersion: String,
    @q_2(name = "bN") val buildNumber: String,
    @q_2(name = "bT") val buildType: String,
    @q_2(name = "dM") val deviceModel: String
)
