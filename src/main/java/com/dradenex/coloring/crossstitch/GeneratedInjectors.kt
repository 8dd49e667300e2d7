package com.dradenex.coloring.crossstitch

/** Marker that the hand-written component implements; KnittingApp casts its component to it, as Hilt's generated injector. */
interface KnittingApp_GeneratedInjector

/** Marker that the hand-written component implements; KnittingActivity casts its component to it, as Hilt's generated injector. */
interface KnittingActivity_GeneratedInjector
