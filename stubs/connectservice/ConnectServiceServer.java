/*
 * Stand-in for the app's account service (ConnectService). A small HTTP server on 127.0.0.1 that does
 * the real work on its own data: it finds and changes users, PINs, SIP accounts, balances, cards, auto
 * refill settings, speed dials, upsells and SMS codes in memory, and serves access numbers, rates,
 * promotions and push notifications. The data is loaded fresh from the data file at each start
 * (system property connectservice.data, default stubs/connectservice/connectservice-data.json) and is
 * never written back. No SMS and no e-mail is actually sent: each SMS code is printed instead. A code
 * is never sent back in a reply: the service checks the code the user typed (confirmationcode).
 *
 * Requests: GET <any path>?operation=...&k=v (URL-encoded UTF-8); values marked "enc" by the app are
 * EncryptHelper (DESede) text and are decrypted before comparing. Replies: Gson JSON of the app's
 * com.prinelio.webservice.data classes; returncode "RP002" is success, "RP001" a failure with a
 * returnmessage.
 */
package connectservice;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.data.AccessNumberObject;
import com.prinelio.webservice.data.AccessNumbersObject;
import com.prinelio.webservice.data.CardObject;
import com.prinelio.webservice.data.MCCCardObject;
import com.prinelio.webservice.data.MCCSpeedDialObject;
import com.prinelio.webservice.data.MCCUserObject;
import com.prinelio.webservice.data.MobileAppPromotionsObject;
import com.prinelio.webservice.data.MobileAppPushNObject;
import com.prinelio.webservice.data.PromotionObject;
import com.prinelio.webservice.data.PushNObject;
import com.prinelio.webservice.data.ResponseObject;
import com.prinelio.webservice.data.SipAccount;
import com.prinelio.webservice.data.SmsVerificationResponse;
import com.prinelio.webservice.data.SpeeddialObject;
import com.prinelio.webservice.data.UserUpsellObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ConnectServiceServer {

    public static final String DEFAULT_DATA = "stubs/connectservice/connectservice-data.json";
    public static final String PATH = "/connectservices/ConnectService";
    static final String OK = "RP002";
    static final String FAIL = "RP001";

    // ---- the data, as in the data file ----
    static class Settings {
        String startingBalance = "1.00";
        Map<String, String> promoBonuses = new HashMap<>();
    }

    static class User {
        Integer userID;
        String email, password, firstName, lastName, countryID, phoneCountryCode, phoneNumber;
        List<CardObject> cards = new ArrayList<>();
        List<SpeeddialObject> speedDials = new ArrayList<>();
        List<Upsell> upsells = new ArrayList<>();
        List<String> promoIDs = new ArrayList<>();
    }

    static class Pin {
        String pin;
        Integer userID;
        String balance = "0.00";
        String sipUserName, sipUserPassword;
        boolean autorefillyn;
        String autorefillcreditcard = "", autorefillamount = "", autorefillat = "";

        boolean hasSip() {
            return sipUserName != null && !sipUserName.isEmpty() && sipUserPassword != null && !sipUserPassword.isEmpty();
        }
    }

    static class Upsell {
        Integer mobileAppUserUpsellID, mobileAppUpsellID, promoID;
        String upsellDefinition, upsellImagePath, upsellTargetLink;
        boolean delivered;
    }

    static class Data {
        Settings settings = new Settings();
        List<User> users = new ArrayList<>();
        List<Pin> pins = new ArrayList<>();
        List<PromotionObject> promotions = new ArrayList<>();
        List<PushNObject> pushNotifications = new ArrayList<>();
        List<AccessNumberObject> accessNumbers = new ArrayList<>();
        Map<String, List<String>> rates = new HashMap<>();   // zone -> rate for accessnumbertypeid 1..6
    }

    /** A sign-up waiting for its SMS code. */
    static class Pending {
        String code, firstname, lastname, email, password, countryid, pin;
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final Data data;
    private final Map<String, Pending> signups = new HashMap<>();   // countrycode|phone -> pending sign-up
    private final Map<String, String> pinCodes = new HashMap<>();   // PIN -> SMS code sent for it
    private String lastCode = "";   // the SMS code sent last, for whoever reads the phone (the tests)
    private final HttpServer server;

    private ConnectServiceServer(int port) throws IOException {
        data = load();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static ConnectServiceServer start(int port) {
        try {
            return new ConnectServiceServer(port);
        } catch (IOException e) {
            throw new RuntimeException("ConnectService: cannot start: " + e, e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + getPort() + PATH;
    }

    /** The SMS code sent last ("" before any), as the phone that got it would show it. */
    public synchronized String lastSmsCode() {
        return lastCode;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        ConnectServiceServer s = start(port);
        System.out.println("ConnectService running at " + s.getUrl());
    }

    private Data load() throws IOException {
        String path = System.getProperty("connectservice.data", DEFAULT_DATA);
        Data d = gson.fromJson(new String(Files.readAllBytes(Paths.get(path)), UTF_8), Data.class);
        if (d == null) d = new Data();
        if (d.settings == null) d.settings = new Settings();
        if (d.settings.promoBonuses == null) d.settings.promoBonuses = new HashMap<>();
        if (d.users == null) d.users = new ArrayList<>();
        if (d.pins == null) d.pins = new ArrayList<>();
        if (d.promotions == null) d.promotions = new ArrayList<>();
        if (d.pushNotifications == null) d.pushNotifications = new ArrayList<>();
        if (d.accessNumbers == null) d.accessNumbers = new ArrayList<>();
        if (d.rates == null) d.rates = new HashMap<>();
        for (User u : d.users) {
            if (u.cards == null) u.cards = new ArrayList<>();
            if (u.speedDials == null) u.speedDials = new ArrayList<>();
            if (u.upsells == null) u.upsells = new ArrayList<>();
            if (u.promoIDs == null) u.promoIDs = new ArrayList<>();
        }
        return d;
    }

    // ---- HTTP ----
    private void handle(HttpExchange ex) throws IOException {
        String body;
        try {
            Map<String, String> p = query(ex.getRequestURI().getRawQuery());
            String op = p.getOrDefault("operation", "");
            System.out.println("ConnectService: " + op);
            Object reply;
            synchronized (this) {
                reply = dispatch(op, p);
            }
            body = reply instanceof String ? (String) reply : gson.toJson(reply);
        } catch (Exception e) {
            body = gson.toJson(fail(new ResponseObject(), "Server error: " + e));
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> p = new HashMap<>();
        if (raw == null) return p;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            p.put(URLDecoder.decode(k, UTF_8), URLDecoder.decode(v, UTF_8));
        }
        return p;
    }

    private Object dispatch(String op, Map<String, String> p) {
        switch (op) {
            case "getSipInfoFromLoginInfo": return loginInfo(p);
            case "getSipInfoFromPinNumber": return pinInfo(p);
            case "remindMyPasswordByEmail": return remindPassword(p);
            case "sendSMSVerificationForSignup": return signupSms(p);
            case "createMCCAccountWithDiscountCode": return createAccount(p);
            case "sendSMSVerification": return pinSms(p);
            case "createSIPAccount": return createSip(p);
            case "getBalanceFromSipInfo": return balance(p);
            case "getAccessNumbers": return accessNumbers();
            case "getMCCRateByZone": return rate(p);
            case "getSpeedDialOfUser": return speedDials(p);
            case "getPromotions": return promotions();
            case "getPushNotifications": return pushNotifications();
            case "getUpsellInOrder": return upsell(p);
            case "getCardsOfUser": return cards(p);
            case "getAutoRechargeInfoFromPinNumber": return autoRechargeInfo(p);
            case "activateAutoRechargeForPinNumber": return activateAutoRecharge(p);
            default: return fail(new ResponseObject(), "Unknown operation: " + op);
        }
    }

    // ---- operations ----
    private MCCUserObject loginInfo(Map<String, String> p) {
        User u = login(p);
        if (u == null) return fail(new MCCUserObject(), "Wrong e-mail or password.");
        MCCUserObject r = ok(new MCCUserObject());
        r.mccUserName = enc(u.email);
        r.mccUserPassword = enc(u.password);
        r.userID = u.userID;
        r.firstName = u.firstName;
        r.lastName = u.lastName;
        r.sipaccountlist = new ArrayList<>();
        for (Pin pin : data.pins) {
            if (u.userID.equals(pin.userID)) r.sipaccountlist.add(account(pin, new SipAccount()));
        }
        r.userPhoneNumberVerifiedYN = notEmpty(u.phoneNumber);
        r.verifiedCountryCode = u.phoneCountryCode;
        r.verifiedPhoneNumber = u.phoneNumber;
        return r;
    }

    private SipAccount pinInfo(Map<String, String> p) {
        Pin pin = findPin(dec(p, "pinNumber"));
        return pin == null ? fail(new SipAccount(), "Invalid PIN number.") : account(pin, new SipAccount());
    }

    private ResponseObject remindPassword(Map<String, String> p) {
        User u = userByEmail(dec(p, "email"));
        if (u == null) return fail(new ResponseObject(), "No account with this e-mail address.");
        System.out.println("ConnectService: password reminder for " + u.email + " (no e-mail sent)");
        ResponseObject r = ok(new ResponseObject());
        r.returnmessage = "Your password has been sent to your e-mail address.";
        return r;
    }

    private SmsVerificationResponse signupSms(Map<String, String> p) {
        SmsVerificationResponse r = new SmsVerificationResponse();
        String email = p.getOrDefault("email", "").trim();
        String countryCode = digits(p.get("countrycode"));
        String phone = digits(p.getOrDefault("areacode", "") + p.getOrDefault("phonenumber", ""));
        if (email.isEmpty()) return fail(r, "Please enter your e-mail address.");
        if (phone.isEmpty()) return fail(r, "Please enter your phone number.");
        Pending pd = new Pending();
        if (notEmpty(p.get("pincardno"))) {   // PIN activation
            pd.pin = dec(p, "pincardno");
            Pin pin = findPin(pd.pin);
            if (pin == null) return fail(r, "Invalid PIN number.");
            User owner = userById(pin.userID);
            if (owner != null && !owner.email.equalsIgnoreCase(email)) {
                return fail(r, "This PIN number belongs to another account.");
            }
        } else if (userByEmail(email) != null) {   // new sign-up
            return fail(r, "This e-mail address is already registered.");
        }
        pd.email = email;
        pd.password = dec(p, "password");
        pd.firstname = p.getOrDefault("firstname", "");
        pd.lastname = p.getOrDefault("lastname", "");
        pd.countryid = p.getOrDefault("countryid", "");
        pd.code = sendCode(countryCode, phone);
        signups.put(countryCode + "|" + phone, pd);
        return ok(r);
    }

    private SipAccount createAccount(Map<String, String> p) {
        String countryCode = digits(p.get("countrycode"));
        String phone = digits(p.get("phoneNumber"));
        String key = countryCode + "|" + phone;
        Pending pd = signups.get(key);
        String code = p.getOrDefault("confirmationcode", "").trim();
        if (pd == null || !pd.code.equals(code)) return fail(new SipAccount(), "The confirmation code is not valid.");
        String email = dec(p, "email");
        if (email.isEmpty()) email = pd.email;
        if (!email.equalsIgnoreCase(pd.email)) return fail(new SipAccount(), "The e-mail address does not match the verification.");
        String password = dec(p, "password");
        if (password.isEmpty()) password = pd.password;

        User u;
        Pin pin;
        if (notEmpty(p.get("pincardno"))) {   // PIN activation
            pin = findPin(dec(p, "pincardno"));
            if (pin == null) return fail(new SipAccount(), "Invalid PIN number.");
            u = userByEmail(email);
            if (u != null && pin.userID != null && !pin.userID.equals(u.userID)
                    || u == null && pin.userID != null) {
                return fail(new SipAccount(), "This PIN number belongs to another account.");
            }
            if (u == null) u = newUser(email, password, pd);
            pin.userID = u.userID;
        } else {   // new sign-up
            if (userByEmail(email) != null) return fail(new SipAccount(), "This e-mail address is already registered.");
            u = newUser(email, password, pd);
            pin = new Pin();
            pin.pin = newPinNumber();
            pin.userID = u.userID;
            pin.balance = money(data.settings.startingBalance);
            data.pins.add(pin);
        }
        if (!pin.hasSip()) giveSip(pin);
        if (!notEmpty(u.phoneNumber)) {
            u.phoneCountryCode = countryCode;
            u.phoneNumber = phone;
        }
        String promo = p.getOrDefault("promoid", "").trim();
        if (!promo.isEmpty() && !u.promoIDs.contains(promo)) {
            u.promoIDs.add(promo);
            String bonus = data.settings.promoBonuses.get(promo);
            if (bonus != null) {
                pin.balance = money(new BigDecimal(pin.balance).add(new BigDecimal(bonus)).toPlainString());
                System.out.println("ConnectService: promo " + promo + " bonus " + bonus + " on PIN " + pin.pin);
            }
        }
        signups.remove(key);
        SipAccount r = account(pin, new SipAccount());
        r.mccUserName = enc(u.email);
        return r;
    }

    private SmsVerificationResponse pinSms(Map<String, String> p) {
        SmsVerificationResponse r = new SmsVerificationResponse();
        Pin pin = findPin(dec(p, "pinNumber"));
        if (pin == null) return fail(r, "Invalid PIN number.");
        String phone = digits(p.get("phoneNumber"));
        if (phone.isEmpty()) return fail(r, "Please enter your phone number.");
        String code = sendCode(digits(p.get("countrycode")), phone);
        pinCodes.put(pin.pin, code);
        return ok(r);
    }

    private SipAccount createSip(Map<String, String> p) {
        Pin pin = findPin(dec(p, "pinNumber"));
        if (pin == null) return fail(new SipAccount(), "Invalid PIN number.");
        if (!pinCodes.containsKey(pin.pin)) return fail(new SipAccount(), "Please verify your phone number first.");
        if (!pinCodes.get(pin.pin).equals(p.getOrDefault("confirmationcode", "").trim())) {
            SipAccount r = fail(new SipAccount(), "The confirmation code is not valid.");
            r.mccAccount = enc(pin.pin);   // the PIN is valid, its SIP account is not created
            return r;
        }
        if (!pin.hasSip()) giveSip(pin);
        pinCodes.remove(pin.pin);
        return account(pin, new SipAccount());
    }

    private SipAccount balance(Map<String, String> p) {
        String name = dec(p, "sipuname");
        String password = dec(p, "sippassword");
        for (Pin pin : data.pins) {
            if (pin.hasSip() && pin.sipUserName.equals(name) && pin.sipUserPassword.equals(password)) {
                return account(pin, new SipAccount());
            }
        }
        return fail(new SipAccount(), "Unknown SIP account.");
    }

    private AccessNumbersObject accessNumbers() {
        AccessNumbersObject r = ok(new AccessNumbersObject());
        r.accessnumberlist = new ArrayList<>(data.accessNumbers);
        return r;
    }

    private String rate(Map<String, String> p) {
        String zone = p.getOrDefault("zone", "").trim().toUpperCase();
        String type = p.getOrDefault("accessnumbertypeid", "").trim();
        List<String> rates = data.rates.get(zone);
        String rate = null;
        try {
            int t = Integer.parseInt(type);
            if (rates != null && t >= 1 && t <= rates.size()) rate = rates.get(t - 1);
        } catch (NumberFormatException ignored) {
        }
        JsonObject r = new JsonObject();   // "rate" must be the first field: the app reads the 4th "-piece
        r.addProperty("rate", rate != null ? rate : "N/A");
        r.addProperty("returncode", rate != null ? OK : FAIL);
        r.addProperty("returnmessage", rate != null ? "OK" : "No rate for this zone and access type.");
        r.addProperty("zone", zone);
        r.addProperty("accessnumbertypeid", type);
        return gson.toJson(r);
    }

    private MCCSpeedDialObject speedDials(Map<String, String> p) {
        User u = login(p);
        if (u == null) return fail(new MCCSpeedDialObject(), "Wrong e-mail or password.");
        MCCSpeedDialObject r = ok(new MCCSpeedDialObject());
        r.speeddiallist = new ArrayList<>(u.speedDials);
        return r;
    }

    private MobileAppPromotionsObject promotions() {
        MobileAppPromotionsObject r = ok(new MobileAppPromotionsObject());
        r.promotionslist = new ArrayList<>(data.promotions);
        return r;
    }

    private MobileAppPushNObject pushNotifications() {
        MobileAppPushNObject r = ok(new MobileAppPushNObject());
        r.pushnlist = new ArrayList<>(data.pushNotifications);
        return r;
    }

    private UserUpsellObject upsell(Map<String, String> p) {
        User u = login(p);
        if (u == null) return fail(new UserUpsellObject(), "Wrong e-mail or password.");
        for (Upsell up : u.upsells) {
            if (up.delivered) continue;
            up.delivered = true;
            UserUpsellObject r = ok(new UserUpsellObject());
            r.setMobileAppUserUpsellID(up.mobileAppUserUpsellID);
            r.setMobileAppUpsellID(up.mobileAppUpsellID);
            r.setPromoID(up.promoID);
            r.setUpsellDefinition(up.upsellDefinition);
            r.setUpsellImagePath(up.upsellImagePath);
            r.setUpsellTargetLink(up.upsellTargetLink);
            return r;
        }
        return fail(new UserUpsellObject(), "No upsell pending.");
    }

    private MCCCardObject cards(Map<String, String> p) {
        User u = login(p);
        if (u == null) return fail(new MCCCardObject(), "Wrong e-mail or password.");
        MCCCardObject r = ok(new MCCCardObject());
        r.cardlist = new ArrayList<>(u.cards);
        return r;
    }

    private SipAccount autoRechargeInfo(Map<String, String> p) {
        Pin pin = findPin(dec(p, "pinNumber"));
        return pin == null ? fail(new SipAccount(), "Invalid PIN number.") : account(pin, new SipAccount());
    }

    private ResponseObject activateAutoRecharge(Map<String, String> p) {
        User u = login(p);
        if (u == null) return fail(new ResponseObject(), "Wrong e-mail or password.");
        Pin pin = findPin(dec(p, "pinNumber"));
        if (pin == null || !u.userID.equals(pin.userID)) {
            return fail(new ResponseObject(), "This PIN number does not belong to your account.");
        }
        String cardId = dec(p, "creditcard");
        CardObject card = null;
        for (CardObject c : u.cards) {
            if (String.valueOf(c.cardID).equals(cardId)) card = c;
        }
        if (card == null) return fail(new ResponseObject(), "Unknown credit card.");
        String amount = p.getOrDefault("refillamount", "").replace("$", "").trim();
        String at = p.getOrDefault("refillat", "").replace("$", "").trim();
        if (!positive(amount) || !positive(at)) return fail(new ResponseObject(), "Invalid refill amount.");
        pin.autorefillyn = true;
        pin.autorefillcreditcard = String.valueOf(card.cardID);
        pin.autorefillamount = amount;
        pin.autorefillat = at;
        ResponseObject r = ok(new ResponseObject());
        r.returnmessage = "Auto refill is active.";
        return r;
    }

    // ---- helpers ----
    private <T extends SipAccount> T account(Pin pin, T r) {
        ok(r);
        r.mccAccount = enc(pin.pin);
        r.balance = pin.balance;
        if (pin.hasSip()) {
            r.sipUserName = enc(pin.sipUserName);
            r.sipUserPassword = enc(pin.sipUserPassword);
        }
        User u = userById(pin.userID);
        if (u != null) {
            r.userID = u.userID;
            r.firstName = u.firstName;
            r.lastName = u.lastName;
        }
        r.autorefillyn = pin.autorefillyn;
        r.autorefillcreditcard = pin.autorefillcreditcard;
        r.autorefillamount = pin.autorefillamount;
        r.autorefillat = pin.autorefillat;
        return r;
    }

    private User login(Map<String, String> p) {
        User u = userByEmail(dec(p, "email"));
        String password = dec(p, "password");
        return u != null && !password.isEmpty() && password.equals(u.password) ? u : null;
    }

    private User userByEmail(String email) {
        if (email == null || email.trim().isEmpty()) return null;
        for (User u : data.users) {
            if (u.email != null && u.email.equalsIgnoreCase(email.trim())) return u;
        }
        return null;
    }

    private User userById(Integer id) {
        if (id == null) return null;
        for (User u : data.users) {
            if (id.equals(u.userID)) return u;
        }
        return null;
    }

    private Pin findPin(String number) {
        if (number == null || number.isEmpty()) return null;
        for (Pin pin : data.pins) {
            if (pin.pin.equals(number.trim())) return pin;
        }
        return null;
    }

    private User newUser(String email, String password, Pending pd) {
        User u = new User();
        int id = 0;
        for (User other : data.users) id = Math.max(id, other.userID);
        u.userID = id + 1;
        u.email = email;
        u.password = password;
        u.firstName = pd.firstname;
        u.lastName = pd.lastname;
        u.countryID = pd.countryid;
        data.users.add(u);
        System.out.println("ConnectService: new user " + u.userID + " " + email);
        return u;
    }

    private String newPinNumber() {
        String number;
        do {
            number = (1 + random.nextInt(9)) + String.format("%09d", random.nextInt(1_000_000_000));
        } while (findPin(number) != null);
        return number;
    }

    private void giveSip(Pin pin) {
        pin.sipUserName = "sip" + pin.pin;
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 10; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        pin.sipUserPassword = sb.toString();
        System.out.println("ConnectService: SIP account " + pin.sipUserName + " for PIN " + pin.pin);
    }

    private String sendCode(String countryCode, String phone) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        System.out.println("ConnectService: SMS code " + code + " to +" + countryCode + " " + phone);
        return lastCode = code;
    }

    /** Decrypts an "enc" parameter; "" when missing or not decryptable. */
    private static String dec(Map<String, String> p, String key) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return "";
        return EncryptHelper.decryptTransactionUsingDesEde(v.replace(' ', '+')).trim();   // '+' sent unencoded
    }

    private static String enc(String s) {
        try {
            return EncryptHelper.encryptTransactionUsingDesEde(s == null ? "" : s);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static <T extends ResponseObject> T ok(T r) {
        r.returncode = OK;
        r.returnmessage = "OK";
        return r;
    }

    private static <T extends ResponseObject> T fail(T r, String message) {
        r.returncode = FAIL;
        r.returnmessage = message;
        return r;
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    private static boolean notEmpty(String s) {
        return s != null && !s.trim().isEmpty();
    }

    private static boolean positive(String s) {
        try {
            return new BigDecimal(s).signum() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    private static String money(String s) {
        return new BigDecimal(s).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
