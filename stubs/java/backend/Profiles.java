/*
 * Backend stand-in: the endpoints of this area (see Backend).
 */
package backend;

final class Profiles {
    private Profiles() {
    }

    static void register() {
    }
}
