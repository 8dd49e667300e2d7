package cache.key

import android.content.ContentResolver
import android.content.res.Configuration
import android.net.Uri
import coil.key.Keyer
import coil.request.Options

class UriCacheKeyFactory : Keyer<Any> {
    /**
     * data must be a Uri. Any other type throws ClassCastException.
     */
    override fun key(data: Any, options: Options): String {
        val uri = data as Uri
        return if (uri.scheme == ContentResolver.SCHEME_ANDROID_RESOURCE) {
            // Resource URIs are also keyed by night mode, since the resource may differ per mode.
            uri.toString() + '-' + (options.context.getResources().configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        } else {
            // For other schemes the key is the URI string alone.
            uri.toString()
        }
    }
}
