package ui.purchase

/** Marker that the hand-written component implements; PurchaseActivity casts its component to it, as Hilt's generated injector. */
interface PurchaseInjector

/** Marker that the hand-written component implements; SubscribeActivity casts its component to it, as Hilt's generated injector. */
interface SubscribeInjector
