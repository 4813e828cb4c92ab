package paymentserver;

import com.cynovia.ikpayment.app.Utility.BillUtil;
import com.cynovia.ikpayment.app.Utility.Invariants;
import com.cynovia.ikpayment.app.WebService.Security.Encryption;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * STAND-IN for the bank's SOAP server (MobileApp.svc), which can't be had here: a plain HTTP server
 * on a free loopback port that answers the app's 29 operations in the SOAP 1.1 form the services
 * parse, from a small in-memory state. Not the real service. start() also points the JVM's HTTP
 * proxy (http.proxyHost/http.proxyPort) at it, so the app's own URL (BaseService.url) reaches it.
 * It must run where the BouncyCastle provider is installed (Robolectric), because the PIN fields
 * are read with the app's own Encryption (DES/ECB/PKCS7Padding). It keeps the money it is told
 * about: a balance per card (OPENING_BALANCE when first seen) and per phone's wallet; each payment
 * takes its amount from the card it names, or from the wallet for the card "wallet".
 */
public class PaymentServer {

    static final String CHARITIES = "1@Mahak$2@Behzisti$3@Red Crescent";
    static final String INSURANCES = "11@Iran Insurance$12@Asia Insurance$13@Dana Insurance";
    static final String TERMINALS = "1001@Kish Mall$1002@Kish Airport Shop$1003@Mir Mohanna Bazaar";
    static final String PLANS = "Daily,301,5000,1GB$Weekly,302,15000,3GB$Monthly,303,50000,10GB"
            + "$Monthly,304,60000,10GB-POSTPAID$ThreeMonths,305,120000,30GB$Annually,306,400000,100GB";
    static final long OPENING_BALANCE = 10000000;
    static final Pattern LEAF = Pattern.compile(
            "<(?:\\w+:)?(\\w+)\\b([^<>]*?)(?:/>|>([^<]*)</(?:\\w+:)?\\1\\s*>)");
    static final Pattern FIRST_IN_BODY = Pattern.compile("<(?:\\w+:)?Body\\b[^>]*>\\s*<(?:\\w+:)?(\\w+)");

    private HttpServer server;
    private final Encryption encryption;
    private final Random random = new Random();
    private String version = Invariants.version;
    private String activeServices = "true;true"; // festival status;ceremony status
    private long tracking = 100000;

    private final Map<String, String> activationCodes = new HashMap<>(); // phone -> SMS code
    private final Map<String, String> registrations = new HashMap<>();   // registration code -> phone
    private final Map<String, String> walletPins = new HashMap<>();      // phone -> PIN (ACTIVE if set)
    private final Map<String, Long> walletBalances = new HashMap<>();   // phone -> wallet balance
    private final Map<String, Long> cardBalances = new HashMap<>();     // card number -> balance
    private final Map<String, String> profiles = new HashMap<>();        // phone -> first$last$email$birthday
    private final Map<String, List<String>> messages = new HashMap<>();  // phone -> msg#date
    private final Map<String, Integer> clubScores = new HashMap<>();
    private final Map<String, List<String>> clubJournals = new HashMap<>(); // phone -> title%score%date

    private PaymentServer() throws Exception {
        encryption = new Encryption();
    }

