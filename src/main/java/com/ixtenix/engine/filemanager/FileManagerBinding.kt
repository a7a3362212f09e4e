package com.ixtenix.engine.filemanager

/** Sharing and saving the game's files. */
interface FileManagerBinding {
    fun shareText(title: String?, body: String)

    fun shareFile(path: String, type: String)

    fun saveFileToGallery(path: String, type: String)
}
