package media

/** Marker that the hand-written component implements; CategoryActivity casts its component to it, as Hilt's generated injector. */
interface GeneratedComponent
