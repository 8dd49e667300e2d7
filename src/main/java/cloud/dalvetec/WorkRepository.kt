package cloud.dalvetec

/** The works repository under the name the view models and the component use. */
typealias WorkRepository = KnittingRepository
