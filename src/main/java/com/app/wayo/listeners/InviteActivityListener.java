/*
 * Callback interface with one method that receives a Facebook id string.
 */
package com.app.wayo.listeners;

public interface InviteActivityListener {
    /**
     * @param idFacebook
     */
    void onFacebookLogged(String idFacebook);
}
