package app.gallery

/** Marker that the hand-written component implements; LocalPicturesActivity casts its component to it, as Hilt's generated injector. */
interface LocalPicturesInjector

/** Marker that the hand-written component implements; PictureListActivity casts its component to it, as Hilt's generated injector. */
interface PictureListInjector
