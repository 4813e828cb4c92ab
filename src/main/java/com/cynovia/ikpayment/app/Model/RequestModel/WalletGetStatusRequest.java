/*
 * An empty request type with no fields; an instance carries no data.
 */
package com.cynovia.ikpayment.app.Model.RequestModel;

public class WalletGetStatusRequest {
}
