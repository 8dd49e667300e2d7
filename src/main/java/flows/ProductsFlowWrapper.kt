package flows

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map

/**
 * The owned products out of the given ones: each id while the user owns it, null otherwise.
 */
class ProductsFlowWrapper(owned: Map<String, Flow<Boolean>>) :
    Flow<List<String?>> by combine(owned.map { (id, flow) -> flow.map { if (it) id else null } }, { it.toList() })
