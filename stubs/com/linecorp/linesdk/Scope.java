/*
 * Stand-in for the LINE login SDK (com.linecorp.linesdk): there is no LINE app or server here.
 * A login comes back from the login screen as a result intent; a successful one is kept in this
 * process for its channel until logout.
 */
package com.linecorp.linesdk;

public class Scope {
    public static final Scope PROFILE = new Scope();
}
