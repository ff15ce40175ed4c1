// Stand-in: replaces the company's REST server (which can't be had). This is the in-memory state of
// the replacement server (ReplacementServer) and the operations on packages that more than one call
// uses. The data file format is described at the top of ReplacementServer.
package com.melneria.prodog.stub;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Keeps the server's loaded data and the packages made at run time, and runs each package step:
 * create, arrive, request, inspect and stockIn each check their input, return null on success or a
 * message on refusal, and log an Event. Lookups scan their list and return the first match or
 * null, and one counter from 1000 gives every id. init must run after loading: it links lines to
 * their documents, replays each initial package up to its state (arrivals batched per supplier),
 * inspects each request line as its arrived quantity minus the summed inferior, then stocks in by
 * index, since create appends packages in initialPackages order.
 */
public class State {
    static final BigDecimal ZERO = BigDecimal.ZERO;

    // ---- loaded from the data file
    public long accountId = 2;
    public List<User> users = new ArrayList<>();
    public List<Warehouse> warehouses = new ArrayList<>();
    public List<Position> positions = new ArrayList<>();
    public List<Org> organizations = new ArrayList<>();
    public List<Reason> reasons = new ArrayList<>();
    public List<Person> businessPersons = new ArrayList<>();
    public List<String> descriptions = new ArrayList<>();
    public List<Supplier> suppliers = new ArrayList<>();
    public List<Order> purchaseOrders = new ArrayList<>();
    public List<StockOut> stockOuts = new ArrayList<>();
    public List<Init> initialPackages = new ArrayList<>();

    // ---- made at run time (transient: never read from the data file)
    public transient List<Pkg> packages = new ArrayList<>();
    public transient List<RequestLine> requestLines = new ArrayList<>();
    public transient List<Event> events = new ArrayList<>();
    private transient long seq = 1000;

    public static class User { public Long id; public String no, name, password; public List<String> menus = new ArrayList<>(); }
    public static class Warehouse { public Long id; public String code, name; }
    public static class Position { public Long positionId, warehouseId; public String positionBarCode, name; }
    public static class Org { public Long id; public String no, name; }
    public static class Reason { public Long id; public String reasonCode, reasonName; public Integer reasonType; }
    public static class Person { public Long id; public String no, name; }
    public static class Supplier { public Long id; public String name; }
    public static class Order { public Long id, supplierId; public String documentNo; public List<OrderLine> lines = new ArrayList<>(); }
    public static class OrderLine {
        public Long id; public String inventoryName, inventoryCode, inventoryType, projectInventoryName;
        public BigDecimal quantity; public Boolean needCheck; transient Order order;
    }
    public static class StockOut {
        public Long id; public String documentNo, warehouseCode, projectInventoryName, pickUser;
        public boolean verified; public List<StockOutLine> lines = new ArrayList<>();
    }
    public static class StockOutLine {
        public Long id; public String inventoryName, inventoryCode, projectInventoryName, componentInventoryName;
        public BigDecimal quantity, pickedQuantity = ZERO; transient StockOut doc;
        public boolean finished() { return pickedQuantity.compareTo(quantity) >= 0; }
    }
    /** A package of the data file: state = created|printed|arrived|requested|inspected|stocked. */
    public static class Init { public String barCode, state, positionBarCode; public Long purchaseOrderLineId; public BigDecimal quantity, inferiorQty; }

    /** A package (inventory instance), with what each step recorded on it. */
    public static class Pkg {
        public Long id, purchaseOrderId, purchaseOrderLineId, supplierId;
        public String barCode, purchaseOrderDocumentNo, inventoryName, inventoryCode, inventoryType, projectInventoryName, supplier;
        public Boolean needCheck; public BigDecimal quantity; public Date createDate; public int printCount;
        public Long arrivalId, arrivalDocId, arrivalLineId; public String arrivalDocNo, syncId, description; public BigDecimal arrivalQty;
        public Long requestId; public RequestLine requestLine; public String orgCode;
        public Long inspectId, inspectionId; public String inspectionDocNo; public BigDecimal inferiorQty, concessionQty;
        public boolean rejectHandled; public BigDecimal rejectQty, scrapQty; public List<RejectLine> rejectLines = new ArrayList<>();
        public boolean stockedIn; public String positionBarCode; public BigDecimal stockQty;
        public boolean inStock() { return stockedIn && stockQty.signum() > 0; }
        public BigDecimal qualified() { return arrivalQty.subtract(orZero(inferiorQty)); }
    }
    public static class RequestLine { public Long id; public String documentNo; public BigDecimal quantity = ZERO; public boolean inspected; public List<Pkg> pkgs = new ArrayList<>(); }
    /** A posted reject (Sys01) or scrap (Sys02) line of a reject save, kept as sent. */
    public static class RejectLine { public Long inventoryInstanceInspectId; public BigDecimal quantity; public String reason, dealOrgnization, dealMethod, iDisPoseFlow; }
    public static class Event { public Long id; public String barCode, who, what; public Date when; }
    /** What the lines of one save share: one document (and supplier) per save. */
    static class Batch { Long docId, supplierId; String docNo; Map<Long, Long> lineIds = new HashMap<>(); Map<Long, RequestLine> reqLines = new HashMap<>(); }

