package N8

import kotlinx.serialization.descriptors.SerialDescriptor

class ClassSerialDescriptorBuilder(val serialName: String) {

    val elementNames = ArrayList<String>()
    val uniqueNames = HashSet<String>()
    val elementDescriptors = ArrayList<SerialDescriptor>()
    val elementAnnotations = ArrayList<List<Annotation>>()
    val elementOptionality = ArrayList<Boolean>()

    companion object {
        @JvmStatic
        fun element(builder: ClassSerialDescriptorBuilder, name: String, descriptor: SerialDescriptor) {
            // A duplicate name throws before anything is appended, so the builder stays unchanged.
            require(builder.uniqueNames.add(name)) { "Element with name '$name' is already registered in ${builder.serialName}" }

            // These four lists stay parallel: index n describes the nth element in each.
            builder.elementNames += name
            builder.elementDescriptors += descriptor
            builder.elementAnnotations.add(emptyList())
            builder.elementOptionality += false
        }
    }

}
