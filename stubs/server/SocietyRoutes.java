package server;

/** The backend stand-in's routes for the society calls (see ../shared/reference/api.md). */
final class SocietyRoutes {

    private SocietyRoutes() {
    }

    static void register(BackendServer server) {
    }
}
