package app.media

/** Marker that the hand-written component implements; PreviewActivity casts its component to it, as Hilt's generated injector. */
interface PreviewInjector

/** Marker that the hand-written component implements; SplashActivity casts its component to it, as Hilt's generated injector. */
interface SplashInjector
