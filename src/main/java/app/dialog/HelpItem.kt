package app.dialog

/** One page of the help animation: its title and text, and the animation part it explains. */
data class HelpItem(val titleRes: Int, val body: Int, val key: String)
