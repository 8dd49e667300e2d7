package com.dradenex.coloring.crossstitch.ui.mywork

/** Marker that the hand-written component implements; MyWorkActivity casts its component to it, as Hilt's generated injector. */
interface MyWorkActivity_GeneratedInjector
