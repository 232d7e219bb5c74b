package server;

/** The backend stand-in's routes for the case calls (see ../shared/reference/api.md). */
final class CaseRoutes {

    private CaseRoutes() {
    }

    static void register(BackendServer server) {
    }
}
