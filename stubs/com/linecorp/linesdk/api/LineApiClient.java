/*
 * Stand-in for the LINE login SDK (com.linecorp.linesdk): there is no LINE app or server here.
 * A login comes back from the login screen as a result intent; a successful one is kept in this
 * process for its channel until logout.
 */
package com.linecorp.linesdk.api;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiResponse;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.LoginStore;

public class LineApiClient {
    private final String channelId;

    LineApiClient(String channelId) {
        this.channelId = channelId;
    }

    private <R> LineApiResponse<R> answer(R data) {
        return new LineApiResponse<>(data == null ? LineApiResponseCode.INTERNAL_ERROR : LineApiResponseCode.SUCCESS, data);
    }

    /**
     * Only looks up the kept login; the SDK checks the token with the LINE server.
     */
    public LineApiResponse<LineCredential> verifyToken() {
        LoginStore login = LoginStore.get(channelId);
        return answer(login == null ? null : login.credential);
    }

    public LineApiResponse<LineAccessToken> getCurrentAccessToken() {
        LoginStore login = LoginStore.get(channelId);
        return answer(login == null ? null : login.credential.getAccessToken());
    }

    public LineApiResponse<LineProfile> getProfile() {
        LoginStore login = LoginStore.get(channelId);
        return answer(login == null ? null : login.profile);
    }

    public LineApiResponse<?> logout() {
        LoginStore.remove(channelId);
        return new LineApiResponse<>(LineApiResponseCode.SUCCESS, null);
    }
}
