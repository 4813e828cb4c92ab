/*
 * Base for the SOAP clients: holds the endpoint, namespace and action prefix that subclasses
 * extend with their method name, and creates the shared Encryption, so every subclass constructor
 * inherits its crypto exceptions.
 */
package com.cynovia.ikpayment.app.WebService.Base;

import com.cynovia.ikpayment.app.WebService.Security.Encryption;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

public class BaseService {

    protected String url = "http://ussdws.payment.example/MobileApp.svc";
    protected String NAMESPACE = "http://tempuri.org/";
    protected String SOAP_ACTION_PART_ONE = "http://tempuri.org/IMobileApp/";
    protected Encryption encryption;


    public BaseService() throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        encryption = new Encryption();
    }

}
