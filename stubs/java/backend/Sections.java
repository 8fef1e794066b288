/*
 * Backend stand-in: the endpoints of this area (see Backend).
 */
package backend;

final class Sections {
    private Sections() {
    }

    static void register() {
    }
}
