// Stand-in for the distributor's server, for tests and local runs: serves POST <base>/sfa/<endpoint>
// with the JSON bodies the app sends, working on in-memory state loaded from the class path
// resource /distributor-seed.json (a fresh start is the seed's state). It sends no SMS: each
// one-time code is printed to System.out and can be read with otpFor.
package com.lantalio.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers each POST by parsing its body as JSON, then, holding the object's lock, passing the path
 * after /sfa/ and that body to answer, which finds the retailer by the body's rtrCode and reads or
 * changes the shared db and code maps; a null answer is sent as 404 and any exception as 500 with
 * its text. The code flows need calls in order: retailerRegister or passwordChange stores one code
 * per retailer, with its kind, a five-minute expiry and the password sent then, and only a
 * matching retailerIsActive or passwordOtp call can use it, which removes it once the code
 * matches, even when it has expired.
 */
public class DistributorServer {
    static final String SENT = "Successfully OTP send to mobile number";
    static final String[] PROFILE = {"rtrCode", "rtrName", "channelCode", "channelName", "subChannelCode",
            "subChannelName", "groupCode", "groupName", "valueClassCode", "valueClassName", "rtrPhoneNo", "rtrMobNo",
            "rtrPinNo", "rtrAdd1"};
    static final String[] KYC = {"bankName1", "acName1", "acNumber1", "iFSCcode1", "cancelledcheque1", "contactpersonImg"};

    /** How long a one-time code stays valid. */
    private static final long OTP_LIFETIME_MS = 5 * 60 * 1000;

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final JSONObject db;
    private final Map<String, JSONObject> otps = new HashMap<>();
    private final Map<String, String> lastOtp = new HashMap<>();
    private final Random random = new Random();

