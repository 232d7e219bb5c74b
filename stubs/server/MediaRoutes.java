package server;

/** The backend stand-in's routes for the media calls (see ../shared/reference/api.md). */
final class MediaRoutes {

    private MediaRoutes() {
    }

    static void register(BackendServer server) {
    }
}
