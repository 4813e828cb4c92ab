/*
 * Declares an empty response type with no fields or methods.
 */
package com.cynovia.ikpayment.app.Model.ResponseModel;

public class WalletChargeResponse {
}
