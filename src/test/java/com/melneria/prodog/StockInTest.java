/*
 * Drives the arrival and inspected stock-in screens end to end against the stub server, which
 * start() seeds with data.json plus two extra packages. Each test opens a tile, scans package and
 * location barcodes into the list, may edit a row, then saves and checks both the screen and the
 * server's package state. Scans go package first, then its location, because a package scanned
 * while the previous row still lacks a location is refused. Saved rows leave the list; refused
 * rows stay with a message.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melneria.prodog.adapter.InventoryInstanceStockInAdapter;
import com.melneria.prodog.model.xml.InventoryInstanceStockInDto;
import com.melneria.prodog.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;

/** Arrival stock-in (menu 6) and inspected stock-in (menu 7). */
public class StockInTest extends AppTestBase {

    /** data.json plus H8-ARR1 (arrived, no inspection) and H8-INS0 (inspected, all 10 inferior). */
    private void start() throws Exception {
        // The resource is read as UTF-8 into a Gson tree so that packages can be appended before
        // the server starts; the server sees only the combined JSON.
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                getClass().getResourceAsStream("/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        // The single-quoted JSON parses because Gson's parseString is lenient; H8-ARR1 is arrived
        // without inspection, so the arrival screen can stock it in.
        data.getAsJsonArray("initialPackages").add(JsonParser.parseString(
                "{'barCode':'H8-ARR1','purchaseOrderLineId':12,'quantity':15,'state':'arrived'}"));
        // With quantity 10 and inferiorQty 10 this package has no qualified quantity, which the
        // zero-quantity test relies on.
        data.getAsJsonArray("initialPackages").add(JsonParser.parseString(
                "{'barCode':'H8-INS0','purchaseOrderLineId':11,'quantity':10,'state':'inspected','inferiorQty':10}"));
        startServer(data.toString());
    }

    private ListView open(String tile) {
        openTile(tile);
        // Returns only once the app holds its positions, so later location scans run after that
        // list is loaded.
        waitFor(() -> app.getPositionDtos() != null);
        return (ListView) current().getView().findViewById(R.id.inventoryInstanceListView);
    }

    private void scanPackage(ListView list, String barCode, int rowsAfter) {
        scan(barCode);
        // Blocks until the row count reaches the expected total, e.g. 1 after the first package
        // and 2 after the second; a refused scan leaves the count unchanged and the wait does not
        // end.
        waitFor(() -> rows(list) == rowsAfter);
    }

    /** Taps 保存 and waits for the server's answer (the upload dialog gives way to the result). */
    private void save() {
        option("保存");
        // If no dialog was ever shown the latest is null, null is not a ProgressDialog, and the
        // wait ends at once.
        waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
    }




    @Test
    public void arrivalStockInPutsThePackageAtTheScannedPosition() throws Exception {
        start();
        ListView list = open("到货入库");
        scanPackage(list, "P-ARR2", 1);
        scan("LOC-A-01");
        // Row 0 takes the location because it is the row still without one.
        assertEquals("LOC-A-01", cell(list, 0, R.id.positionTextView));
        // A long press on the row edits its quantity.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("12");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("12", cell(list, 0, R.id.quantityTextView));
        save();
        assertTrue(pkg("P-ARR2").stockedIn);
        assertEquals("LOC-A-01", pkg("P-ARR2").positionBarCode);
        // compareTo is used rather than equals so that a scale difference such as 12 against 12.00
        // still counts as equal.
        assertEquals(0, new BigDecimal(12).compareTo(pkg("P-ARR2").stockQty));
        assertEquals("到货->采购入库数据保存结果|数据全部操作成功。", dialog());
        // A fully successful save empties the list.
        assertEquals(0, rows(list));
    }

    @Test
    public void arrivalStockInRefusesAMissingLocationAnotherWarehouseAndAPackageAlreadyInStock() throws Exception {
        start();
        ListView list = open("到货入库");
        scanPackage(list, "P-ARR2", 1);
        // The previous row has no location yet, so this package is refused and the count stays 1.
        scan("H8-ARR1");
        assertEquals("请扫描库位|上一个物料无库位信息，请先扫描库位条形码。", dialog());
        assertEquals(1, rows(list));

        scan("LOC-A-01");
        scanPackage(list, "H8-ARR1", 2);
        // LOC-B-01 lies in another warehouse than LOC-A-01, so the new row keeps an empty position
        // until a location of the same warehouse is scanned.
        scan("LOC-B-01");
        assertEquals("请在一个仓库内操作|您扫描了其他仓库的货位，请在同一个仓库内进行操作。", dialog());
        assertEquals("", cell(list, 1, R.id.positionTextView));
        scan("LOC-A-02");
        assertEquals("LOC-A-02", cell(list, 1, R.id.positionTextView));

        // Another handheld stocks P-ARR2 in first: only its line is refused.
        pkg("P-ARR2").stockedIn = true;
        save();
        assertTrue(pkg("H8-ARR1").stockedIn);
        assertEquals("LOC-A-02", pkg("H8-ARR1").positionBarCode);
        // The result dialog gives per-line counts, each line ending in CRLF: one success and one
        // failure here.
        assertEquals("到货->采购入库数据保存失败|1条数据操作成功。\r\n1条数据操作失败。\r\n", dialog());
        assertEquals(1, rows(list));
        assertEquals("P-ARR2", cell(list, 0, R.id.barCodeTextView));
        assertEquals("已入库", cell(list, 0, R.id.messageTextView));
        // The refused package keeps no position on the server.
        assertNull(pkg("P-ARR2").positionBarCode);

        // A row without an arrival id in front: it has no row id, and finding or deleting by id passes it by.
        InventoryInstanceStockInAdapter a = (InventoryInstanceStockInAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        InventoryInstanceStockInDto refused = (InventoryInstanceStockInDto) a.getItem(0);
        // The blank DTO goes in without a data-set-changed call, so only adapter methods are
        // checked, not the drawn list.
        a.getInventoryInstanceDtos().add(0, new InventoryInstanceStockInDto());
        assertEquals(AdapterView.INVALID_ROW_ID, a.getItemId(0));
        assertSame(refused, a.getInventoryInstanceDtoById(refused.getInventoryInstanceArrivalId()));
        a.deleteById(refused.getInventoryInstanceArrivalId());
        // deleteById removed the refused row only, leaving the blank one whose arrival id is null.
        assertEquals(1, a.getCount());
        assertNull(((InventoryInstanceStockInDto) a.getItem(0)).getInventoryInstanceArrivalId());
    }

    @Test
    public void inspectStockInPutsTheQualifiedQuantityAtTheScannedPosition() throws Exception {
        start();
        ListView list = open("检验入库");
        scanPackage(list, "P-INS1", 1);
        // The quantity cell shows the qualified amount, 6, with the 4 inferior pieces in their own
        // column; only the 6 are stocked in.
        assertEquals("6", cell(list, 0, R.id.quantityTextView));
        assertEquals("4", cell(list, 0, R.id.inferiorQtyTextView));
        scan("LOC-A-02");
        assertEquals("LOC-A-02", cell(list, 0, R.id.positionTextView));
        save();
        assertTrue(pkg("P-INS1").stockedIn);
        assertEquals("LOC-A-02", pkg("P-INS1").positionBarCode);
        assertEquals(0, new BigDecimal(6).compareTo(pkg("P-INS1").stockQty));
        assertEquals(0, rows(list));
    }

    @Test
    public void inspectStockInRowOfQuantityZeroCannotBeSaved() throws Exception {
        start();
        ListView list = open("检验入库");
        scanPackage(list, "P-INS1", 1);
        scan("LOC-A-02");
        scanPackage(list, "H8-INS0", 2);
        scan("LOC-A-01");
        // H8-INS0 has all 10 pieces inferior, so its qualified quantity is 0.
        assertEquals("0", cell(list, 1, R.id.quantityTextView));
        // Plain option instead of save(): validation fails before any upload, so no progress
        // dialog has to be awaited.
        option("保存");
        assertEquals("数据校验不合格|数据校验不合格。", dialog());
        // The failing row gets the message while the valid row 0 keeps an empty one.
        assertEquals("数量必须大于等于0.", cell(list, 1, R.id.messageTextView));
        assertEquals("", cell(list, 0, R.id.messageTextView));
        // Nothing is sent unless every row passes (the check's dialog, not the upload's, came last).
        assertFalse(pkg("P-INS1").stockedIn);
        assertFalse(pkg("H8-INS0").stockedIn);
        assertEquals(2, rows(list));
    }
}
