/*
 * Keeps one static list of the primitive, array and object classes that a Bundle accepts; the list
 * is a mutable ArrayList built once when the class loads and shared by every reader.
 */
package app.bundle;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Size;
import android.util.SizeF;
import android.util.SparseArray;

import kotlin.collections.CollectionsKt;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The class is abstract and declares no instance members, so the list is reached only through the
 * class itself.
 */
public abstract class BundleTypes {
    // Value types that can be stored in a Bundle
    public static final ArrayList supportedTypes = CollectionsKt.arrayListOf(new Class[]{Boolean.TYPE, boolean[].class, Double.TYPE, double[].class, Integer.TYPE, int[].class, Long.TYPE, long[].class, String.class, String[].class, Binder.class, Bundle.class, Byte.TYPE, byte[].class, Character.TYPE, char[].class, CharSequence.class, CharSequence[].class, ArrayList.class, Float.TYPE, float[].class, Parcelable.class, Parcelable[].class, Serializable.class, Short.TYPE, short[].class, SparseArray.class, Size.class, SizeF.class});
}
