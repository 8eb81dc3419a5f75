/*
 * Holds a token reply: an int status code, a message, and an AuthTokenBean with the access and
 * refresh tokens, their lifetime and the client, project, user and software identifiers. Getters
 * only; missing strings stay null, missing ints 0.
 */
package com.apps.tv.launcher.minor.bean;

/**
 * Reply of token registration and refresh; code 0 means success.
 */
public class TokenResultBean {
    private int code;
    private String msg;
    private AuthTokenBean authToken;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public AuthTokenBean getAuthToken() {
        return authToken;
    }

    public static class AuthTokenBean {
        private String accessToken;
        private String refreshToken;
        /**
         * An int, so an absent lifetime reads as 0 rather than null, which a caller cannot tell
         * apart from a lifetime of zero.
         */
        private int expiresSecond;
        private String clientType;
        private String projectId;
        private String userId;
        private String softwareVersion;

        public String getAccessToken() {
            return accessToken;
        }

        public String getRefreshToken() {
            return refreshToken;
        }

        public int getExpiresSecond() {
            return expiresSecond;
        }

        public String getClientType() {
            return clientType;
        }

        public String getProjectId() {
            return projectId;
        }

        public String getUserId() {
            return userId;
        }

        public String getSoftwareVersion() {
            return softwareVersion;
        }
    }
}
