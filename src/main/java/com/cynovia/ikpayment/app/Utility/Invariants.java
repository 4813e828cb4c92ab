/*
 * Holds process-wide static state shared across the app: fixed app credentials and a version set
 * during class initialization, connection and display settings, and one slot per request or
 * response model, so that one step can store a result and a later step can read it. Every field is
 * public and static and is read or written directly, with no synchronization in the shown code.
 * nullingAll resets the per-flow slots to their starting values between flows and leaves
 * configuration and a few user-level values in place.
 */
package com.cynovia.ikpayment.app.Utility;

import com.cynovia.ikpayment.app.Enums.ServiceType;
import com.cynovia.ikpayment.app.Model.Charge3g4gRequestModel;
import com.cynovia.ikpayment.app.Model.ErrorModel;
import com.cynovia.ikpayment.app.Model.History;
import com.cynovia.ikpayment.app.Model.MImage;
import com.cynovia.ikpayment.app.Model.RequestModel.BalanceRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.CharityRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.FestivalPrizeRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.PayBillRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.PayMobilePhoneBillRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.PayMobilePhoneBillResponse;
import com.cynovia.ikpayment.app.Model.RequestModel.PaymentRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.ProfileRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.TopUpRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletChargeRequest;
import com.cynovia.ikpayment.app.Model.RequestModel.WalletEnablePinRequest;
import com.cynovia.ikpayment.app.Model.ResponseModel.ActiveServicesResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.BalanceResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.Charge3g4gResponseModel;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityListResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.CharityResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.ClubGetJournalResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.ExchangeClubScoreResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.FestivalPrizeResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.Get3g4gServiceResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetClubInformationResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetLastVersionResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetMobilePhoneBillResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.GetNewPrivateMessagesResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.PayBillResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.PaymentResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.RegisterPhoneNumberResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.TopupResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletChargeResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletGetStatusResponse;
import com.cynovia.ikpayment.app.Model.ResponseModel.WalletPinResponse;

import java.util.ArrayList;

/**
 * All members are static, so one copy exists for the life of the loaded class and every reader
 * sees the last value written by any caller.
 */
public class Invariants {

    /**
     * serviceType and registrationCode are not touched by nullingAll, so they keep their values
     * across resets.
     */
    public static ServiceType serviceType;
    public static String registrationCode;

    static {
        // These assignments run during class initialization, before any static method here can
        // run. Java allows a simple assignment to a static field declared further down. Static
        // initializers run in textual order, so an initializer added to the declarations below
        // would overwrite these values.
        appUserName = "mpos_ussd_app";
        appPassword = "YOUR_APP_PASSWORD";

        version = "2.2";
    }

