package app.base

/** Which screen the map shows over itself. The ordinals travel in the "mapInterfaceType" extra. */
enum class InterfaceType {
    ALL_INTERFACE,
    MAP_INTERFACE,
    CAR_INTERFACE,
    OVERVIEW_INTERFACE,
    MULTIMODAL_OVERVIEW_INTERFACE,
    CHOOSE_INTERFACE,
    CAMERA_INTERFACE,
    SEARCH_INTERFACE,
    CONGESTION_OVERVIEW_INTERFACE,
    ROUTE_FINDER_INTERFACE,
    ITINERARY_INTERFACE,
    CONGESTION_DETOUR_INTERFACE;

    companion object {
        /** An unknown ordinal gives the plain map. */
        fun fromOrdinal(ordinal: Int): InterfaceType = values().getOrElse(ordinal) { MAP_INTERFACE }
    }
}
