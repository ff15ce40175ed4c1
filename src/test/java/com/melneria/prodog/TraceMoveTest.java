/*
 * Covers tracing a package's history and moving packages between locations against the stub
 * server. open() starts the server, opens a tile and waits for positions before returning the
 * screen's list. The trace test first pushes a package through label reprint, arrival and stock-in
 * by calling the app's services directly, then checks that each step appears with its user and
 * time. The move tests scan packages and new locations, save under a document number, and check
 * refusals, partial failures and the recorded event.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;

import com.melneria.prodog.model.xml.InventoryInstanceArrivalReceiveDto;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.prodog.model.xml.InventoryInstanceStockInReceiveDto;
import com.melneria.prodog.service.InventoryInstanceService;
import com.melneria.prodog.service.PurchaseArrivalService;
import com.melneria.prodog.service.StockInService;
import com.melneria.prodog.stub.State;
import com.melneria.util.FormatUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.stream.Collectors;

/** Tracing a package (menu 9) and moving stock (menu 10). */
public class TraceMoveTest extends AppTestBase {

    private ListView open(String tile, int listId) throws Exception {
        // A null argument starts the server with its default data.
        startServer(null);
        openTile(tile);
        waitFor(() -> app.getPositionDtos() != null);
        return (ListView) current().getView().findViewById(listId);
    }




    /** The signed-in user reprints the label, receives and stocks in the package, through the app's own services. */
    private void labelArriveStockIn(State.Pkg p, String position) {
        InventoryInstanceDto i = new InventoryInstanceDto();
        i.setId(p.id);
        // Each service call is asynchronous; the empty callbacks ignore the answer and the waits
        // below watch server state instead.
        new InventoryInstanceService(app).increasePrintCount(main, null, List.of(i), d -> { });
        // The reprint raises the print count to 2, the first print being already recorded.
        waitFor(() -> p.printCount == 2);
        InventoryInstanceArrivalReceiveDto a = new InventoryInstanceArrivalReceiveDto();
        a.setPositive(true);
        a.setInventoryInstanceId(p.id);
        // Arrival takes the package's full quantity, 20 for P-PRT2.
        a.setQuantity(p.quantity);
        a.setPurchaseOrderId(p.purchaseOrderId);
        a.setPurchaseOrderLineId(p.purchaseOrderLineId);
        new PurchaseArrivalService(app).save(main, List.of(a), r -> { });
        // Stock-in needs the arrival id the server assigns here, so the steps must run in this
        // order.
        waitFor(() -> p.arrivalId != null);
        InventoryInstanceStockInReceiveDto s = new InventoryInstanceStockInReceiveDto();
        s.setPositive(true);
        s.setInventoryInstanceArrivalId(p.arrivalId);
        s.setInventoryInstanceId(p.id);
        // The stock-in quantity is the arrived quantity the server recorded.
        s.setStockInQuantity(p.arrivalQty);
        s.setPositionBarCode(position);
        new StockInService(app).save(main, List.of(s), r -> { });
        waitFor(() -> p.stockedIn);
    }

    @Test
    public void traceShowsThePackageAndItsStepsWithTheirUsers() throws Exception {
        ListView list = open("追踪", R.id.inventoryLifeListView);
        State.Pkg p = pkg("P-PRT2");
        labelArriveStockIn(p, "LOC-A-02");
        scan("P-PRT2");
        // Five steps: creation, first label, reprint, arrival and stock-in; the header bar code is
        // awaited as well as the rows.
        waitFor(() -> rows(list) == 5 && text(current().getView(), R.id.barCodeTextView).equals("P-PRT2"));
        assertEquals("垫圈", text(current().getView(), R.id.inventoryName));
        assertEquals("M002", text(current().getView(), R.id.inventoryCode));
        // The first two steps are recorded by the system, the three done through the services by
        // the signed-in admin.
        String[] who = {"system", "system", "admin", "admin", "admin"};
        String[] what = {"创建包装，数量20", "打印标签", "打印标签（第2次）", "到货 " + p.arrivalDocNo + "，数量20", "入库 原料仓 LOC-A-02，数量20"};
        List<State.Event> events = server.state().events.stream().filter(e -> e.barCode.equals("P-PRT2")).collect(Collectors.toList());
        for (int r = 0; r < 5; r++) {
            assertEquals(who[r] + " " + what[r], cell(list, r, R.id.userTextView) + " " + cell(list, r, R.id.mssageTextView));
            // Each date is compared with the server's event time in the same order, formatted with
            // the app's default date-time format.
            assertEquals(FormatUtil.getDefaultDateTimeFormat().format(events.get(r).when), cell(list, r, R.id.dateTextView));
        }

        scan("NO-SUCH");
        // An unknown bar code empties the list and clears every header field.
        waitFor(() -> rows(list) == 0 && dialog().equals("不识别的物料|物料条形码不识别."));
        for (int id : new int[] {R.id.inventoryName, R.id.inventoryCode, R.id.inventoryType, R.id.barCodeTextView}) {
            assertEquals("", text(current().getView(), id));
        }
    }

