/*
 * Stand-in for the LINE login SDK (com.linecorp.linesdk): there is no LINE app or server here.
 * A login comes back from the login screen as a result intent; a successful one is kept in this
 * process for its channel until logout.
 */
package com.linecorp.linesdk;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The logins kept in this process, one per channel id.
 */
public class LoginStore {
    private static final Map<String, LoginStore> BY_CHANNEL = Collections.synchronizedMap(new HashMap<>());

    public final LineCredential credential;
    public final LineProfile profile;

    private LoginStore(LineCredential credential, LineProfile profile) {
        this.credential = credential;
        this.profile = profile;
    }

    public static void put(String channelId, LineCredential credential, LineProfile profile) {
        BY_CHANNEL.put(channelId, new LoginStore(credential, profile));
    }

    public static LoginStore get(String channelId) {
        return BY_CHANNEL.get(channelId);
    }

    public static void remove(String channelId) {
        BY_CHANNEL.remove(channelId);
    }
}
