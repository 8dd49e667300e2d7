package app.colorpicker

/** Marker that the hand-written fragment component implements; CustomPaletteFragment casts its component to it, as Hilt's generated injector. */
interface PaletteComponent
