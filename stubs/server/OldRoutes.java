package server;

/** The backend stand-in's routes for the old calls (see ../shared/reference/api.md). */
final class OldRoutes {

    private OldRoutes() {
    }

    static void register(BackendServer server) {
    }
}
