package app.coloring.tasks

/** Marker that the hand-written activity component implements; ColoringActivity casts its component to it, as Hilt's generated injector. */
interface ItemClickListener
