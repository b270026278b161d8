/*
 * Loads the seed JSON into memory and serves it from a JDK HttpServer bound to an ephemeral
 * loopback port, whose port the caller reads to point a proxy at it. Each request is handled under
 * the object's lock: the last path segment picks the route, and query and form-body parameters
 * merge into one case-insensitive map, with the body winning on a repeated name. The route and
 * parameters are then logged, and the request is answered from the shared data, which routes such
 * as registration, reassignment and AddCustomer change in place. When a token parameter is present
 * and does not match the user's stored token, the answer is "99". An unknown route gets 404 "Not
 * found", and a runtime failure gets 200 "Error". Placed calls, sent texts and joined cheque
 * images are kept in public fields for a test to read.
 */
package com.evdelor.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.Consumer;

/**
 * Stand-in for the company's servers, which can't be had here (api-server, service-a, service-b
 * and update-server .example). A JDK HttpServer on 127.0.0.1 that the app reaches through the
 * JVM's HTTP proxy setting; it routes by the last segment of the path and answers as the callers
 * expect, on the data of company-seed.json (beside it), held and changed in memory. The calls and
 * text messages it is asked to place are recorded for the device stand-in to deliver.
 */
public class CompanyServer {

    public final JsonObject data;
    /** Numbers the server rang, newest last. */
    public final List<String> calls = new ArrayList<>();
    /** The device stand-in: told of each number the server rings while the request still runs. */
    public volatile Consumer<String> phone = number -> { };
    /** Text messages sent: {"from", "to", "text"}. */
    public final List<Map<String, String>> sms = new ArrayList<>();
    /** Cheque images joined from UploadCheque parts, by TransactionID. */
    public final Map<String, byte[]> cheques = new HashMap<>();
    /** Every request's URL as it arrived, query included, newest last. */
    public final List<String> urls = new ArrayList<>();
    /** The parameters of every request, by route, newest last. */
    public final Map<String, List<Map<String, String>>> requests = new HashMap<>();
    private final Map<String, StringBuilder> chequeParts = new HashMap<>();
    private final HttpServer server;
    private final Random random = new Random();
    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    public CompanyServer() throws IOException {
        data = JsonParser.parseReader(new InputStreamReader(
                CompanyServer.class.getResourceAsStream("company-seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String route = path.substring(path.lastIndexOf('/') + 1);
        urls.add(exchange.getRequestURI().toString());
        Map<String, String> params = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        readParams(exchange.getRequestURI().getRawQuery(), params);
        readParams(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
        requests.computeIfAbsent(route, r -> new ArrayList<>()).add(new TreeMap<>(params));
        String body;
        try {
            body = answer(route, params);
        } catch (RuntimeException e) {
            body = "Error";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(body.equals("Not found") ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static void readParams(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    private String answer(String route, Map<String, String> p) {
        JsonObject user = userById(first(p, "userid", "callid"));
        // names are matched ignoring case, so "TokenKey" also stands for getTeleCodeReminder's "tokenkey"
        String token = first(p, "tokenKeyPayroll", "tokenkeywbill", "TokenKey", "tokenKeyPayrollWBill");
        if (token != null && (user == null || !token.equals(str(user, "Token")))) {
            return "99";
        }
        switch (route) {
            case "CheckEmailUserPayRoleWB": {
                JsonObject u = find(array("users"), "EmailId", p.get("EmailId"));
                return object("Userid", u == null ? "0" : str(u, "Userid"));
            }
            case "CheckLoginPayRoleWB": {
                JsonObject u = find(array("users"), "EmailId", p.get("EmailId"));
                boolean right = u != null && str(u, "Password").equals(p.get("Password"));
                return object("Mobile", right ? str(u, "Mobile") : "");
            }
            case "RegisterMobilePayRoleWB": {
                if (user == null) {
                    return "Error";
                }
                user.addProperty("Mobile", p.get("Mobile"));
                user.addProperty("CountryCode", p.get("countryCode"));
                user.addProperty("Otp", String.format("%04d", random.nextInt(10000)));
                user.addProperty("Token", newToken());
                JsonObject answer = new JsonObject();
                answer.addProperty("msg", str(user, "Userid"));
                answer.addProperty("otp", str(user, "Otp"));
                answer.addProperty("EmployeeId", str(user, "Mobile"));
                answer.addProperty("StoreId", str(user, "FirstName"));
                answer.addProperty("StoreName", str(user, "LastName"));
                answer.addProperty("StoreLocation", "");
                answer.addProperty("registerId", str(user, "Token"));
                answer.addProperty("role", str(user, "Role"));
                answer.addProperty("responseCode", "0");
                return answer.toString();
            }
            case "VoipCallPayRoleWB":
                if (user != null) {
                    calls.add("+" + str(user, "CountryCode") + str(user, "Mobile"));
                    phone.accept(calls.get(calls.size() - 1));
                }
                return "0";
            case "sendOTPPayRoleWB":
                if (user != null) {
                    Map<String, String> message = new HashMap<>();
                    message.put("from", "MDESKS");
                    message.put("to", str(user, "Mobile"));
                    message.put("text", str(user, "Otp") + " is your Verification Code of Mobile CRM.");
                    sms.add(message);
                }
                return "0";
            case "setVerifyPayRoleWBill":
                if (user == null) {
                    return "0";
                }
                user.addProperty("Token", newToken());
                user.addProperty("Verified", p.get("status"));
                return str(user, "Token");
            case "getTeleCodeReminder":
                return array("telecodes").toString();
            case "UpUserVerify":
                if (user == null) {
                    return "1";
                }
                user.addProperty("MVerify", p.get("m_verify"));
                return "0";
            case "GetLatestApkVersionPayRollWB":
                return data.get("appVersion").toString();
            case "GetInvoiceListsbyUserIdToknprolFilter":
                return bills(p);
            case "GetInvoiceDetailsbyBillSr": {
                JsonObject answer = new JsonObject();
                answer.add("objProductLst", all(array("products"), "invoiceSr", p.get("BillSr")));
                answer.add("objTaxLst", all(array("taxes"), "invoiceSr", p.get("BillSr")));
                answer.add("objAddressLst", all(array("addresses"), "invoiceSr", p.get("BillSr")));
                return answer.toString();
            }
            case "ReAssignInvoiceToAgentUpdate": {
                JsonObject bill = find(array("bills"), "sr", p.get("BillSr"));
                JsonObject agent = find(array("employees"), "AgentId", p.get("assignto"));
                if (bill == null || agent == null) {
                    return object("Status", "failed");
                }
                bill.addProperty("assignTo", str(agent, "AgentId"));
                bill.addProperty("assignToName", str(agent, "AgentName"));
                JsonObject answer = new JsonObject();
                answer.addProperty("Status", "success");
                answer.addProperty("Id", p.get("BillSr"));
                return answer.toString();
            }
            case "GetDepartmentListWpi":
                return array("departments").toString();
            case "GetAgentListsbyUsridDeptMobWpi":
                return all(array("employees"), "DepartmentId", p.get("deptId")).toString();
            case "CheckCustomerMobile":
                return find(array("buyers"), "Mobile", p.get("Mobile")) == null ? "0" : "1";
            case "AddCustomer": {
                if (find(array("buyers"), "Mobile", p.get("Mobile")) != null) {
                    return object("Status", "failed");
                }
                JsonObject buyer = new JsonObject();
                for (String key : new String[]{"Mobile", "FirstName", "LastName", "Email", "Gender"}) {
                    buyer.addProperty(key, p.get(key));
                }
                buyer.addProperty("Id", String.valueOf(array("buyers").size() + 1));
                array("buyers").add(buyer);
                JsonObject answer = new JsonObject();
                answer.addProperty("Status", "success");
                answer.addProperty("Id", str(buyer, "Id"));
                return answer.toString();
            }
            case "UploadCheque": {
                StringBuilder parts = chequeParts.computeIfAbsent(p.get("callid"), c -> new StringBuilder());
                parts.append(p.get("CH"));
                if (p.containsKey("TransactionID")) {
                    cheques.put(p.get("TransactionID"), Base64.getMimeDecoder().decode(parts.toString()));
                    chequeParts.remove(p.get("callid"));
                }
                return "0";
            }
            default:
                return "Not found";
        }
    }

    /** One page of the bills that match the filters, with totals over all of them. */
    private String bills(Map<String, String> p) {
        boolean invoices = "invoices".equals(p.get("invoiceType"));
        List<String> kinds = new ArrayList<>();
        for (String code : codes(p.get("billtype"))) {
            kinds.addAll(invoices ? Arrays.asList(new String[][]{{"0", "3"}, {"1", "5"}, {"8"}}[Integer.parseInt(code) - 15])
                    : List.of(code));
        }
        if (kinds.isEmpty()) {
            kinds = invoices ? List.of("0", "1", "3", "5", "8") : List.of("2", "4", "7", "12");
        }
        List<String> statuses = new ArrayList<>();
        for (String code : codes(p.get("pStatus"))) {
            statuses.addAll(code.equals("1") ? List.of("0", "1") : code.equals("0") ? List.of() : List.of(code));
        }
        List<String> payTypes = codes(p.get("paymnttype"));
        String from = p.getOrDefault("fromdate", ""), to = p.getOrDefault("todate", "");
        String search = p.getOrDefault("searchTxt", "").toLowerCase();
        JsonArray matching = new JsonArray();
        double gross = 0, paid = 0, pending = 0, tds = 0;
        for (JsonElement element : array("bills")) {
            JsonObject bill = element.getAsJsonObject();
            String billDate = str(bill, "billDate");
            if (!kinds.contains(str(bill, "billType"))
                    || (!statuses.isEmpty() && !statuses.contains(str(bill, "payStatus")))
                    || (!payTypes.isEmpty() && !payTypes.contains(str(bill, "pType")))
                    || (!from.isEmpty() && billDate.compareTo(from) < 0)
                    || (!to.isEmpty() && billDate.compareTo(to) > 0)
                    || !(str(bill, "customerName") + "\n" + str(bill, "invoiceNumber") + "\n" + str(bill, "keyCmpName"))
                    .toLowerCase().contains(search)) {
                continue;
            }
            JsonObject row = bill.deepCopy();
            row.addProperty("DifferenceTimecTd", String.valueOf(ChronoUnit.MINUTES.between(
                    LocalDateTime.parse(str(bill, "cDt"), DATE_TIME), LocalDateTime.now())));
            matching.add(row);
            gross += number(bill, "ttBilAmt");
            paid += number(bill, "paidAmt");
            tds += number(bill, "tdsAmt");
            pending += number(bill, "ttBilAmt") - number(bill, "paidAmt") - number(bill, "tdsAmt") - number(bill, "reverseAmount");
        }
        int size = Integer.parseInt(p.getOrDefault("pgSize", "10"));
        int start = (Integer.parseInt(p.getOrDefault("index", "1")) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(start, 0); i < Math.min(start + size, matching.size()); i++) {
            page.add(matching.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.add("objBillLst", page);
        answer.addProperty("TotalGrossAmt", String.valueOf(gross));
        answer.addProperty("Paid", String.valueOf(paid));
        answer.addProperty("Pending", String.valueOf(pending));
        answer.addProperty("TDS", String.valueOf(tds));
        answer.addProperty("totalRecords", String.valueOf(matching.size()));
        return answer.toString();
    }

    private static List<String> codes(String list) {
        List<String> codes = new ArrayList<>();
        for (String code : (list == null ? "" : list).split(",")) {
            if (!code.trim().isEmpty()) {
                codes.add(code.trim());
            }
        }
        return codes;
    }

    private static String first(Map<String, String> p, String... names) {
        for (String name : names) {
            if (p.containsKey(name)) {
                return p.get(name);
            }
        }
        return null;
    }

    private String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public JsonArray array(String name) {
        return data.getAsJsonArray(name);
    }

    public JsonObject userById(String id) {
        return find(array("users"), "Userid", id);
    }

    private static JsonObject find(JsonArray rows, String key, String value) {
        JsonArray found = all(rows, key, value);
        return found.size() == 0 ? null : found.get(0).getAsJsonObject();
    }

    private static JsonArray all(JsonArray rows, String key, String value) {
        JsonArray found = new JsonArray();
        for (JsonElement row : rows) {
            if (value != null && value.equalsIgnoreCase(str(row.getAsJsonObject(), key))) {
                found.add(row);
            }
        }
        return found;
    }

    private static String str(JsonObject row, String key) {
        return row.has(key) && !row.get(key).isJsonNull() ? row.get(key).getAsString() : "";
    }

    private static double number(JsonObject row, String key) {
        String value = str(row, key);
        return value.isEmpty() ? 0 : Double.parseDouble(value);
    }

    private static String object(String key, String value) {
        JsonObject answer = new JsonObject();
        answer.addProperty(key, value);
        return answer.toString();
    }
}
