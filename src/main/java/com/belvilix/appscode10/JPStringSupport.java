/*
 * Adds nothing, so JSONParseVolley behaves exactly as it does in JArraySupport.
 */
package com.belvilix.appscode10;

/** The same reader as JArraySupport, under the name the profile screens use. */
public class JPStringSupport extends JArraySupport {
    public JPStringSupport(String response) {
        super(response);
    }
}
