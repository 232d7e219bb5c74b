package server;

/** The backend stand-in's routes for the video calls (see ../shared/reference/api.md). */
final class VideoRoutes {

    private VideoRoutes() {
    }

    static void register(BackendServer server) {
    }
}