    private DistributorServer(int port) throws IOException {
        try (InputStream in = DistributorServer.class.getResourceAsStream("/distributor-seed.json")) {
            db = new JSONObject(new String(in.readAllBytes(), UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/sfa/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static DistributorServer start(int port) throws IOException {
        return new DistributorServer(port);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The last one-time code made for this retailer code, or null. */
    public synchronized String otpFor(String rtrCode) {
        return lastOtp.get(rtrCode);
    }

    /** The distributor's own change of a retailer's status: "0" inactive, "1" active. */
    public synchronized void setStatus(String rtrCode, String status) throws JSONException {
        for (JSONObject x : list(db.getJSONArray("retailers"))) {
            if (x.getString("rtrCode").equals(rtrCode)) x.put("status", status);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8085;
        start(port);
        System.out.println("Distributor server at http://localhost:" + port + "/sfa/");
    }

    private void handle(HttpExchange ex) throws IOException {
        String reply;
        int code = 200;
        try {
            JSONObject in = new JSONObject(new String(ex.getRequestBody().readAllBytes(), UTF_8));
            synchronized (this) {
                reply = answer(ex.getRequestURI().getPath().substring("/sfa/".length()), in);
            }
            if (reply == null) {
                code = 404;
                reply = "Unknown endpoint";
            }
        } catch (Exception e) {
            code = 500;
            reply = String.valueOf(e);
        }
        byte[] body = reply.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", (reply.startsWith("{") ? "application/json" : "text/plain") + "; charset=utf-8");
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private String answer(String endpoint, JSONObject in) throws JSONException {
        String rc = in.optString("rtrCode");
        JSONObject r = null;
        for (JSONObject x : list(db.getJSONArray("retailers"))) {
            if (x.getString("rtrCode").equals(rc)) r = x;
        }
        JSONObject dist = db.getJSONObject("distributor");
        String distCode = dist.getString("distCode");
        switch (endpoint) {
            case "retailerInfo": {
                JSONObject u = new JSONObject().put("syncConfigStatus", dist.getInt("syncConfigStatus"));
                if (r == null || r.getString("password").isEmpty() || !r.getString("password").equals(in.optString("password"))) {
                    u.put("messageShow", "Error");
                } else {
                    r.put("deviceNo", in.optString("deviceNo"));
                    u.put("messageShow", "Success").put("status", r.getString("status")).put("distrCode", distCode)
                            .put("rtrCode", rc).put("password", r.getString("password")).put("deviceNo", r.getString("deviceNo"))
                            .put("rtrId", r.getString("rtrId")).put("rtrNm", r.getString("rtrName"));
                }
                return new JSONObject().put("users", new JSONArray().put(u)).toString();
            }
            case "retailerRegister":
                if (r == null) return "Invalid Retailer Code";
                if (!r.getString("password").isEmpty()) return "Retailer No Already Registered";
                if (!r.getString("rtrMobNo").equals(in.optString("mobileno"))) return "Mobile Number Does Not Match";
                newOtp(rc, "retailerIsActive", in.optString("password"));
                return SENT;
            case "passwordChange": {
                String why = r == null ? "Invalid Retailer Code" : r.getString("password").isEmpty() ? "Retailer Not Registered"
                        : !r.getString("rtrMobNo").equals(in.optString("mobileno")) ? "Mobile Number Does Not Match" : null;
                if (why == null) newOtp(rc, "passwordOtp", in.optString("password"));
                return new JSONObject().put("status", String.valueOf(why == null)).put("messgage", why == null ? SENT : why).toString();
            }
            case "retailerIsActive":
            case "passwordOtp": {
                JSONObject o = otps.get(rc);
                if (o == null || !o.getString("kind").equals(endpoint) || !o.getString("code").equals(in.optString("oTP"))) {
                    return "Enter Wrong OTP";
                }
                otps.remove(rc);
                if (Instant.now().toEpochMilli() >= o.getLong("expires")) return "Time Out Regenerate The OTP";
                String password = in.optString("password");
                r.put("password", password.isEmpty() ? o.getString("password") : password);
                if (endpoint.equals("passwordOtp")) return "Password Changed Successfully";
                r.put("status", "1").put("deviceNo", in.optString("imei"));
                return "Retailer Activated Successfully";
            }
            case "download": {
                if (r == null) return "Invalid Retailer Code";
                String current = db.getString("appVersion");
                JSONObject out = new JSONObject().put("newVersion", older(in.optString("appVersion", current), current));
                if (out.getBoolean("newVersion")) return out.toString();
                out.put("retailer", new JSONObject(r, PROFILE).put("distCode", distCode)
                        .put("distname", dist.getString("distname")).put("distmobno", dist.getString("distmobno")));
                for (JSONObject p : list(db.getJSONArray("products"))) {
                    p.put("prdDate", LocalDate.now().minusDays(p.getInt("ageDays")).toString());
                }
                for (String k : new String[]{"products", "uomGroupList", "schemeProductCategoryList", "bulletinBoard"}) {
                    out.put(k, db.getJSONArray(k));
                }
                for (String k : new String[]{"retailerLedgerHDlist", "retailerLedgerDTlist", "retailerKyc"}) {
                    out.put(k, rows(k, "rtrCode", rc));
                }
                return out.put("retailerDivision", rows("retailerDivision", "parentRtrCode", rc))
                        .put("favourite", favourites(rc)).put("retstatus", r.getString("status")).toString();
            }
            case "upload": {
                if (r == null) return "Invalid Retailer Code";
                Set<String> uploaded = new LinkedHashSet<>();
                JSONArray fav = favourites(rc);
                for (JSONObject visit : list(in.optJSONArray("retailerVisitList"))) {
                    for (JSONObject order : list(visit.optJSONArray("order"))) {
                        for (JSONObject line : list(order.optJSONArray("lineItemList"))) {
                            db.getJSONArray("orders").put(line.put("rtrCode", rc).put("childRtrCode", order.optString("rtrCode"))
                                    .put("distCode", order.optString("distCode")).put("orderDate", order.optString("orderDate")));
                            uploaded.add(line.getString("prodCode"));
                        }
                    }
                    for (JSONObject f : list(visit.optJSONArray("favourite"))) {
                        String code = f.getString("prdCode");
                        for (int i = fav.length() - 1; i >= 0; i--) {
                            if (fav.getString(i).equals(code)) fav.remove(i);
                        }
                        if (!f.optString("isDelete").equals("true")) fav.put(code);
                    }
                    for (JSONObject f : list(visit.optJSONArray("feedback"))) {
                        db.getJSONArray("feedback").put(f.put("rtrCode", rc));
                    }
                }
                return new JSONObject().put("uploadStatusList", new JSONObject()
                        .put("orderUploaded", new JSONArray(uploaded)).put("status", r.getString("status"))).toString();
            }
            case "orderAck": {
                JSONArray ack = new JSONArray();
                for (JSONObject line : list(db.getJSONArray("orders"))) {
                    if (rc.equals(line.getString("rtrCode")) || rc.equals(line.getString("childRtrCode"))) {
                        ack.put(new JSONObject().put("prdCCode", line.getString("prodCode")).put("mobOrderDate", line.getString("timestamp")));
                    }
                }
                return new JSONObject().put("ack", ack).toString();
            }
            case "feedbackupload":
                db.getJSONArray("feedback").put(in);
                return "success";
            case "retailerKycUpload": {
                if (r == null) return "Invalid Retailer Code";
                JSONArray found = rows("retailerKyc", "rtrCode", rc);
                JSONObject kyc = found.length() > 0 ? found.getJSONObject(0)
                        : new JSONObject().put("rtrCode", rc).put("contactPerson", "").put("consoleFlag", "N");
                if (found.length() == 0) db.getJSONArray("retailerKyc").put(kyc);
                for (String k : KYC) kyc.put(k, in.optString(k));
                kyc.put("distrCode", distCode).put("mobileFlag", "Y");
                return "success";
            }
            default:
                return null;
        }
    }

    private void newOtp(String rtrCode, String kind, String password) throws JSONException {
        String code = String.format("%06d", random.nextInt(1000000));
        otps.put(rtrCode, new JSONObject().put("code", code).put("kind", kind).put("password", password)
                .put("expires", Instant.now().toEpochMilli() + OTP_LIFETIME_MS));
        lastOtp.put(rtrCode, code);
        System.out.println("OTP for retailer " + rtrCode + ": " + code + " (no SMS sent)");
    }

    private JSONArray favourites(String rtrCode) throws JSONException {
        JSONObject all = db.getJSONObject("favourite");
        if (!all.has(rtrCode)) all.put(rtrCode, new JSONArray());
        return all.getJSONArray(rtrCode);
    }

    private JSONArray rows(String table, String key, String value) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : list(db.getJSONArray(table))) {
            if (row.optString(key).equals(value)) out.put(row);
        }
        return out;
    }

    private static List<JSONObject> list(JSONArray a) throws JSONException {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.getJSONObject(i));
        return out;
    }

    /** True when version a is older than b (dot-separated numbers). */
    private static boolean older(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? Integer.parseInt(x[i].trim()) : 0, q = i < y.length ? Integer.parseInt(y[i].trim()) : 0;
            if (p != q) return p < q;
        }
        return false;
    }
}
