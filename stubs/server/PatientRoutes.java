package server;

/** The backend stand-in's routes for the patient calls (see ../shared/reference/api.md). */
final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register(BackendServer server) {
    }
}
