package com.app.wayo.entities.httpRequest.users;

/**
 * Body of User/LinkFacebookAccount: the Facebook account to tie to the signed-in user.
 */
public class LinkFacebookRequest {

    String AuthToken;
    String FacebookId;
    String FacebookToken;

    public LinkFacebookRequest(String authToken, String facebookId, String facebookToken) {
        AuthToken = authToken;
        FacebookId = facebookId;
        FacebookToken = facebookToken;
    }
}
