// Stand-in: replaces the company's REST server (which can't be had) with a small working server
// that the app talks to. It answers each call the app makes from its in-memory State and keeps the
// server's rules on those calls. JDK HttpServer + Gson.
//
// Data file (JSON, read once at start; ids of the file below 1000, made ids start at 1000):
// { "accountId": 2,
//   "users": [{id, no, name, password, menus: ["1".."10"]}],  "warehouses": [{id, code, name}],
//   "positions": [{positionId, warehouseId, positionBarCode, name}],  "organizations": [{id, no, name}],
//   "reasons": [{id, reasonCode, reasonName, reasonType: 1|2}],  "businessPersons": [{id, no, name}],
//   "descriptions": ["..."] (user-define list cId 36),  "suppliers": [{id, name}],
//   "purchaseOrders": [{id, documentNo, supplierId, lines: [{id, inventoryName, inventoryCode,
//        inventoryType, projectInventoryName, quantity, needCheck}]}],
//   "stockOuts": [{id, documentNo, warehouseCode, projectInventoryName, pickUser, verified,
//        lines: [{id, inventoryName, inventoryCode, projectInventoryName, componentInventoryName, quantity, pickedQuantity}]}],
//   "initialPackages": [{barCode (optional), purchaseOrderLineId, quantity,
//        state: created|printed|arrived|requested|inspected|stocked, inferiorQty, positionBarCode}] }
// Initial packages are taken through the real steps up to their state (needCheck=false ones skip
// request/inspection); barcodes are URL-safe and must differ from every positionBarCode.
package com.melneria.prodog.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melneria.prodog.stub.State.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static com.melneria.prodog.stub.State.ZERO;
import static com.melneria.prodog.stub.State.empty;
import static com.melneria.prodog.stub.State.orZero;

public class ReplacementServer {
    static final Gson GSON = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").serializeNulls().create();

    private final HttpServer http;
    private final String root;
    private final State state;
    private final Map<String, User> tokens = new HashMap<>();

    /** A reply that is not JSON: raw text with a status. */
    static class Text extends RuntimeException {
        final int code;
        Text(int code, String text) { super(text, null, false, false); this.code = code; }
    }

    static class ResultLine { Long id; boolean success; String message; }
    static class Result {
        boolean success = true; String message; List<ResultLine> resultLines = new ArrayList<>();
        void line(Long id, String error) {
            ResultLine l = new ResultLine();
            l.id = id; l.success = error == null; l.message = error == null ? "操作成功" : error;
            resultLines.add(l);
        }
        /** Wording of the app's Result.calculateResult. */
        Result done() {
            long bad = resultLines.stream().filter(l -> !l.success).count(), good = resultLines.size() - bad;
            success = bad == 0;
            message = success ? "数据全部操作成功。"
                    : (good > 0 ? good + "条数据操作成功。\r\n" : "") + bad + "条数据操作失败。\r\n";
            return this;
        }
        static Result of(String error) {
            Result r = new Result();
            r.success = error == null; r.message = error == null ? "数据全部操作成功。" : error;
            return r;
        }
    }

    private ReplacementServer(HttpServer http, String root, State state) {
        this.http = http; this.root = root; this.state = state;
    }

    public static ReplacementServer start(int port, String rootPath, Reader sampleData) throws IOException {
        State state = GSON.fromJson(sampleData, State.class);
        state.init();
        String root = rootPath == null || rootPath.equals("/") ? "" : rootPath;
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        ReplacementServer s = new ReplacementServer(http, root, state);
        http.createContext(root.isEmpty() ? "/" : root, s::handle);
        http.start();
        return s;
    }

