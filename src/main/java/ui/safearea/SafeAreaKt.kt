/*
 * Derives a SafeArea from obstruction rectangles: each rectangle is first snapped onto its nearest
 * display edge, then one edge function per side yields an inset. Edge functions return -1 when a
 * rectangle misses their edge, and 0 for some corner rectangles depending on orientation.
 */
package ui.safearea

import app.bootstrap.DisplaySize
import app.config.ObstructionArea
import ui.safearea.SafeArea
import app.orientation.Orientation

/**
 * Returns the first non-negative result, so a 0 from an earlier area stops the search before later
 * areas are checked; an empty list gives 0.
 */
private fun firstNonNegativeInset(list: ArrayList<ObstructionArea>, displaySize: DisplaySize, orientation: Orientation, function: (DisplaySize, Orientation, ObstructionArea) -> Int): Int {
    for (obstructionArea in list) {
        val safeAreaLength: Int = function(displaySize, orientation, obstructionArea)
        if (safeAreaLength >= 0) {
            return safeAreaLength
        }
    }
    return 0
}

/**
 * Needs the area to reach the bottom (else -1). The flag named landscape is true in portrait when
 * the area also touches the left or right edge, giving 0; otherwise the inset is the area's
 * height, e.g. top 2300 on a 2400-high display gives 100.
 */
private fun getBottomSafeArea(displaySize: DisplaySize, orientation: Orientation, obstructionArea: ObstructionArea): Int {
    val cutout: Int = obstructionArea.bottom
    if (cutout != displaySize.height) {
        return -1
    }
    val rtl: Int = obstructionArea.left
    val top: Int = obstructionArea.top
    val landscape: Boolean
    landscape = if (rtl == 0) {
        !orientation.isLandscape()
    }
    else {
        obstructionArea.right == displaySize.width && !orientation.isLandscape()
    }
    return if (landscape) {
        0
    }
    else {
        cutout - top
    }
}

/**
 * Needs left == 0 (else -1); gives the area's right edge, or 0 in landscape when it also touches
 * the top or bottom.
 */
private fun getLeftSafeArea(displaySize: DisplaySize, orientation: Orientation, obstructionArea: ObstructionArea): Int {
    if (obstructionArea.left != 0) {
        return -1
    }
    if (obstructionArea.top == 0) {
        if (!orientation.isLandscape()) {
            return obstructionArea.right
        }
        return 0
    }
    if (obstructionArea.bottom != displaySize.height) {
        return obstructionArea.right
    }
    if (!orientation.isLandscape()) {
        return obstructionArea.right
    }
    return 0
}

/**
 * Needs the area to reach the right edge (else -1); gives its width, or 0 in landscape when it
 * also touches the top or bottom.
 */
private fun getRightSafeArea(displaySize: DisplaySize, orientation: Orientation, obstructionArea: ObstructionArea): Int {
    val cutout: Int = obstructionArea.right
    if (cutout != displaySize.width) {
        return -1
    }
    val top: Int = obstructionArea.top
    val rtl: Int = obstructionArea.left
    val landscape: Boolean
    landscape = if (top == 0) {
        orientation.isLandscape()
    }
    else {
        obstructionArea.bottom == displaySize.height && orientation.isLandscape()
    }
    return if (landscape) {
        0
    }
    else {
        cutout - rtl
    }
}

/**
 * Needs top == 0 (else -1); gives the area's bottom, or 0 in portrait when it also touches the
 * left or right edge.
 */
private fun getTopSafeArea(displaySize: DisplaySize, orientation: Orientation, obstructionArea: ObstructionArea): Int {
    if (obstructionArea.top != 0) {
        return -1
    }
    if (obstructionArea.left == 0) {
        if (orientation.isLandscape()) {
            return obstructionArea.bottom
        }
        return 0
    }
    if (obstructionArea.right != displaySize.width) {
        return obstructionArea.bottom
    }
    if (orientation.isLandscape()) {
        return obstructionArea.bottom
    }
    return 0
}

fun computeSafeAreas(list: List<ObstructionArea>, displaySize: DisplaySize, orientation: Orientation): SafeArea {
    val obstructionAreaList: ArrayList<ObstructionArea> = ArrayList<ObstructionArea>(list.size)
    for (obstructionArea in list) {
        val cutout: Int = obstructionArea.top
        val top: Int = obstructionArea.bottom
        val leftDistance: Int = displaySize.height - top
        val bottomDistance: Int = displaySize.width - obstructionArea.right
        val rightDistance: Int = obstructionArea.left
        // Distances to the top, bottom, right and left edges, in that order, whatever the variable
        // names say.
        val nearestEdgeDistance: IntArray = intArrayOf(cutout, leftDistance, bottomDistance, rightDistance)

        // iterate through nearestEdgeDistance to find the smallest value
        var nearestEdge: Int = cutout
        for (i in nearestEdgeDistance.indices) {
            if (nearestEdgeDistance[i] < nearestEdge) {
                nearestEdge = nearestEdgeDistance[i]
            }
        }

        // Ties favour top, then bottom, then left, then right. For example, on a 1080x2400
        // display, an area with left 400, top 10, right 680 and bottom 100 has distances 10, 2300,
        // 400 and 400, so its top snaps to 0.
        val newObstruction: ObstructionArea = if (nearestEdge == cutout) {
            obstructionArea.copy(top = 0)
        }
        else if (nearestEdge == leftDistance) {
            obstructionArea.copy(bottom = displaySize.height)
        }
        else if (nearestEdge == rightDistance) {
            obstructionArea.copy(left = 0)
        }
        else {
            obstructionArea.copy(right = displaySize.width)
        }
        obstructionAreaList.add(newObstruction)
    }
    // The insets are passed in the order top, bottom, left, right.
    return SafeArea(
        firstNonNegativeInset(obstructionAreaList, displaySize, orientation, ::getTopSafeArea),
        firstNonNegativeInset(obstructionAreaList, displaySize, orientation, ::getBottomSafeArea),
        firstNonNegativeInset(obstructionAreaList, displaySize, orientation, ::getLeftSafeArea),
        firstNonNegativeInset(obstructionAreaList, displaySize, orientation, ::getRightSafeArea)
    )
}
