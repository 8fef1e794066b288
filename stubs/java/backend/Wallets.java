/*
 * Backend stand-in: the endpoints of this area (see Backend).
 */
package backend;

final class Wallets {
    private Wallets() {
    }

    static void register() {
    }
}
