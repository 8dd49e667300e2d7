/*
 * Holds a topics list and compares responses as sets; encryptedTopics is always empty.
 */
package app.topics

import java.util.HashSet
import java.util.Objects

/**
 * Response holding the topics and the encrypted topics.
 */
class TopicsResponse(
    val topics: List<*>,
    i: Int,
) {
    val encryptedTopics: List<Any> = emptyList()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TopicsResponse) return false
        if (topics.size != other.topics.size) return false
        // Sizes must match, and after that order and repeats are ignored: [1,1,2] and [1,2,2] both
        // have size 3 and the set {1,2}, so they are equal.
        return HashSet(topics) == HashSet(other.topics) && HashSet(
            encryptedTopics,
        ) == HashSet<Any?>(other.encryptedTopics)
    }

    override fun hashCode(): Int {
        return Objects.hash(HashSet(topics), HashSet(encryptedTopics))
    }

    override fun toString(): String {
        return "GetTopicsResponse: Topics=$topics, EncryptedTopics=$encryptedTopics"
    }
}
