package app.export

/** Marker that the hand-written component implements; ExportActivity casts its component to it, as Hilt's generated injector. */
interface ExportInjector

/** Marker that the hand-written component implements; FilterActivity casts its component to it, as Hilt's generated injector. */
interface FilterInjector

/** Marker that the hand-written component implements; ExportOptionsDialogFragment casts its component to it, as Hilt's generated injector. */
interface ExportOptionsDialogFragment_GeneratedInjector
