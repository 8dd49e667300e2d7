package ui

/** Marker that the hand-written component implements; ShareActivity casts its component to it, as Hilt's generated injector. */
interface ShareActivityInjector

/** Marker that the hand-written component implements; ShareVideoActivity casts its component to it, as Hilt's generated injector. */
interface ShareVideoActivityInjector
