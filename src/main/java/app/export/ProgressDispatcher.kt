/*
 * Firebase Storage progress listener that forwards each snapshot unchanged to callbackHolder.
 * Every kind value, listed or not, takes the same path.
 */
package app.export

import com.google.firebase.storage.OnProgressListener

class ProgressDispatcher(val kind: Int, val callbackHolder: (Any) -> Unit) : OnProgressListener<Any> {
    override fun onProgress(p0: Any) {
        when(kind) {
            0 -> { callbackHolder(p0) }
            1 -> { callbackHolder(p0) }

            2 -> { callbackHolder(p0) }
            3 -> { callbackHolder(p0) }

            4 -> { callbackHolder(p0) }
            else -> { callbackHolder(p0) }
        }
    }
}
