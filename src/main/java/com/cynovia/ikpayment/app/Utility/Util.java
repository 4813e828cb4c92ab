/*
 * Static helpers for bank card and mobile number input: mapping a card's first six digits to a
 * Bank value or to a drawable icon id, formatting a 16-digit number in groups of four, checking a
 * mobile number, and validating a card number by the Luhn checksum. The methods keep no state.
 * validateCardNumber relies on isNumeric to reject non-digit input before parsing digits.
 * getCardType and getCardIcon each hold their own prefix list, so supporting a new bank means
 * editing both.
 */
package com.cynovia.ikpayment.app.Utility;

import com.cynovia.ikpayment.app.Enums.Bank;
import com.cynovia.ikpayment.app.R;

public class Util {

    /**
     * There is no state to set up; every method is static and can be called without an instance.
     */
    public Util() {
    }

    /**
     * Reads only the first six characters, so input shorter than six throws
     * StringIndexOutOfBoundsException. Prefixes are tested in order and the first match wins:
     * 627353 and 585983 both give TejaratBank, 504706 and 628157 both give
     * TosseheFinancialInstitution, and any other prefix gives Sayer. A dashed number such as
     * "5028-06..." yields the prefix "5028-0", matches nothing and also gives Sayer.
     */
    public static Bank getCardType(String cardNumber) {
        String sixFirstDigit = cardNumber.substring(0, 6);
        return (sixFirstDigit.equals("502806")) ? Bank.ShahrBank :
                (sixFirstDigit.equals("502908")) ? Bank.TossehTaavonBank :
                        (sixFirstDigit.equals("502838")) ? Bank.DeyBank :
                                (sixFirstDigit.equals("589210")) ? Bank.SepahBank :
                                        (sixFirstDigit.equals("589463")) ? Bank.RefahBank :
                                                (sixFirstDigit.equals("603769")) ? Bank.SaderateIranBank :
                                                        (sixFirstDigit.equals("603770")) ? Bank.KeshavarziBank :
                                                                (sixFirstDigit.equals("603799")) ? Bank.MelliBank :
                                                                        (sixFirstDigit.equals("610433")) ? Bank.MellatBank :
                                                                                (sixFirstDigit.equals("621986")) ? Bank.SamanBank :
                                                                                        (sixFirstDigit.equals("636214")) ? Bank.AyandehBank :
                                                                                                (sixFirstDigit.equals("622106")) ? Bank.ParsiyanBank :
                                                                                                        (sixFirstDigit.equals("627353") || sixFirstDigit.equals("585983")) ? Bank.TejaratBank :
                                                                                                                (sixFirstDigit.equals("627381")) ? Bank.AnsarBank :
                                                                                                                        (sixFirstDigit.equals("627412")) ? Bank.EghtesadeNovinBank :
                                                                                                                                (sixFirstDigit.equals("627488")) ? Bank.KarafarinBank :
                                                                                                                                        (sixFirstDigit.equals("627648")) ? Bank.TesseheSaderatBank :
                                                                                                                                                (sixFirstDigit.equals("627760")) ? Bank.PostBankeIranBank :
                                                                                                                                                        (sixFirstDigit.equals("627961")) ? Bank.SanatoMaadanBank :
                                                                                                                                                                (sixFirstDigit.equals("628023")) ? Bank.MaskanBank :
                                                                                                                                                                        (sixFirstDigit.equals("639346")) ? Bank.SinaBank :
                                                                                                                                                                                (sixFirstDigit.equals("639347")) ? Bank.PasargardBank :
                                                                                                                                                                                        (sixFirstDigit.equals("639637")) ? Bank.SarmayeBank :
                                                                                                                                                                                                (sixFirstDigit.equals("504706") || sixFirstDigit.equals("628157")) ? Bank.TosseheFinancialInstitution :
                                                                                                                                                                                                        (sixFirstDigit.equals("606373")) ? Bank.MehreIranFinancialInstitution :
                                                                                                                                                                                                                (sixFirstDigit.equals("505426")) ? Bank.GardeshGariBank :
                                                                                                                                                                                                                        (sixFirstDigit.equals("505785")) ? Bank.IranZaminBank : Bank.Sayer;
    }