    static BigDecimal orZero(BigDecimal b) { return b == null ? ZERO : b; }
    static boolean empty(String s) { return s == null || s.isEmpty(); }
    long nextId() { return seq++; }
    static <T> T first(List<T> list, Predicate<T> p) { for (T t : list) if (p.test(t)) return t; return null; }
    public Pkg pkg(Predicate<Pkg> p) { return first(packages, p); }
    public Pkg pkgByBarCode(String bc) { return pkg(x -> x.barCode.equals(bc)); }
    Position position(String bc) { return first(positions, x -> x.positionBarCode.equals(bc)); }
    Warehouse warehouse(Long id) { return first(warehouses, x -> x.id.equals(id)); }
    Org org(String no) { return first(organizations, x -> x.no.equals(no)); }
    OrderLine orderLine(Long id) {
        for (Order o : purchaseOrders) for (OrderLine l : o.lines) if (l.id.equals(id)) return l;
        return null;
    }
    StockOutLine stockOutLine(Long id) {
        for (StockOut o : stockOuts) for (StockOutLine l : o.lines) if (l.id.equals(id)) return l;
        return null;
    }

    void event(Pkg p, String who, String what) {
        Event e = new Event();
        e.id = nextId(); e.barCode = p.barCode; e.when = new Date(); e.who = who; e.what = what;
        events.add(e);
    }

    Pkg create(OrderLine l, BigDecimal quantity, String barCode, String who) {
        Pkg p = new Pkg();
        p.id = nextId();
        p.barCode = barCode;
        while (p.barCode == null || pkgByBarCode(p.barCode) != null || position(p.barCode) != null)
            p.barCode = "PKG" + (100000 + nextId());
        p.quantity = quantity; p.createDate = new Date();
        p.purchaseOrderId = l.order.id; p.purchaseOrderLineId = l.id; p.purchaseOrderDocumentNo = l.order.documentNo;
        p.inventoryName = l.inventoryName; p.inventoryCode = l.inventoryCode; p.inventoryType = l.inventoryType;
        p.projectInventoryName = l.projectInventoryName; p.needCheck = l.needCheck; p.supplierId = l.order.supplierId;
        Supplier s = first(suppliers, x -> x.id.equals(l.order.supplierId));
        p.supplier = s == null ? null : s.name;
        packages.add(p);
        event(p, who, "创建包装，数量" + quantity);
        return p;
    }

    /** Arrival of a package: returns null when done, else why not. */
    String arrive(Pkg p, BigDecimal q, String description, Batch b, String who) {
        if (p.arrivalId != null) return "已到货，不能重复到货";
        if (q == null || q.signum() <= 0) return "到货数量必须大于0";
        if (q.compareTo(p.quantity) > 0) return "到货数量不能大于包装数量" + p.quantity;
        if (p.supplierId == null) return "无供应商";
        if (b.supplierId != null && !b.supplierId.equals(p.supplierId)) return "供应商不同";
        if (b.docId == null) { b.docId = nextId(); b.docNo = "DH" + b.docId; b.supplierId = p.supplierId; }
        p.arrivalId = nextId(); p.arrivalDocId = b.docId; p.arrivalDocNo = b.docNo; p.syncId = "SYNC-" + b.docId;
        p.arrivalLineId = b.lineIds.computeIfAbsent(p.purchaseOrderLineId, k -> nextId());
        p.arrivalQty = q; p.description = description;
        event(p, who, "到货 " + b.docNo + "，数量" + q + (empty(description) ? "" : "，" + description));
        return null;
    }

    /** Inspection request of an arrived package: returns null when done, else why not. */
    String request(Pkg p, String orgCode, Batch b, String who) {
        if (p.arrivalId == null) return "未到货";
        if (p.requestId != null) return "已报检";
        if (!Boolean.TRUE.equals(p.needCheck)) return "免检物料，不需要报检";
        Org org = orgCode == null ? null : org(orgCode);
        if (org == null) return "检验部门不存在";
        if (b.docId == null) { b.docId = nextId(); b.docNo = "BJ" + b.docId; }
        RequestLine rl = b.reqLines.computeIfAbsent(p.purchaseOrderLineId, k -> {
            RequestLine r = new RequestLine();
            r.id = nextId(); r.documentNo = b.docNo;
            requestLines.add(r);
            return r;
        });
        rl.pkgs.add(p); rl.quantity = rl.quantity.add(p.arrivalQty);
        p.requestId = nextId(); p.requestLine = rl; p.orgCode = orgCode;
        event(p, who, "报检 " + b.docNo + "，检验部门" + org.name);
        return null;
    }

