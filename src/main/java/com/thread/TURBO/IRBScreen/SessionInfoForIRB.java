/*
 * Holds a sign-in response as Gson maps it from JSON: top-level success and message strings plus
 * two nested token objects, result and tokenDto, each read through getters after parsing or filled
 * through setters.
 */
package com.thread.TURBO.IRBScreen;

import com.google.gson.annotations.SerializedName;

public class SessionInfoForIRB {
    @SerializedName("success")
    private String success;
    @SerializedName("message")
    private String message;
    LoginResult result;
    TokenDto tokenDto;


    public String getMessage() {
        return message;
    }

    public LoginResult getResult() {
        return result;
    }

    public String getSuccess() {
        return success;
    }

    public TokenDto getTokenDto() {
        return tokenDto;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(LoginResult result) {
        this.result = result;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public void setTokenDto(TokenDto tokenDto) {
        this.tokenDto = tokenDto;
    }

    /**
     * LoginResult and TokenDto map the same three keys, but only token has a getter, so
     * refreshToken and userProfile are never readable from outside.
     */
    public class LoginResult{
        @SerializedName("token")
        private String token;
        @SerializedName("refreshToken")
        private String refreshToken;
        @SerializedName("userProfile")
        private String userProfile;

        public String getToken() {
            return token;
        }
    }

    public class TokenDto{
        @SerializedName("token")
        private String token;
        @SerializedName("refreshToken")
        private String refreshToken;
        @SerializedName("userProfile")
        private String userProfile;

        public String getToken() {
            return token;
        }
    }

}
