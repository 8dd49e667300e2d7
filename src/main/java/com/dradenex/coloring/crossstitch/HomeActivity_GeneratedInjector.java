/*
 * Empty marker interface; HiltHomeActivity casts its component to it.
 */
package com.dradenex.coloring.crossstitch;

public interface HomeActivity_GeneratedInjector {
}