    /** Inspection of a request line: lines maps inventoryInstanceInspectRequestId to {inferior, concession}. */
    String inspect(RequestLine rl, BigDecimal qualified, BigDecimal inferior, BigDecimal concession,
                   String reason, String yielder, String date, Map<Long, BigDecimal[]> lines, String who) {
        if (rl == null) return "报检单明细不存在";
        if (rl.inspected) return "该报检单明细已检验";
        for (Map.Entry<Long, BigDecimal[]> e : lines.entrySet()) {
            Pkg p = pkg(x -> e.getKey() != null && e.getKey().equals(x.requestId));
            if (p == null || p.requestLine != rl) return "包装不属于该报检单明细";
            BigDecimal i = orZero(e.getValue()[0]), c = orZero(e.getValue()[1]);
            if (i.signum() < 0 || c.signum() < 0) return "数量不能小于0";
            if (i.add(c).compareTo(p.arrivalQty) > 0) return p.barCode + ":不合格数量+让步接收数量大于包装数量" + p.arrivalQty;
        }
        BigDecimal sum = orZero(qualified).add(orZero(inferior)).add(orZero(concession));
        if (sum.compareTo(rl.quantity) != 0) return "合格+不合格+让步接收数量(" + sum + ")不等于报检数量(" + rl.quantity + ")";
        if (orZero(concession).signum() > 0) {
            if (empty(yielder) || empty(date)) return "让步接收需要审批人和日期";
            if (first(reasons, x -> x.reasonCode.equals(reason) && Integer.valueOf(2).equals(x.reasonType)) == null) return "让步接收原因不存在";
        }
        long inspectionId = nextId();
        for (Pkg p : rl.pkgs) {
            BigDecimal[] v = lines.get(p.requestId);
            p.inspectId = nextId(); p.inspectionId = inspectionId; p.inspectionDocNo = "JY" + inspectionId;
            p.inferiorQty = v == null ? ZERO : orZero(v[0]); p.concessionQty = v == null ? ZERO : orZero(v[1]);
            event(p, who, "检验 " + p.inspectionDocNo + "，不合格" + p.inferiorQty + "，让步接收" + p.concessionQty);
        }
        rl.inspected = true;
        return null;
    }

    /** Stock-in of a package: the caller checks the upper bound of the quantity. */
    String stockIn(Pkg p, String positionBarCode, BigDecimal q, String who) {
        if (p.stockedIn) return "已入库";
        Position pos = positionBarCode == null ? null : position(positionBarCode);
        if (pos == null) return "库位不存在";
        if (q == null || q.signum() <= 0) return "入库数量必须大于0";
        p.stockedIn = true; p.positionBarCode = positionBarCode; p.stockQty = q;
        Warehouse w = warehouse(pos.warehouseId);
        event(p, who, "入库 " + (w == null ? "" : w.name + " ") + positionBarCode + "，数量" + q);
        return null;
    }

    /** Links the loaded data and builds the initial packages by running the steps up to their state. */
    void init() {
        for (Order o : purchaseOrders) for (OrderLine l : o.lines) l.order = o;
        for (StockOut o : stockOuts) for (StockOutLine l : o.lines) l.doc = o;
        List<String> steps = List.of("created", "printed", "arrived", "requested", "inspected", "stocked");
        Map<Long, Batch> arrivals = new HashMap<>();
        Batch req = new Batch(), reqInspected = new Batch();
        Map<RequestLine, Map<Long, BigDecimal[]>> inspections = new HashMap<>();
        for (Init i : initialPackages) {
            OrderLine l = orderLine(i.purchaseOrderLineId);
            int step = steps.indexOf(i.state == null ? "created" : i.state);
            if (l == null || step < 0) throw new IllegalArgumentException("bad initial package " + i.barCode);
            Pkg p = create(l, i.quantity, i.barCode, "system");
            boolean check = Boolean.TRUE.equals(p.needCheck);
            String err = null;
            if (step >= 1) { p.printCount = 1; event(p, "system", "打印标签"); }
            if (step >= 2) err = arrive(p, p.quantity, null, arrivals.computeIfAbsent(p.supplierId, k -> new Batch()), "system");
            if (err == null && step >= 3 && check) err = request(p, organizations.get(0).no, step >= 4 ? reqInspected : req, "system");
            if (err == null && step >= 4 && check)
                inspections.computeIfAbsent(p.requestLine, k -> new HashMap<>()).put(p.requestId, new BigDecimal[]{orZero(i.inferiorQty), ZERO});
            if (err != null) throw new IllegalArgumentException(p.barCode + ": " + err);
        }
        inspections.forEach((rl, lines) -> {
            BigDecimal inferior = ZERO;
            for (BigDecimal[] v : lines.values()) inferior = inferior.add(v[0]);
            String err = inspect(rl, rl.quantity.subtract(inferior), inferior, ZERO, null, null, null, lines, "system");
            if (err != null) throw new IllegalArgumentException(err);
        });
        for (int k = 0; k < initialPackages.size(); k++) {
            Init i = initialPackages.get(k);
            if (!"stocked".equals(i.state)) continue;
            Pkg p = packages.get(k);
            String err = stockIn(p, i.positionBarCode, Boolean.TRUE.equals(p.needCheck) ? p.qualified() : p.arrivalQty, "system");
            if (err != null) throw new IllegalArgumentException(p.barCode + ": " + err);
        }
    }
}
