package com.dradenex.coloring.editor;

import android.content.res.AssetManager;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowArscAssetManager14;

/**
 * Robolectric's AssetManager.list(path) answers every file below path with its whole relative path
 * ("animals/idx/a.png"); Android answers the names directly in path ("animals"). This gives the
 * app's catalogue (built at startup from assets/coloring/<category>/) what Android gives it.
 */
@Implements(value = AssetManager.class, isInAndroidSdk = false)
public class AssetListShadow extends ShadowArscAssetManager14 {
	@Implementation
	protected static String[] nativeList(long ptr, String path) throws IOException {
		String[] names = ShadowArscAssetManager14.nativeList(ptr, path);
		if (names == null)
			return null;
		Set<String> children = new LinkedHashSet<>();
		for (String name : names)
			children.add(name.split("/")[0]);
		return children.toArray(new String[0]);
	}
}
