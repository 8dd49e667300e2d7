package N8

import kotlinx.serialization.descriptors.SerialDescriptor

class a_2(serialName: String) {

    val a: String = serialName
    val b = ArrayList<String>()
    val c = HashSet<String>()
    val d = ArrayList<SerialDescriptor>()
    val e = ArrayList<List<Annotation>>()
    val f = ArrayList<Boolean>()

    companion object {
        @JvmStatic
        fun a(builder: a_2, name: String, descriptor: SerialDescriptor) {
            // A duplicate name throws before anything is appended, so the builder stays unchanged.
            require(builder.c.add(name)) { "Element with name '$name' is already registered in ${builder.a}" }

            // These four lists stay parallel: index n describes the nth element in each.
            builder.b += name
            builder.d += descriptor
            builder.e.add(emptyList())
            builder.f += false
        }
    }

}
