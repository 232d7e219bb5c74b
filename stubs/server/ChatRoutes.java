package server;

/** The backend stand-in's routes for the chat calls (see ../shared/reference/api.md). */
final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(BackendServer server) {
    }
}