    /** Starts a server on 127.0.0.1 and a free port, and sets http.proxyHost/http.proxyPort to it. */
    public static PaymentServer start() throws Exception {
        PaymentServer s = new PaymentServer();
        s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        s.server.createContext("/", s::handle);
        s.server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(s.getPort()));
        return s;
    }

    /** Stops the server; the proxy properties stay, so the app then finds no server there. */
    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The activation code the SMS would carry after RegisterPhoneNumber for this phone number. */
    public synchronized String getActivationCode(String phoneNumber) {
        return activationCodes.get(phoneNumber);
    }

    /** The version GetLatestVersionInformation answers. */
    public synchronized void setVersion(String version) {
        this.version = version;
    }

    /** The statuses GetActiveServices answers, "festival;ceremony", e.g. "false;true". */
    public synchronized void setActiveServices(String activeServices) {
        this.activeServices = activeServices;
    }

    /** Queues a private message for the phone number, as the bank would send one. */
    public synchronized void addMessage(String phoneNumber, String message) {
        messages.computeIfAbsent(phoneNumber, k -> new ArrayList<>()).add(message + "#" + persianNow());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String op = exchange.getRequestHeaders().getFirst("SOAPAction");
        op = op == null ? "" : op.replace("\"", "").substring(op.replace("\"", "").lastIndexOf('/') + 1);
        Matcher first = FIRST_IN_BODY.matcher(body);
        if (op.isEmpty() && first.find())
            op = first.group(1);
        Map<String, String> p = new HashMap<>();
        Matcher m = LEAF.matcher(body);
        while (m.find())
            p.put(m.group(1), m.group(3) == null ? null : unescape(m.group(3)));
        String reply;
        int status = 200;
        try {
            reply = answer(op, p);
        } catch (Exception e) {
            reply = result(op, 100, "Invalid request: " + e, "-1");
        }
        if (reply == null) {
            status = 500;
            reply = envelope("<soap:Fault><faultcode>soap:Client</faultcode><faultstring>Unknown operation "
                    + escape(op) + "</faultstring></soap:Fault>");
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    private synchronized String answer(String op, Map<String, String> p) throws Exception {
        String phone = p.get("phoneNumber");
        switch (op) {
            case "RegisterPhoneNumber":
                activationCodes.put(phone, String.format("%05d", random.nextInt(100000)));
                return bare(op, "true");
            case "CheckAuthenticationCode":
                if (phone == null || !activationCodes.containsKey(phone) || !activationCodes.get(phone).equals(p.get("code")))
                    return bare(op, null);
                String registrationCode = UUID.randomUUID().toString().replace("-", "");
                registrations.put(registrationCode, phone);
                messages.computeIfAbsent(phone, k -> new ArrayList<>()).add("Welcome to IK Payment#" + persianNow());
                return bare(op, registrationCode);
            case "Get3g4gServices":
                return ok(op, "OK", PLANS);
            case "GetMobilePhoneBill":
                long bill = (Math.floorMod(String.valueOf(phone).hashCode(), 90) + 10) * 1000L;
                return ok(op, "OK", String.valueOf("midterm".equals(p.get("type")) ? bill / 2 : bill));
            case "GetActiveServices":
                return ok(op, "OK", activeServices);
            case "GetLatestVersionInformation":
                return ok(op, version, "http://ussdws.payment.example/ikpayment.apk");
        }
        // every other operation carries the registration code that CheckAuthenticationCode issued
        if (!p.containsKey("registrationCode"))
            return null;
        phone = registrations.get(p.get("registrationCode"));
        if (phone == null)
            return result(op, 5, "Unknown registration code", "-1");
        if (op.endsWith("UserInformation") && !phone.equals(p.get("phoneNumber")))
            return result(op, 6, "Phone number does not match the registration", "-1");
        switch (op) {
            case "Balance":
                return result(op, 12, "Balance of card " + p.get("cardNumber") + ": "
                        + balance(p.get("cardNumber"), phone) + " Rial", "-1");
            case "Topup":
            case "Charge3g4g":
            case "Charity":
            case "Pay":
            case "PayBill":
            case "PayMobilePhoneBill":
                String refused = take(op, p.get("cardNumber"), phone, op.equals("PayBill")
                        ? new BillUtil(p.get("billId"), p.get("paymentId")).getAmount() : Long.parseLong(p.get("amount")));
                if (refused != null)
                    return refused;
                String track = String.valueOf(++tracking);
                clubScores.merge(phone, 10, Integer::sum);
                clubJournals.computeIfAbsent(phone, k -> new ArrayList<>()).add(0, op + "%10%" + persianNow());
                return ok(op, "Transaction successful", track);
            case "ConfirmPay":
                return ok(op, "Payment confirmed", p.get("referenceNumber"));
            case "GetCharityList":
                return ok(op, "OK", CHARITIES);
            case "GetInsuranceList":
                return ok(op, "OK", INSURANCES);
            case "GetTerminalList":
                return ok(op, "OK", TERMINALS);
            case "WalletGetStatus":
                return ok(op, "OK", (walletPins.containsKey(phone) ? "ACTIVE" : "INACTIVE")
                        + "$" + walletBalances.getOrDefault(phone, 0L));
            case "WalletCharge":
                refused = take(op, p.get("cardNumber"), phone, Long.parseLong(p.get("amount")));
                if (refused != null)
                    return refused;
                long balance = walletBalances.merge(phone, Long.parseLong(p.get("amount")), Long::sum);
                return ok(op, "Wallet charged, balance " + balance + " Rial", String.valueOf(++tracking));
            case "WalletEnablePin":
                if (walletPins.containsKey(phone))
                    return result(op, 21, "Wallet PIN is already enabled", "-1");
                walletPins.put(phone, decrypt(p.get("pin")));
                return ok(op, "Wallet PIN enabled", "ACTIVE");
            case "WalletDisablePin":
            case "WalletChangePin":
                String oldPin = decrypt(p.get("oldPin"));
                if (!oldPin.equals(walletPins.get(phone)))
                    return result(op, 22, "Wrong wallet PIN", "-1");
                if (op.equals("WalletDisablePin"))
                    walletPins.remove(phone);
                else
                    walletPins.put(phone, decrypt(p.get("newPin")));
                return ok(op, op.equals("WalletDisablePin") ? "Wallet PIN disabled" : "Wallet PIN changed",
                        walletPins.containsKey(phone) ? "ACTIVE" : "INACTIVE");
            case "CheckFestivalCodes":
                int codes = decrypt(p.get("codes")).split("-").length;
                return ok(op, codes + " festival codes registered for the prize draw", String.valueOf(++tracking));
            case "GetNewPrivateMessages":
                List<String> queued = messages.remove(phone);
                return ok(op, "OK", queued == null ? "-" : String.join("$", queued));
            case "GetUserInformation":
                return ok(op, phone + "$" + profiles.getOrDefault(phone, "$$$"), "-1");
            case "SaveUserInformation":
                profiles.put(phone, p.get("firstName") + "$" + p.get("lastName") + "$" + p.get("email")
                        + "$" + p.get("birthday"));
                return ok(op, "Profile saved", "-1");
            case "ClubGetInformation":
                int score = clubScores.getOrDefault(phone, 0);
                return ok(op, "Your club score is " + score, String.valueOf(score));
            case "ClubGetJournal":
                List<String> journal = clubJournals.getOrDefault(phone, new ArrayList<>());
                int from = Math.min(Integer.parseInt(p.get("offset")), journal.size());
                int to = Math.min(from + Integer.parseInt(p.get("count")), journal.size());
                return ok(op, "OK", journal.size() + "@" + String.join("$", journal.subList(from, to)));
            case "ExchangeClubScore":
                Integer exchanged = clubScores.remove(phone);
                return ok(op, (exchanged == null ? 0 : exchanged) + " club points exchanged", String.valueOf(++tracking));
        }
        return null;
    }

    /** The balance of the card, or of the phone's wallet when the card is "wallet". */
    private long balance(String card, String phone) {
        return Invariants.wallet_name.equals(card) ? walletBalances.getOrDefault(phone, 0L)
                : cardBalances.getOrDefault(card, OPENING_BALANCE);
    }

    /** Takes the amount from the card or wallet; null when done, else the refusal, with nothing changed. */
    private String take(String op, String card, String phone, long amount) {
        long balance = balance(card, phone);
        boolean wallet = Invariants.wallet_name.equals(card);
        if (balance < amount)
            return result(op, 51, "Insufficient funds: the " + (wallet ? "wallet" : "card " + card) + " holds "
                    + balance + " Rial, less than " + amount + " Rial", "-1");
        if (wallet)
            walletBalances.put(phone, balance - amount);
        else
            cardBalances.put(card, balance - amount);
        return null;
    }

    private String decrypt(String hex) throws Exception {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return new String(encryption.decryptInByte1(bytes), StandardCharsets.UTF_8);
    }

    private String ok(String op, String description, String additionalData) {
        return result(op, 0, description, additionalData);
    }

    private String result(String op, int code, String description, String additionalData) {
        return envelope("<" + op + "Response xmlns=\"http://tempuri.org/\"><" + op + "Result>"
                + "<Code>" + code + "</Code><Description>" + escape(description) + "</Description>"
                + "<AdditionalData>" + escape(additionalData) + "</AdditionalData>"
                + "<PersianDateTime>" + persianNow() + "</PersianDateTime></" + op + "Result></" + op + "Response>");
    }

    /** A reply whose result is a bare value, or nil when value is null. */
    private String bare(String op, String value) {
        return envelope("<" + op + "Response xmlns=\"http://tempuri.org/\">" + (value == null
                ? "<" + op + "Result xsi:nil=\"true\"/>"
                : "<" + op + "Result>" + escape(value) + "</" + op + "Result>") + "</" + op + "Response>");
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
                + " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"><soap:Body>"
                + content + "</soap:Body></soap:Envelope>";
    }

    private static String escape(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String unescape(String s) {
        return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'")
                .replace("&amp;", "&");
    }

    /** Now in the Persian (Jalali) calendar, yyyy/MM/dd HH:mm. */
    static String persianNow() {
        LocalDateTime now = LocalDateTime.now();
        int[] monthStart = {0, 31, 59, 90, 120, 151, 181, 212, 243, 273, 304, 334};
        int gy = now.getYear(), gm = now.getMonthValue();
        int gy2 = gm > 2 ? gy + 1 : gy;
        long days = 355666 + 365L * gy + (gy2 + 3) / 4 - (gy2 + 99) / 100 + (gy2 + 399) / 400
                + now.getDayOfMonth() + monthStart[gm - 1];
        long jy = -1595 + 33 * (days / 12053);
        days %= 12053;
        jy += 4 * (days / 1461);
        days %= 1461;
        if (days > 365) {
            jy += (days - 1) / 365;
            days = (days - 1) % 365;
        }
        long jm = days < 186 ? 1 + days / 31 : 7 + (days - 186) / 30;
        long jd = days < 186 ? 1 + days % 31 : 1 + (days - 186) % 30;
        return String.format("%d/%02d/%02d %02d:%02d", jy, jm, jd, now.getHour(), now.getMinute());
    }
}
