/*
 * Carries the outcome of a login: an error code, message and details, plus the user and tokens on
 * success. The constructors fill these from a Gigya response, a REST client response, explicit
 * error values, or a user with tokens.
 */
package tv.accedo.nbcu.loud.models.responses;

import com.gigya.socialize.GSResponse;

import hu.sydator.commons.net.restclient.Response;

import tv.accedo.nbcu.loud.models.assets.User;

public class LoginResponse {

    private int errorCode; // the error code response value.
    private String errorMessage; // the error message response value.
    private String errorDetails; // the error details response value.
    private User user;
    private  String accessToken;
    private  String mediaAccessToken;

    /**
     * True only when errorCode is 0. The user-and-token constructor leaves errorCode at its
     * default of 0, so that result counts as success.
     */
    public boolean isSuccess() {
        return errorCode == 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String getErrorDetails(){
        return errorDetails;
    }

    public User getUser() { return this.user; }

    public String getAccessToken() { return this.accessToken; }

    public String getMediaAccessToken() { return this.mediaAccessToken; }

    public LoginResponse(int errorCode, String errorMessage,String errorDetail){
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetail;
    }

    public LoginResponse(final GSResponse gigyaResponse){
        if(gigyaResponse != null) {
            this.errorCode = gigyaResponse.getErrorCode();
            this.errorMessage = gigyaResponse.getErrorMessage();
            this.errorDetails = gigyaResponse.getErrorDetails();
        } else {
            // A null response gives -1, so isSuccess reports failure; message and details stay
            // null here.
            errorCode = -1;
        }
    }

    public LoginResponse(final Response gigyaResponse){
        if(gigyaResponse != null) {
            this.errorCode = gigyaResponse.getCode();
            // A null text or URL becomes an empty string, so message and details are never null
            // here. Any response code other than 0 makes isSuccess false.
            this.errorMessage = (gigyaResponse.getText() != null? gigyaResponse.getText() : "" );
            this.errorDetails = (gigyaResponse.getUrl() != null? gigyaResponse.getUrl() : "" );
        } else {
            errorCode = -1;
        }
    }
    public LoginResponse(final User user, final String accessToken, final String mediaAccessToken){
        this.user = user;
        this.accessToken = accessToken;
        this.mediaAccessToken = mediaAccessToken;
    }



}
