/*
 * ViewModel subclass with no fields or methods of its own.
 */
package com.dradenex.coloring.crossstitch.activity;

import androidx.lifecycle.ViewModel;

public final class InviteViewModel extends ViewModel {
}
