package app.coloring.tasks

/** Marker that the hand-written fragment component implements; LoadingDialogFragment casts its component to it, as Hilt's generated injector. */
interface BindingAction
