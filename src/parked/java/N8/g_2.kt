/*
 * Holds the descriptor data for one serial name. At construction the builder's lists are copied
 * into arrays, and a map from each name to its position is built. Index lookups read those arrays.
 * Equality compares the name, the type parameters, the element count and each element's a() and
 * e(). The hash is computed once, on first use.
 */
package N8

import P8.M_2
import P8.j_2
import S3.c_2

class g_2(
    serialName: String,
    kind: c_2,
    elementsCount: Int,
    typeParameters: List<f_2>?,
    builder: a_2
) : f_2, j_2 {

    val a: String = serialName
    val b: c_2 = kind
    val c: Int = elementsCount
    val d: HashSet<String> = builder.b.toHashSet()
    val e: Array<String> = builder.b.toTypedArray()
    val f: Array<f_2> = M_2.c(builder.d)
    val g: Array<List<Annotation>> = builder.e.toTypedArray()
    val h: BooleanArray = builder.f.toBooleanArray()
    /**
     * For names ["x","y"] the map is {x=0, y=1}; if a name appears twice, toMap keeps the later
     * index.
     */
    val i: Map<String, Int> = e.withIndex().map { it.value to it.index }.toMap()
    val j: Array<f_2> = M_2.c(typeParameters)
    /**
     * hashCodeOf runs only on the first hashCode call, and later calls reuse the stored value.
     */
    val k: Lazy<Int> = lazy {
        hashCodeOf(this)
    }

    override fun a(): String = a

    override fun b(): Set<String> = d

    override fun c(): Boolean = false

    // -3 when no element has this name.
    override fun d(name: String): Int =
        i[name] ?: -3

    override fun e(): c_2 = b

    override fun equals(other: Any?): Boolean =
        this === other || other is g_2 &&
                a == other.a() &&
                j.contentEquals(other.j) &&
                c == other.f() &&
                (0 until c).all {
                    // Element names and annotations are not compared, only each element's a() and
                    // e().
                    f[it].a() == other.i(it).a() &&
                            f[it].e() == other.i(it).e()
                }

    override fun f(): Int = c

    override fun g(index: Int): String = e[index]

    override fun getAnnotations(): List<Annotation> = emptyList()

    override fun h(index: Int): List<Annotation> =
        g[index]

    override fun hashCode(): Int = k.value

    override fun i(index: Int): f_2 {
        return f[index]
    }

    override fun isInline(): Boolean = false

    override fun j(index: Int): Boolean = h[index]

    /**
     * For serial name "P" with elements x and y whose a() values are "A" and "B", this gives "P(x:
     * A, y: B)".
     */
    override fun toString(): String =
        (0 until c).joinToString(
            ", ",
            "$a(",
            ")"
        ) { g(it) + ": " + i(it).a() }
}