    @Test
    public void moveSavesThePackageAtTheNewPositionUnderTheDocumentNumber() throws Exception {
        ListView list = open("移库", R.id.inventoryInstanceListView);
        ((EditText) current().getView().findViewById(R.id.documentNoEditText)).setText("TZ001");
        scan("P-STK1");
        waitFor(() -> rows(list) == 1);
        // The whole package quantity, 50, is moved.
        assertEquals("50", cell(list, 0, R.id.quantityTextView));
        scan("LOC-A-02");
        assertEquals("LOC-A-02", cell(list, 0, R.id.positionTextView));
        option("保存");
        // The save answer arrives asynchronously, so the dialog title is awaited before comparing
        // the full text.
        waitFor(() -> dialog().startsWith("移库数据保存"));
        assertEquals("移库数据保存成功|数据全部操作成功。", dialog());
        assertEquals("LOC-A-02", pkg("P-STK1").positionBarCode);
        assertEquals(0, rows(list));
        State.Event last = server.state().events.get(server.state().events.size() - 1);
        // The event records the document number with the old and the new location.
        assertEquals("P-STK1 admin 移库 TZ001，LOC-A-01 → LOC-A-02", last.barCode + " " + last.who + " " + last.what);
    }

    @Test
    public void moveRefusesAMissingLocationOrDocumentNumberAndALocationOfAnotherWarehouse() throws Exception {
        ListView list = open("移库", R.id.inventoryInstanceListView);
        scan("P-STK1");
        waitFor(() -> rows(list) == 1);
        scan("P-STK2");
        // P-STK1 has no new location yet, so P-STK2 is refused.
        assertEquals("请扫描库位|上一个物料无库位信息，请先扫描库位条形码。", dialog());
        scan("LOC-A-02");
        scan("NO-SUCH");
        // An unrecognised bar code adds no row and does not block the next scan.
        waitFor(() -> dialog().startsWith("不识别的物料"));
        scan("P-STK2");
        waitFor(() -> rows(list) == 2);
        scan("LOC-B-01");
        assertEquals("请在一个仓库内操作|您扫描了其他仓库的货位，请在同一个仓库内进行操作。", dialog());
        // The location of the other warehouse is refused and the row's position stays empty.
        assertEquals("", cell(list, 1, R.id.positionTextView));

        scan("LOC-A-01");
        option("保存");
        // The number check runs before any upload, so its dialog is there without waiting.
        assertEquals("请输入库位调整单据号|无库位调整单单据号，请先输入库位调整单单据号。", dialog());
        // After idle the list and both packages are unchanged, so nothing was sent.
        idle();
        assertEquals(2, rows(list));
        assertEquals("LOC-A-01", pkg("P-STK1").positionBarCode);
        assertEquals("LOC-A-02", pkg("P-STK2").positionBarCode);
    }

    @Test
    public void moveKeepsTheRowOfAPackageNotInStockWithItsMessage() throws Exception {
        ListView list = open("移库", R.id.inventoryInstanceListView);
        ((EditText) current().getView().findViewById(R.id.documentNoEditText)).setText("TZ002");
        scan("P-ARR2");
        waitFor(() -> rows(list) == 1);
        scan("LOC-A-02");
        scan("P-STK1");
        waitFor(() -> rows(list) == 2);
        scan("LOC-A-02");
        option("保存");
        waitFor(() -> dialog().startsWith("移库数据保存"));
        assertEquals("LOC-A-02", pkg("P-STK1").positionBarCode);
        // One row saved and one refused; each count is on its own CRLF-terminated line.
        assertEquals("移库数据保存失败|1条数据操作成功。\r\n1条数据操作失败。\r\n", dialog());
        assertEquals(1, rows(list));
        // The refused row stays with the server's reason, and its package gets no position.
        assertEquals("P-ARR2 包装不在库存中", pkg("P-ARR2").barCode + " " + cell(list, 0, R.id.messageTextView));
        assertNull(pkg("P-ARR2").positionBarCode);
    }
}
