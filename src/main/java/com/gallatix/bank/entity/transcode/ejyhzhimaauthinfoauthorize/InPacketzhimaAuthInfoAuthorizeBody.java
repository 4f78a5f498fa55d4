/*
 * Response body for zhimaAuthInfoAuthorize with two string fields, isAuth and zmAuthURL, both read
 * through getters only.
 */
package com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize;

public class InPacketzhimaAuthInfoAuthorizeBody {

    private String isAuth;
    private String zmAuthURL;

    public String getIsAuth() {
        return isAuth;
    }

    public String getZmAuthURL() {
        return zmAuthURL;
    }
}
