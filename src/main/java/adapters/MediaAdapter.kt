package adapters

/** A show-case row's videos are shown as the playlist's series rows (playlist.adapter.TitleAdapter). */
typealias MediaAdapter = playlist.adapter.TitleAdapter
