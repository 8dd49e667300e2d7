package dialog

/** Marker that the hand-written fragment component implements; RateDialog casts its component to it, as Hilt's generated injector. */
interface RateDialogEntryPoint
