/*
 * Stand-in for the LINE login SDK (com.linecorp.linesdk): there is no LINE app or server here.
 * A login comes back from the login screen as a result intent; a successful one is kept in this
 * process for its channel until logout.
 */
package com.linecorp.linesdk;

public class LineApiError {
    private final String message;

    public LineApiError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "LineApiError: " + message;
    }
}
