package server;

/** The backend stand-in's routes for the journal calls (see ../shared/reference/api.md). */
final class JournalRoutes {

    private JournalRoutes() {
    }

    static void register(BackendServer server) {
    }
}
