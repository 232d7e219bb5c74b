package server;

/** The backend stand-in's routes for the event calls (see ../shared/reference/api.md). */
final class EventRoutes {

    private EventRoutes() {
    }

    static void register(BackendServer server) {
    }
}