    /**
     * Set only in the static block above; nullingAll leaves all three untouched.
     */
    public static String appUserName;
    public static String appPassword;
    public static String version;
    /**
     * Connection settings held as mutable statics; nullingAll does not reset them.
     */
    public static String ftpHost = "203.0.113.10";
    public static int ftpPort = 21;
    public static String wallet_name = "wallet";
    /**
     * Display form of the wallet name in Persian script, kept beside the Latin-script wallet_name.
     */
    public static String fa_wallet_name = "پی پات";
    /**
     * Null means no scanned value is held; nullingAll sets both back to null.
     */
    public static String barcodeBillId = null;
    public static String barcodePayId = null;
    public static String phoneNumber;
    /**
     * Unlike phoneNumber, these two are not cleared by nullingAll, so a registration number
     * survives a reset.
     */
    public static String registerPhoneNumber = null;
    public static String registerFriendPhoneNumber = null;
    public static Get3g4gServiceResponse get3g4gServiceResponse = null;
    public static Charge3g4gRequestModel charge3g4gRequestModel = null;
    public static Charge3g4gResponseModel charge3g4gResponseModel = null;
    /**
     * Starts as an empty string rather than null, and nullingAll restores the same empty value, so
     * it stays non-null unless a caller assigns null.
     */
    public static String internetPlanName = "";
    /**
     * Neither festival prize slot is cleared by nullingAll, so a previous request and response
     * remain after a reset.
     */
    public static FestivalPrizeRequest festivalPrizeRequest;
    public static FestivalPrizeResponse festivalPrizeResponse;
    public static BalanceRequest balanceRequest = null;
    public static BalanceResponse balanceResponse = null;
    /**
     * Not reset by nullingAll, unlike the bill request and response slots below it.
     */
    public static String mobilePhoneNumberToPayTheBill;
    public static GetMobilePhoneBillResponse getMobilePhoneBillResponse = null;
    public static PayMobilePhoneBillRequest payMobilePhoneBillRequest = null;
    public static PayMobilePhoneBillResponse payMobilePhoneBillResponse = null;
    public static TopUpRequest topUpRequest = null;
    public static TopupResponse topUpResponse = null;
    public static CharityListResponse charityListResponse = null;
    /**
     * terminalListResponse and InsuranceListResponse reuse the charity list response type to hold
     * other lists.
     */
    public static CharityListResponse terminalListResponse = null;
    public static CharityListResponse InsuranceListResponse = null;
    public static CharityRequest charityRequest = null;
    public static CharityResponse charityResponse = null;
    public static PaymentRequest paymentRequest = null;
    public static PaymentResponse paymentResponse = null;
    public static PayBillRequest payBillRequest = null;
    public static PayBillResponse payBillResponse = null;
    public static WalletGetStatusResponse walletGetStatusResponse = null;
    public static WalletEnablePinRequest walletEnablePinRequest = null;
    public static WalletPinResponse walletPinResponse = null;
    public static ActiveServicesResponse activeServicesResponse = null;
    public static WalletChargeRequest walletChargeRequest = null;
    public static WalletChargeResponse walletChargeResponse = null;
    public static GetClubInformationResponse getClubInformationResponse = null;
    public static ExchangeClubScoreResponse exchangeClubScoreResponse = null;
    /**
     * Not reset by nullingAll.
     */
    public static String codes;
    /**
     * Created eagerly, and nullingAll replaces it with a fresh instance rather than null, so it
     * starts and stays non-null after resets unless a caller assigns null.
     */
    public static ClubGetJournalResponse clubGetJournalResponse = new ClubGetJournalResponse();
    public static GetLastVersionResponse getLastVersionResponse = null;
    public static RegisterPhoneNumberResponse registerPhoneNumberResponse = null;
    public static GetNewPrivateMessagesResponse getNewPrivateMessagesResponse = null;
    public static ProfileRequest profileRequest = null;
    public static ErrorModel errorModel = null;
    public static boolean isFirstPage = false;
    public static String terminalName = null;
    public static String terminalId = null;
    public static History selectedHistory = null;
    public static boolean isReadedMessage = false;
    /**
     * Defaults to false and is not reset by nullingAll.
     */
    public static boolean isFarsiNeeded;
    /**
     * Starts as null, but nullingAll sets it to "final", so its value before the first reset
     * differs from its value after any reset.
     */
    public static String getMobilePhoneBillType;
    public static ArrayList<MImage> mImageArrayList = null;
    public static String clickedImageAddress = null;

    /**
     * Resets each per-flow slot to its starting value: most become null, the two flags become
     * false, internetPlanName becomes empty and clubGetJournalResponse becomes a new object. It
     * leaves serviceType, registrationCode, the credentials and version, the connection and wallet
     * names, registerPhoneNumber, registerFriendPhoneNumber, the festival prize slots,
     * mobilePhoneNumberToPayTheBill, codes and isFarsiNeeded unchanged. A slot added to the class
     * keeps its old value across flows unless a line for it is added here.
     */
    public static void nullingAll() {
        phoneNumber = null;
        barcodeBillId = null;
        barcodePayId = null;
        balanceRequest = null;
        balanceResponse = null;

        topUpRequest = null;
        topUpResponse = null;

        charityListResponse = null;
        terminalListResponse = null;
        charityRequest = null;
        charityResponse = null;

        paymentRequest = null;
        paymentResponse = null;

        payBillRequest = null;
        payBillResponse = null;

        walletGetStatusResponse = null;
        walletEnablePinRequest = null;
        walletPinResponse = null;

        walletChargeRequest = null;
        walletChargeResponse = null;

        getClubInformationResponse = null;
        exchangeClubScoreResponse = null;
        clubGetJournalResponse = new ClubGetJournalResponse();
        getLastVersionResponse = null;
        registerPhoneNumberResponse = null;
        getNewPrivateMessagesResponse = null;
        profileRequest = null;
        errorModel = null;
        isFirstPage = false;
        terminalName = null;
        terminalId = null;
        selectedHistory = null;
        isReadedMessage = false;
        get3g4gServiceResponse = null;
        charge3g4gRequestModel = null;
        charge3g4gResponseModel = null;
        InsuranceListResponse = null;
        getMobilePhoneBillResponse = null;
        payMobilePhoneBillRequest = null;
        payMobilePhoneBillResponse = null;
        activeServicesResponse = null;
        internetPlanName = "";
        getMobilePhoneBillType = "final";

        mImageArrayList = null;
        clickedImageAddress = null;


    }

}
