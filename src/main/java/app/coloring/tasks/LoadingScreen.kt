package app.coloring.tasks

import com.dradenex.coloring.editor.ColoringActivity

/** The editor whose progress view shows a template download. */
class LoadingScreen(val host: ColoringActivity)