    /**
     * Starts from the tosseh saderat icon and overwrites it on a prefix match. Only two prefixes
     * keep that default: 627648, whose branch is empty, and 628157, which skips the final nested
     * block. Any prefix not listed reaches the innermost else and returns 0, the value Android
     * reserves for no resource. As in getCardType, input shorter than six characters throws.
     */
    public static int getCardIcon(String cardNumber) {
        int iconId = R.drawable.tosseh_saderat_finacial;
        String sixFirstDigit = cardNumber.substring(0, 6);
        if (sixFirstDigit.equals("502806") || sixFirstDigit.equals("504706")) {
            iconId = R.drawable.shahr_bank;
        } else if (sixFirstDigit.equals("502908")) {
            iconId = R.drawable.tosseh_taavon_bank;
        } else if (sixFirstDigit.equals("502838")) {
            iconId = R.drawable.dey_bank;
        } else if (sixFirstDigit.equals("589210")) {
            iconId = R.drawable.sepah_bank;
        } else if (sixFirstDigit.equals("589463")) {
            iconId = R.drawable.refah_bank;
        } else if (sixFirstDigit.equals("603769")) {
            iconId = R.drawable.saderate_iran_bank;
        } else if (sixFirstDigit.equals("603770")) {
            iconId = R.drawable.keshavarzi_bank;
        } else if (sixFirstDigit.equals("603799")) {
            iconId = R.drawable.melli_bank;
        } else if (sixFirstDigit.equals("610433")) {
            iconId = R.drawable.mellat_bank;
        } else if (sixFirstDigit.equals("621986")) {
            iconId = R.drawable.saman_bank;
        } else if (sixFirstDigit.equals("621986") || sixFirstDigit.equals("636214")) {
            iconId = R.drawable.ayandeh_bank;
        } else if (sixFirstDigit.equals("622106")) {
            iconId = R.drawable.parsiyan_bank;
        } else if (sixFirstDigit.equals("627353") || sixFirstDigit.equals("585983")) {
            iconId = R.drawable.tejarat_bank;
        } else if (sixFirstDigit.equals("627381")) {
            iconId = R.drawable.ansar_bank;
        } else if (sixFirstDigit.equals("627412")) {
            iconId = R.drawable.eghtesade_novin_bank;
        } else if (sixFirstDigit.equals("627488")) {
            iconId = R.drawable.karafarin_bank;
        } else if (sixFirstDigit.equals("627648")) {
            // keeps the default tosseh saderat icon
        } else if (sixFirstDigit.equals("627760")) {
            iconId = R.drawable.post_iran_bank;
        } else if (sixFirstDigit.equals("627961")) {
            iconId = R.drawable.sanato_maadan_bank;
        } else if (sixFirstDigit.equals("628023")) {
            iconId = R.drawable.maskan_bank;
        } else if (sixFirstDigit.equals("639346")) {
            iconId = R.drawable.sina_bank;
        } else if (sixFirstDigit.equals("639347") || sixFirstDigit.equals("502229")) {
            iconId = R.drawable.pasargad_bank;
        } else if (sixFirstDigit.equals("639637")) {
            iconId = R.drawable.sarmaye_bank;
        } else if (!sixFirstDigit.equals("628157")) {
            if (sixFirstDigit.equals("606373")) {
                iconId = R.drawable.mehre_iran_financial_institution;
            } else if (sixFirstDigit.equals("505426")) {
                iconId = R.drawable.gardeshgari_bank;
            } else if (sixFirstDigit.equals("505785")) {
                iconId = R.drawable.iran_zamin_bank;
            } else if (sixFirstDigit.equals("505801")) {
                iconId = R.drawable.kosar_bank;
            } else if (sixFirstDigit.equals("639599")) {
                iconId = R.drawable.ghavamin_bank;
            } else {
                iconId = 0;
            }
        }

        return iconId;
    }

    /**
     * Only a string of exactly 16 characters is grouped: "1234567812345678" becomes
     * "1234-5678-1234-5678". Any other length, including an already dashed 19-character string,
     * returns the fixed zeroed mask instead. Characters are not checked to be digits.
     */
    public static String getInCardFormat(String cardNumber) {
        return cardNumber.length() == 16 ? cardNumber.substring(0, 4) + "-" + cardNumber.substring(4, 8) + "-" + cardNumber.substring(8, 12) + "-" + cardNumber.substring(12, 16) : "0000-0000-0000-0000";
    }

    public static boolean checkMobileNumber(String mobileNumber) {
        // String.matches must cover the whole string, so only exactly 11 digits beginning with 09
        // pass: "09123456789" is accepted, while "9123456789" and "091234567890" are not. The
        // length check returns false early for short input and does not change the result.
        return mobileNumber.length() < 11 ? false : mobileNumber.matches("^09[0-9]{9}");
    }

    public static boolean validateCardNumber(String cardNumber) {
        // These three prefixes are accepted with no length or checksum test. The check runs on the
        // raw input before dashes are removed, so it needs at least six characters or substring
        // throws.
        if (cardNumber.substring(0, 6).equals("627353") || cardNumber.substring(0, 6).equals("505801") || cardNumber.substring(0, 6).equals("639599")) {
            return true;
        }
        int sum = 0;
        boolean flag = true;
        boolean validated = true;
        // Only dashes are removed, so "1234-5678-1234-5678" is checked as 16 digits. A space or
        // any other separator makes isNumeric fail.
        cardNumber = cardNumber.replace("-", "");
        if (!isNumeric(cardNumber)) {
            validated = false;
        } else if (cardNumber.length() != 16) {
            validated = false;
        } else {
            // Walks from the rightmost digit with flag true there, alternating on each step, so
            // every second digit counting from the right is doubled. Because && short-circuits,
            // the doubling inside the condition runs only when flag is false. A doubled value over
            // 9 is replaced by its digit sum: 7 doubles to 14, and 14 % 10 + 1 gives 5, which
            // equals 1 + 4.
            for (int i = cardNumber.length() - 1; i >= 0; --i) {
                String ch = cardNumber.substring(i, i + 1);
                int digit = Integer.parseInt(ch);
                if (!flag && (digit *= 2) > 9) {
                    digit = digit % 10 + 1;
                }

                sum += digit;
                flag = !flag;
            }

            // The number passes only when the total is a multiple of ten: a total of 60 passes and
            // 61 fails.
            if (sum % 10 != 0) {
                validated = false;
            }
        }

        return validated;
    }

    /**
     * Returns false for null, empty or whitespace-only input, and false at the first character
     * Character.isDigit rejects. Trimming is used only for the emptiness test, so " 123" is false.
     * Character.isDigit also accepts non-ASCII digits such as Persian ones, and Integer.parseInt
     * in validateCardNumber parses those too.
     */
    public static boolean isNumeric(String value) {
        boolean retVal = true;
        if (value != null && value.trim().length() != 0) {
            char[] calClean = value.toCharArray();

            for (char aCalClean : calClean) {
                if (!Character.isDigit(aCalClean)) {
                    retVal = false;
                    break;
                }
            }
        } else {
            retVal = false;
        }

        return retVal;
    }


}
