package com.ixtenix.funnetworks.ui.videogallery;

/** What a video gallery reports back to through VideoGalleryBase.openVideoGallery; the base only names it. */
interface VideoGalleryCallback {
}
