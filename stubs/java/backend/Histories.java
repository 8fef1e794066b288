/*
 * Backend stand-in: the endpoints of this area (see Backend).
 */
package backend;

final class Histories {
    private Histories() {
    }

    static void register() {
    }
}
