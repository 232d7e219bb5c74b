package server;

/** The backend stand-in's routes for the account calls (see ../shared/reference/api.md). */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
    }
}