    public int getPort() { return http.getAddress().getPort(); }
    public void stop() { http.stop(0); }
    /** The live state, for tests to check. */
    public State state() { return state; }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        String root = args.length > 1 ? args[1] : "/prodog";
        String file = args.length > 2 ? args[2] : "stubs/server/sample-data.json";
        ReplacementServer s;
        try (Reader r = Files.newBufferedReader(Path.of(file), StandardCharsets.UTF_8)) { s = start(port, root, r); }
        System.out.println("Replacement server running. Server address for the app: 127.0.0.1:" + s.getPort() + s.root);
    }

    private void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8", body;
        try {
            String path = ex.getRequestURI().getRawPath().substring(root.length());
            Object out;
            synchronized (state) { out = route(ex, path, query(ex.getRequestURI().getRawQuery(), ReplacementServer::decode)); }
            body = GSON.toJson(out);
        } catch (Text t) {
            code = t.code; body = t.getMessage();
            type = "text/plain; charset=utf-8";
        } catch (RuntimeException e) {
            code = 500; body = "服务器错误: " + e;
            type = "text/plain; charset=utf-8";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
        ex.close();
    }

    static String decode(String s) { return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8); }

    /** name=value pairs joined by '&', each value read with the given decoder. */
    static Map<String, String> query(String raw, java.util.function.UnaryOperator<String> decoder) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) for (String part : raw.split("&")) {
            int i = part.indexOf('=');
            if (i > 0) q.put(part.substring(0, i), decoder.apply(part.substring(i + 1)));
        }
        return q;
    }

    static Long num(Map<String, String> q, String key) {
        String v = q.get(key);
        try { return empty(v) ? null : Long.valueOf(v); } catch (NumberFormatException e) { throw new Text(400, "参数错误: " + key + "=" + v); }
    }

    static JsonElement body(HttpExchange ex) throws IOException {
        try { return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)); }
        catch (RuntimeException e) { throw new Text(400, "请求数据格式错误"); }
    }
    static List<JsonObject> list(HttpExchange ex) throws IOException {
        JsonElement e = body(ex);
        if (!e.isJsonArray()) throw new Text(400, "请求数据必须是列表");
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement x : (JsonArray) e) l.add(x.getAsJsonObject());
        return l;
    }
    static JsonObject obj(HttpExchange ex) throws IOException {
        JsonElement e = body(ex);
        if (!e.isJsonObject()) throw new Text(400, "请求数据必须是对象");
        return e.getAsJsonObject();
    }
    static String string(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsString(); }
    static Long longValue(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsLong(); }
    static BigDecimal decimal(JsonObject o, String k) { JsonElement e = o.get(k); return e == null || e.isJsonNull() ? null : e.getAsBigDecimal(); }

    static Map<String, Object> fields(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }
    static <T, R> List<R> map(List<T> list, Predicate<T> keep, java.util.function.Function<T, R> f) {
        return list.stream().filter(keep).map(f).collect(Collectors.toList());
    }
    private Pkg byId(Long id) { return id == null ? null : state.pkg(p -> id.equals(p.id)); }

    private Object route(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/api/Login/Token")) {
            // The password comes in the POST's form body (URL-encoded, '+' for a space).
            q.putAll(query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8),
                    v -> URLDecoder.decode(v, StandardCharsets.UTF_8)));
            User u = State.first(state.users, x -> x.name.equals(q.get("userName")) && x.password.equals(q.get("password")));
            if (u == null || !String.valueOf(state.accountId).equals(q.get("accountId"))) throw new Text(200, "");
            String token = "T" + state.nextId() + "-" + Long.toHexString(System.nanoTime());
            tokens.put(token, u);
            throw new Text(200, token);
        }
        if (path.equals("/api/Login/heartBeat")) throw new Text(200, String.valueOf(System.currentTimeMillis()));
        User user = tokens.get(ex.getRequestHeaders().getFirst("token"));
        if (user == null || !String.valueOf(state.accountId).equals(ex.getRequestHeaders().getFirst("account")))
            throw new Text(401, "未登录或登录已失效，请重新登录。");
        String who = user.name, bc = q.get("barCode");
        String prefix = "/api/InventoryInstanceResource/barCode/";
        if (path.startsWith(prefix)) {
            Pkg p = state.pkgByBarCode(decode(path.substring(prefix.length())));
            if (p == null) return null;
            Map<String, Object> dto = instance(p);
            if (p.inStock()) dto.put("quantity", p.stockQty);
            return dto;
        }
        switch (path) {
            case "/api/RoleAppMenuResource": return user.menus;
            case "/api/positionResource": return state.positions;
            case "/api/warehouseResource/all": return state.warehouses;
            case "/api/orgnizationResource/syncedOrgnization": return state.organizations;
            case "/api/reasonResource/queryReasonByReasonType": {
                Long t = num(q, "reasonType");
                return map(state.reasons, r -> t != null && Integer.valueOf(t.intValue()).equals(r.reasonType), r -> r);
            }
            case "/api/userResource/queryBusinessPerson": {
                String n = q.get("userName");
                return map(state.businessPersons, p -> empty(n) || p.name.contains(n), p -> p);
            }
            case "/api/UserDefineResource": return Long.valueOf(36).equals(num(q, "cId")) ? state.descriptions : List.of();
            case "/api/purchaseOrderResource/documentNo": {
                String no = q.get("documentNo");
                Long limit = num(q, "limitCount");
                return map(state.purchaseOrders, o -> empty(no) || o.documentNo.startsWith(no), o -> fields("id", o.id, "documentNo", o.documentNo))
                        .stream().limit(limit == null ? 30 : limit).collect(Collectors.toList());
            }
            case "/api/purchaseOrderLineResource/purchaseOrderDocumentNo": {
                Order o = State.first(state.purchaseOrders, x -> x.documentNo.equals(q.get("documentNo")));
                return o == null ? List.of() : map(o.lines, x -> true, l -> fields("id", l.id, "purchaseOrderId", o.id,
                        "inventoryName", l.inventoryName, "inventoryCode", l.inventoryCode, "quantity", l.quantity,
                        "printQuantity", sum(l.id, p -> true), "printedQuantity", sum(l.id, p -> p.printCount > 0)));
            }
            case "/api/purchaseOrderLineResource/purchaseOrderPrintDto": {
                Long id = num(q, "purchaseOrderLineId");
                if (state.orderLine(id) == null) return null;
                return fields("printedInventoryInstanceCount", count(id, p -> p.printCount > 0),
                        "notPrintedInventoryInstanceCount", count(id, p -> p.printCount == 0),
                        "printedInventoryInstanceQuantity", sum(id, p -> p.printCount > 0),
                        "notPrintedInventoryInstanceQuantity", sum(id, p -> p.printCount == 0));
            }
            case "/api/InventoryInstanceResource/loadInventoryInstance":
            case "/api/InventoryInstanceResource/notPrintedInventoryInstance": {
                Long id = num(q, "purchaseOrderLineId");
                boolean all = path.endsWith("loadInventoryInstance");
                return map(state.packages, p -> p.purchaseOrderLineId.equals(id) && (all || p.printCount == 0), this::instance);
            }
            case "/api/InventoryInstanceResource/saveInventoryInstances": return saveInstances(list(ex), who);
            case "/api/InventoryInstanceResource/increasePrintCount": {
                List<Object> out = new ArrayList<>();
                for (JsonObject o : list(ex)) {
                    Pkg p = byId(longValue(o, "id"));
                    if (p == null) continue;
                    p.printCount++;
                    state.event(p, who, "打印标签（第" + p.printCount + "次）");
                    out.add(instance(p));
                }
                return out;
            }
            case "/api/InventoryInstanceResource/deleteByInventoryInstanceId": {
                Pkg p = byId(num(q, "inventoryInstanceId"));
                if (p == null) throw new Text(400, "包装不存在。");
                if (p.arrivalId != null) throw new Text(400, "包装已到货，不能删除。");
                state.packages.remove(p);
                state.event(p, who, "删除包装");
                return p.id;
            }
            case "/api/inventoryInstanceArrivalResource/barCode": {
                Pkg p = state.pkgByBarCode(bc);
                if (p == null) return null;
                return fields("inventoryInstanceId", p.id, "supplierId", p.supplierId, "supplier", p.supplier, "quantity", p.quantity,
                        "purchaseOrderId", p.purchaseOrderId, "purchaseOrderLineId", p.purchaseOrderLineId,
                        "inventoryName", p.inventoryName, "inventoryCode", p.inventoryCode, "projectInventoryName", p.projectInventoryName,
                        "barCode", p.barCode, "purchaseOrderDocumentNo", p.purchaseOrderDocumentNo);
            }
            case "/api/inventoryInstanceArrivalResource/arrival": {
                Result r = new Result();
                State.Batch b = new State.Batch();
                for (JsonObject o : list(ex)) {
                    Pkg p = byId(longValue(o, "inventoryInstanceId"));
                    r.line(longValue(o, "inventoryInstanceId"), p == null ? "包装不存在" : state.arrive(p, decimal(o, "quantity"), string(o, "description"), b, who));
                }
                return r.done();
            }
            case "/api/InventoryInstanceInspectRequestResource/inspectRequest/barCode":
                return rows(bc, p -> p.arrivalId != null && p.requestId == null && Boolean.TRUE.equals(p.needCheck), p -> fields(
                        "inventoryInstanceArrivalId", p.arrivalId, "inventoryInstanceId", p.id, "purchaseOrderArrivalLineId", p.arrivalLineId,
                        "quantity", p.arrivalQty, "inventoryName", p.inventoryName, "inventoryCode", p.inventoryCode,
                        "projectInventoryName", p.projectInventoryName, "purchaseOrderArrivalDocumentNo", p.arrivalDocNo, "barCode", p.barCode));
            case "/api/InventoryInstanceInspectRequestResource/inspectRequest": {
                Result r = new Result();
                State.Batch b = new State.Batch();
                for (JsonObject o : list(ex)) {
                    Long id = longValue(o, "inventoryInstanceArrivalId");
                    Pkg p = id == null ? null : state.pkg(x -> id.equals(x.arrivalId));
                    r.line(id, p == null ? "到货记录不存在" : state.request(p, string(o, "inspectOrgnizationCode"), b, who));
                }
                return r.done();
            }
            case "/api/InventoryInstanceInspectResource/inspect/barCode":
            case "/api/InventoryInstanceInspectResource/inspect/singleBarCode": {
                Pkg p = state.pkgByBarCode(bc);
                if (p == null || p.requestLine == null || p.requestLine.inspected) return List.of();
                List<Pkg> ps = path.endsWith("singleBarCode") ? List.of(p) : p.requestLine.pkgs;
                return map(ps, x -> true, x -> fields("inventoryInstanceInspectRequestId", x.requestId, "inventoryInstanceId", x.id,
                        "inventoryName", x.inventoryName, "inventoryCode", x.inventoryCode, "inventoryType", x.inventoryType,
                        "projectInventoryName", x.projectInventoryName, "barCode", x.barCode, "quantity", x.arrivalQty,
                        "inspectionRequestLineId", x.requestLine.id, "inspectionRequestDocumentNo", x.requestLine.documentNo,
                        "inspectRequestQuantity", x.requestLine.quantity));
            }
            case "/api/InventoryInstanceInspectResource/inspect": {
                JsonObject o = obj(ex);
                Long lineId = longValue(o, "inspectRequestLineId");
                Map<Long, BigDecimal[]> lines = new HashMap<>();
                if (o.get("lines") != null && o.get("lines").isJsonArray())
                    for (JsonElement e : o.getAsJsonArray("lines")) {
                        JsonObject x = e.getAsJsonObject();
                        lines.put(longValue(x, "inventoryInstanceInspectRequestId"), new BigDecimal[]{decimal(x, "inferiorQty"), decimal(x, "concessionAcceptanceQty")});
                    }
                return Result.of(state.inspect(State.first(state.requestLines, x -> x.id.equals(lineId)), decimal(o, "qualifiedQty"),
                        decimal(o, "inferiorQty"), decimal(o, "concessionAcceptanceQty"), string(o, "cReasonCode"), string(o, "cYielderCode"), string(o, "dYieldDate"), lines, who));
            }
            case "/api/InventoryInstanceInspectRejectResource/inventoryinstance/barCode": {
                Predicate<Pkg> open = p -> p.inspectId != null && orZero(p.inferiorQty).signum() > 0 && !p.rejectHandled;
                Pkg p = state.pkgByBarCode(bc);
                if (p == null || !open.test(p)) return List.of();
                return map(state.packages, x -> open.test(x) && x.inspectionId.equals(p.inspectionId), x -> fields(
                        "inventoryInstanceInspectId", x.inspectId, "incomingInspectionId", x.inspectionId, "quantity", x.inferiorQty,
                        "inventoryName", x.inventoryName, "inventoryCode", x.inventoryCode, "projectInventoryName", x.projectInventoryName,
                        "incomingInspectionDocumentNo", x.inspectionDocNo, "barCode", x.barCode));
            }
            case "/api/InventoryInstanceInspectRejectResource/save": return Result.of(reject(obj(ex), who));
            case "/api/InventoryInstanceStockInResource/arrivalStockIn/barCode":
                return rows(bc, p -> p.arrivalId != null && !Boolean.TRUE.equals(p.needCheck) && !p.stockedIn, p -> fields(
                        "inventoryInstanceArrivalId", p.arrivalId, "inventoryInstanceId", p.id, "purchaseOrderArrivalId", p.arrivalDocId,
                        "purchaseOrderArrivalLineId", p.arrivalLineId, "quantity", p.arrivalQty, "position", null,
                        "inventoryName", p.inventoryName, "inventoryCode", p.inventoryCode, "projectInventoryName", p.projectInventoryName,
                        "purchaseOrderArrivalDocumentNo", p.arrivalDocNo, "barCode", p.barCode));
            case "/api/InventoryInstanceStockInResource/arrivalStockIn": {
                Result r = new Result();
                for (JsonObject o : list(ex)) {
                    Long id = longValue(o, "inventoryInstanceArrivalId");
                    Pkg p = id == null ? null : state.pkg(x -> id.equals(x.arrivalId));
                    BigDecimal qty = decimal(o, "stockInQuantity");
                    r.line(id, p == null ? "到货记录不存在" : Boolean.TRUE.equals(p.needCheck) ? "需检验物料，请走检验入库"
                            : qty != null && qty.compareTo(p.arrivalQty) > 0 ? "入库数量不能大于到货数量" + p.arrivalQty
                            : state.stockIn(p, string(o, "positionBarCode"), qty, who));
                }
                return r.done();
            }
            case "/api/InventoryInstanceStockInResource/inspectStockIn/barCode":
                return rows(bc, p -> p.inspectId != null && !p.stockedIn, p -> fields(
                        "inventoryInstanceInspectId", p.inspectId, "inventoryInstanceId", p.id, "inventoryName", p.inventoryName,
                        "inventoryCode", p.inventoryCode, "inventoryType", p.inventoryType, "incomingInspectionId", p.inspectionId,
                        "incomingInspectionDocumentNo", p.inspectionDocNo, "projectInventoryName", p.projectInventoryName,
                        "barCode", p.barCode, "quantity", p.qualified(), "inferiorQty", p.inferiorQty,
                        "purchaseArrivalSyncId", p.syncId, "positionBarCode", null));
            case "/api/InventoryInstanceStockInResource/inspectStockIn": {
                Result r = new Result();
                for (JsonObject o : list(ex)) {
                    Long id = longValue(o, "inventoryInstanceInspectId");
                    Pkg p = id == null ? null : state.pkg(x -> id.equals(x.inspectId));
                    BigDecimal qty = decimal(o, "stockInQuantity");
                    r.line(id, p == null ? "检验记录不存在"
                            : qty != null && qty.compareTo(p.qualified()) > 0 ? "入库数量不能大于合格数量" + p.qualified()
                            : state.stockIn(p, string(o, "positionBarCode"), qty, who));
                }
                return r.done();
            }
            case "/api/MaterialStockOutResource/queryMaterialStockOutDocumentDto": {
                String no = q.get("documentNo");
                return page(map(state.stockOuts, o -> !o.verified && (empty(no) || o.documentNo.startsWith(no)), o -> o),
                        num(q, "currPage"), num(q, "limitCount"), "materialStockOutDocumentDtos", o -> fields("id", o.id, "documentNo", o.documentNo));
            }
            case "/api/MaterialStockOutResource/queryUnprocessedMaterialStockOuts": {
                String no = q.get("documentNo"), wh = q.get("warehouseCode");
                return page(map(state.stockOuts, o -> !o.verified && (empty(no) || o.documentNo.contains(no))
                                && (empty(wh) || wh.equals(o.warehouseCode)), o -> o),
                        num(q, "currentPageIndex"), num(q, "pageSize"), "materialStockOutDtos", o -> {
                            Warehouse w = State.first(state.warehouses, x -> x.code.equals(o.warehouseCode));
                            return fields("id", o.id, "documentNo", o.documentNo, "warehouseName", w == null ? null : w.name,
                                    "projectInventoryName", o.projectInventoryName, "pickUser", o.pickUser);
                        });
            }
            case "/api/MaterialStockOutResource/pickStatus":
                return map(lines(num(q, "materialStockOutId")), x -> true,
                        l -> fields("id", l.id, "pickFinish", l.finished(), "pickedQuantity", l.pickedQuantity));
            case "/api/MaterialStockOutResource/verify": {
                Long id = num(q, "materialStockOutId");
                StockOut o = State.first(state.stockOuts, x -> x.id.equals(id));
                if (o == null || o.verified || o.lines.stream().anyMatch(l -> !l.finished())) return false;
                o.verified = true;
                return true;
            }
            case "/api/MaterialStockOutLineResource/queryMaterialStockOutLines":
                return map(lines(num(q, "materialStockOutId")), x -> true, l -> fields("id", l.id, "inventoryName", l.inventoryName,
                        "inventoryCode", l.inventoryCode, "projectInventoryName", l.projectInventoryName,
                        "componentInventoryName", l.componentInventoryName, "quantity", l.quantity,
                        "isPickFinish", l.finished(), "pickedQuantity", l.pickedQuantity));
            case "/api/MaterialStockOutLineResource/pickStatus": {
                StockOutLine l = state.stockOutLine(num(q, "materialStockOutLineId"));
                return l != null && l.finished();
            }
            case "/api/MaterialStockOutLineResource/inventoryPosition": {
                StockOutLine l = state.stockOutLine(num(q, "materialStockOutLineId"));
                Map<String, BigDecimal> qty = new LinkedHashMap<>();
                if (l != null) for (Pkg p : state.packages)
                    if (p.inStock() && p.inventoryCode.equals(l.inventoryCode)) qty.merge(p.positionBarCode, p.stockQty, BigDecimal::add);
                List<Object> out = new ArrayList<>();
                qty.forEach((bcode, sum) -> {
                    Position pos = state.position(bcode);
                    Warehouse w = state.warehouse(pos.warehouseId);
                    out.add(fields("id", pos.positionId, "positionName", pos.name == null ? bcode : pos.name, "warehouseName", w == null ? null : w.name,
                            "inventoryName", l.inventoryName, "inventoryCode", l.inventoryCode, "quantity", sum));
                });
                return out;
            }
            case "/api/InventoryInstanceStockOutResource/stockOut/barCode":
                return rows(bc, Pkg::inStock, p -> fields("inventoryInstanceId", p.id, "inventoryCode", p.inventoryCode,
                        "inventoryName", p.inventoryName, "projectInventoryName", p.projectInventoryName, "barCode", p.barCode,
                        "quantity", p.stockQty, "positionBarCode", p.positionBarCode));
            case "/api/InventoryInstanceStockOutResource/stockOut": {
                Result r = new Result();
                for (JsonObject o : list(ex)) r.line(longValue(o, "inventoryInstanceId"), stockOut(o, who));
                return r.done();
            }
            case "/api/adjustPositionsResource/saveAdjustPositions": {
                Result r = new Result();
                for (JsonObject o : list(ex)) r.line(longValue(o, "id"), move(o, who));
                return r.done();
            }
            case "/api/progress/getProgressByBarCode":
                return map(state.events, e -> e.barCode.equals(bc), e -> fields("id", e.id, "when", e.when, "who", e.who, "what", e.what));
            default:
                throw new Text(404, "未知的接口: " + path);
        }
    }

    private Map<String, Object> instance(Pkg p) {
        return fields("id", p.id, "barCode", p.barCode, "quantity", p.quantity, "purchaseOrderLineId", p.purchaseOrderLineId,
                "createDate", p.createDate, "purchaseOrderDocumentNo", p.purchaseOrderDocumentNo, "printCount", p.printCount,
                "inventoryName", p.inventoryName, "inventoryCode", p.inventoryCode, "projectInventoryName", p.projectInventoryName,
                "inventoryType", p.inventoryType, "supplier", p.supplier, "needCheck", p.needCheck, "positionBarCode", null);
    }

    /** The scanned package as a one-row list when it is in the right state, else []. */
    private List<Object> rows(String bc, Predicate<Pkg> ok, java.util.function.Function<Pkg, Object> f) {
        Pkg p = state.pkgByBarCode(bc);
        return p != null && ok.test(p) ? List.of(f.apply(p)) : List.of();
    }

    private long count(Long lineId, Predicate<Pkg> p) {
        return state.packages.stream().filter(x -> x.purchaseOrderLineId.equals(lineId) && p.test(x)).count();
    }
    private BigDecimal sum(Long lineId, Predicate<Pkg> p) {
        return state.packages.stream().filter(x -> x.purchaseOrderLineId.equals(lineId) && p.test(x)).map(x -> x.quantity).reduce(ZERO, BigDecimal::add);
    }

    private List<StockOutLine> lines(Long stockOutId) {
        StockOut o = State.first(state.stockOuts, x -> x.id.equals(stockOutId));
        return o == null ? List.of() : o.lines;
    }

    /** The start is a page index; the page served is clamped into range. */
    private static Map<String, Object> page(List<StockOut> docs, Long index, Long size, String key,
                                            java.util.function.Function<StockOut, Object> f) {
        int n = size == null || size <= 0 ? 30 : size.intValue();
        int last = Math.max(0, (docs.size() - 1) / n);
        int i = (int) Math.min(Math.max(index == null ? 0 : index, 0), last);
        return fields("totalCount", docs.size(), "currentPageIndex", i,
                key, docs.stream().skip((long) i * n).limit(n).map(f).collect(Collectors.toList()));
    }

    private List<Object> saveInstances(List<JsonObject> in, String who) {
        for (JsonObject o : in) {
            BigDecimal qty = decimal(o, "quantity");
            if (state.orderLine(longValue(o, "purchaseOrderLineId")) == null) throw new Text(400, "采购订单明细不存在。");
            if (qty == null || qty.signum() <= 0) throw new Text(400, "包装数量必须大于0。");
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject o : in) out.add(instance(state.create(state.orderLine(longValue(o, "purchaseOrderLineId")), decimal(o, "quantity"), null, who)));
        return out;
    }

    /** A reject save: all lines or none. */
    private String reject(JsonObject o, String who) {
        Long inspectionId = longValue(o, "incomingInspectionId");
        JsonElement ls = o.get("lines");
        if (ls == null || !ls.isJsonArray() || ls.getAsJsonArray().isEmpty()) return "无不良品处理数据";
        Map<Pkg, BigDecimal[]> deal = new LinkedHashMap<>();
        List<RejectLine> lines = new ArrayList<>();
        for (JsonElement e : ls.getAsJsonArray()) {
            JsonObject x = e.getAsJsonObject();
            Long id = longValue(x, "inventoryInstanceInspectId");
            Pkg p = id == null ? null : state.pkg(y -> id.equals(y.inspectId));
            if (p == null || !p.inspectionId.equals(inspectionId)) return "包装不属于该来料检验单";
            if (p.rejectHandled) return p.barCode + ":不良品已处理";
            BigDecimal qty = decimal(x, "quantity");
            if (qty == null || qty.signum() <= 0) return p.barCode + ":处理数量必须大于0";
            String reason = string(x, "reason"), method = string(x, "dealMethod");
            if (State.first(state.reasons, r -> r.reasonCode.equals(reason) && Integer.valueOf(1).equals(r.reasonType)) == null) return p.barCode + ":处理原因不存在";
            if (string(x, "dealOrgnization") == null || state.org(string(x, "dealOrgnization")) == null) return p.barCode + ":处理部门不存在";
            int k = "Sys01".equals(method) ? 0 : "Sys02".equals(method) ? 1 : -1;
            if (k < 0) return p.barCode + ":处理方式错误";
            BigDecimal[] v = deal.computeIfAbsent(p, y -> new BigDecimal[]{ZERO, ZERO});
            v[k] = v[k].add(qty);
            lines.add(GSON.fromJson(x, RejectLine.class));
            if (v[0].add(v[1]).compareTo(p.inferiorQty) > 0) return p.barCode + ":拒收和报废总数大于不合格数量" + p.inferiorQty;
        }
        deal.forEach((p, v) -> {
            p.rejectQty = v[0]; p.scrapQty = v[1]; p.rejectHandled = true;
            p.rejectLines = map(lines, x -> x.inventoryInstanceInspectId.equals(p.inspectId), x -> x);
            state.event(p, who, "不良品处理 " + p.inspectionDocNo + "，拒收" + v[0] + "，报废" + v[1]);
        });
        return null;
    }

    /** One line of a stock-out save; null when done, else why not. */
    private String stockOut(JsonObject o, String who) {
        Pkg p = byId(longValue(o, "inventoryInstanceId"));
        StockOutLine l = state.stockOutLine(longValue(o, "materialStockOutLineId"));
        String pos = string(o, "positionBarCode");
        BigDecimal qty = decimal(o, "stockOutQuantity");
        if (p == null) return "包装不存在";
        if (l == null) return "出库单明细不存在";
        if (l.doc.verified) return "出库单已审核";
        if (!p.inventoryCode.equals(l.inventoryCode)) return "物料与出库单明细不符";
        if (!p.inStock() || !p.positionBarCode.equals(pos)) return "包装不在库位" + pos;
        if (qty == null || qty.signum() <= 0) return "出库数量必须大于0";
        if (qty.compareTo(p.stockQty) > 0) return "库存数量不足，库存" + p.stockQty;
        p.stockQty = p.stockQty.subtract(qty);
        l.pickedQuantity = l.pickedQuantity.add(qty);
        state.event(p, who, "出库 " + l.doc.documentNo + "，库位" + pos + "，数量" + qty);
        return null;
    }

    /** One row of a position adjustment save; null when done, else why not. */
    private String move(JsonObject o, String who) {
        Pkg p = byId(longValue(o, "id"));
        String target = string(o, "positionBarCode");
        if (p == null) return "包装不存在";
        if (empty(string(o, "documentNo"))) return "无库位调整单单据号";
        if (!p.inStock()) return "包装不在库存中";
        if (target == null || state.position(target) == null) return "库位不存在";
        String from = p.positionBarCode;
        p.positionBarCode = target;
        state.event(p, who, "移库 " + string(o, "documentNo") + "，" + from + " → " + target);
        return null;
    }
}
