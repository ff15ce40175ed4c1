/*
 * Walks the stock-out screens: the paged document list with warehouse and number filters, a
 * document's lines, and the picking screen for one line, all against the stub server. Helpers turn
 * data-row indexes into adapter positions, read dialog titles and press Back, letting the main
 * looper run before the next check. Picking scans a location, then a package of the line's
 * material, sets the quantity and saves; once every line is picked the document can be approved
 * and leaves the open list. Some steps change server state directly to play another handheld.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.Spinner;

import com.melneria.prodog.adapter.InventoryInstanceStockOutAdapter;
import com.melneria.prodog.fragment.MaterialStockOutFragment;
import com.melneria.prodog.fragment.MaterialStockOutLineFragment;
import com.melneria.prodog.fragment.MaterialStockOutLinePositionFragment;
import com.melneria.prodog.model.xml.InventoryInstanceStockOutDto;
import com.melneria.prodog.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

/** Stock-out documents, a document's lines and picking a line (menu 8 "出库"). */
public class StockOutTest extends AppTestBase {

    /**
     * Looks the list up in the current fragment's view on every call, since opening a document or
     * pressing Back replaces the fragment.
     */
    private ListView list(int id) {
        return (ListView) current().getView().findViewById(id);
    }

    private ListView docs() {
        return list(R.id.stockOutListView);
    }

    private String pager() {
        // The pager text reads "page / total", e.g. "1 / 2".
        return text(current().getView(), R.id.pagenum);
    }

    /** The text of a cell in the given data row (0-based, header skipped). */

    private void tapRow(ListView list, int row) {
        // Data rows come after the header views, so row 0 with one header is position 1.
        int pos = row + list.getHeaderViewsCount();
        // The row view is built fresh from the adapter and passed with that position's item id, as
        // the click listener receives them on a real tap.
        list.performItemClick(list.getAdapter().getView(pos, null, list), pos, list.getAdapter().getItemId(pos));
        // Fragment changes started by the click take effect once idle() runs the looper.
        idle();
    }

    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Null when no dialog has been shown; the title is a CharSequence, so String.valueOf makes
        // it comparable with a string.
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    /** Opens menu 8 and waits for the first page of the first warehouse. */
    private void openStockOut() throws Exception {
        startServer(null);
        assertTrue(openTile("出库") instanceof MaterialStockOutFragment);
        // Waiting for rows makes sure the first page has loaded before any assertion.
        waitFor(() -> rows(docs()) > 0);
    }

    /** From the document list, taps the document in the given row and waits for its lines. */
    private ListView openDocument(int row) {
        tapRow(docs(), row);
        assertTrue(current() instanceof MaterialStockOutLineFragment);
        ListView lines = list(R.id.stockOutLineListView);
        waitFor(() -> rows(lines) > 0);
        return lines;
    }

    private void back() {
        // Back goes through the activity so the fragment stack pops as on a device.
        main.onBackPressed();
        idle();
    }

    @Test
    public void choosingWarehousePagesAndTypingNumberNarrowTheOpenDocuments() throws Exception {
        openStockOut();
        // Thirty rows fill a page and a 31st document makes a second page, hence "1 / 2".
        assertEquals(30, rows(docs()));
        assertEquals("1 / 2", pager());
        assertEquals("CK001", cell(docs(), 0, R.id.documentNoTextView));
        assertEquals("原料仓", cell(docs(), 0, R.id.warehouseTextView));

        current().getView().findViewById(R.id.next_item).performClick();
        // Both the pager and the row count are awaited because the page label may change before
        // the rows arrive.
        waitFor(() -> "2 / 2".equals(pager()) && rows(docs()) == 1);
        assertEquals("CK031", cell(docs(), 0, R.id.documentNoTextView));
        // The number column continues across pages: the first row of page 2 is 30 + 1 = 31.
        assertEquals("31", cell(docs(), 0, R.id.noTextView));

        // Back from a document of page 2 comes back to page 2.
        tapRow(docs(), 0);
        assertTrue(current() instanceof MaterialStockOutLineFragment);
        back();
        waitFor(() -> current() instanceof MaterialStockOutFragment && rows(docs()) == 1);
        assertEquals("2 / 2", pager());
        assertEquals("CK031", cell(docs(), 0, R.id.documentNoTextView));

        // Another handheld approves CK031 meanwhile: Back asks for page 2 and is served page 1, numbered from 1.
        tapRow(docs(), 0);
        // Marks CK031 approved directly in server state; approved documents no longer count as
        // open.
        server.state().stockOuts.stream().filter(d -> d.documentNo.equals("CK031")).findFirst().get().verified = true;
        back();
        // With 30 open documents only one page remains, so the request for page 2 is answered with
        // page 1 at 30 rows.
        waitFor(() -> current() instanceof MaterialStockOutFragment && rows(docs()) == 30);
        assertEquals("1 / 1", pager());
        assertEquals("1 CK001", cell(docs(), 0, R.id.noTextView) + " " + cell(docs(), 0, R.id.documentNoTextView));

        AutoCompleteTextView no = (AutoCompleteTextView) current().getView().findViewById(R.id.stockOutDocumentNo_editText);
        no.setText("CK00");
        // Typing "CK00" gives nine suggestions, CK001 to CK009, which the list then shows after
        // 确定.
        waitFor(() -> no.getAdapter().getCount() == 9);
        assertEquals("CK001", no.getAdapter().getItem(0).toString());
        option("确定");
        waitFor(() -> rows(docs()) == 9);
        assertEquals("1 / 1", pager());

        // The number filter is cleared first so that only the warehouse choice narrows the list.
        no.setText("");
        ((Spinner) current().getView().findViewById(R.id.warehouseSpinner)).setSelection(1);
        option("确定");
        waitFor(() -> rows(docs()) == 1 && "CK900".equals(cell(docs(), 0, R.id.documentNoTextView)));
        assertEquals("外购件仓", cell(docs(), 0, R.id.warehouseTextView));
        assertEquals("1 / 1", pager());

        // No document matches: the next and last page buttons stay on page 1 of 0.
        no.setText("ZZ");
        option("确定");
        // With no match the total is 0 while the current page stays 1.
        waitFor(() -> rows(docs()) == 0 && "1 / 0".equals(pager()));
        current().getView().findViewById(R.id.next_item).performClick();
        // The navigation buttons don't move past the last page, and with 0 pages that leaves page
        // 1.
        assertEquals("1 / 0", pager());
        current().getView().findViewById(R.id.last_page).performClick();
        assertEquals("1 / 0", pager());
    }

    @Test
    public void documentListsItsLinesAndCannotBeApprovedWhileALineIsOpen() throws Exception {
        openStockOut();
        ListView lines = openDocument(0);
        assertEquals("CK001", text(current().getView(), R.id.documentNoTextView));
        assertEquals(2, rows(lines));
        assertEquals("M002", cell(lines, 0, R.id.inventoryCodeTextView));
        // Line quantities show one decimal place.
        assertEquals("10.0", cell(lines, 0, R.id.quantityTextView));
        assertEquals("M001", cell(lines, 1, R.id.inventoryCodeTextView));

        // Approval is refused while a line of the document is not fully picked, and the server
        // flag stays false.
        option("审核");
        waitFor(() -> "材料出库单审核失败".equals(dialogTitle()));
        assertFalse(server.state().stockOuts.get(0).verified);
    }

    /** On the line screen: scans a location then a package, sets the quantity and saves. */
    private void pick(String location, String barCode, String quantity) {
        // The picked list belongs to the picking screen, so it is looked up after that screen is
        // open.
        ListView picked = list(R.id.inventoryInstanceListView);
        // Location before package: the package row takes the location scanned before it.
        scan(location);
        scan(barCode);
        waitFor(() -> rows(picked) == 1);
        // Position 1 is the only data row; the long press opens its quantity dialog.
        picked.getOnItemLongClickListener().onItemLongClick(picked, null, 1, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(quantity);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(quantity, cell(picked, 0, R.id.quantityTextView));
        option("保存");
        waitFor(() -> "出库数据上传成功".equals(dialogTitle()));
        // A successful upload clears the picked rows.
        assertEquals(0, rows(picked));
    }

    @Test
    public void pickingEveryLineFinishesItAndLetsTheDocumentBeApproved() throws Exception {
        openStockOut();
        // Positions must be loaded before locations are scanned on the picking screen.
        waitFor(() -> app.getPositionDtos() != null);
        ListView lines = openDocument(0);
        tapRow(lines, 0);
        assertTrue(current() instanceof MaterialStockOutLinePositionFragment);
        ListView stock = list(R.id.inventoryPositionListView);
        // The stock list and the pick status load separately, so both are awaited.
        waitFor(() -> rows(stock) == 1 && text(current().getView(), R.id.pickStatusTextView).length() > 0);
        assertEquals("A01", cell(stock, 0, R.id.positionTextView));
        assertEquals("原料仓", cell(stock, 0, R.id.warehouseTextView));
        assertEquals("50", cell(stock, 0, R.id.quantityTextView));
        assertEquals("拣货未完成", text(current().getView(), R.id.pickStatusTextView));

        // A package of another material is refused.
        scan("LOC-A-02");
        scan("P-STK2");
        // P-STK2 holds a different material than line M002, so it is refused and no row is added.
        waitFor(() -> "物料错误".equals(dialogTitle()));
        assertEquals(0, rows(list(R.id.inventoryInstanceListView)));

        // Rows without an id or a quantity: the quantity dialog opens empty and 删除 passes the row without an id.
        ListView picked = list(R.id.inventoryInstanceListView);
        scan("LOC-A-01");
        scan("P-STK1");
        waitFor(() -> rows(picked) == 1);
        InventoryInstanceStockOutAdapter a = (InventoryInstanceStockOutAdapter) ((HeaderViewListAdapter) picked.getAdapter()).getWrappedAdapter();
        InventoryInstanceStockOutDto scanned = (InventoryInstanceStockOutDto) a.getItem(0);
        // A blank DTO has no inventory id, so getItemId reports INVALID_ROW_ID for it while lookup
        // by id still finds the scanned row.
        a.getDtos().add(0, new InventoryInstanceStockOutDto());
        a.notifyDataSetChanged();
        assertEquals(AdapterView.INVALID_ROW_ID, a.getItemId(0));
        assertSame(scanned, a.getInventoryInstanceDtoById(scanned.getInventoryInstanceId()));
        scanned.setQuantity(null);
        // Position 2 is the scanned row, now second after the header and the blank row.
        picked.getOnItemLongClickListener().onItemLongClick(picked, null, 2, 0);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A null quantity leaves the dialog's field empty.
        assertEquals("", ((EditText) shadowOf(d).getView()).getText().toString());
        // 删除 removes the scanned row by its id and leaves the blank row, so one row remains.
        d.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, rows(picked));
        // Clearing the adapter drops the blank row so pick() starts from an empty list.
        a.clear();
        a.notifyDataSetChanged();

        pick("LOC-A-01", "P-STK1", "10");
        State s = server.state();
        State.StockOutLine line = s.stockOuts.get(0).lines.get(0);
        assertEquals(0, new BigDecimal(10).compareTo(line.pickedQuantity));
        // Picking 10 from P-STK1 sets the line's picked quantity to 10 and lowers the package from
        // 50 to 40.
        assertEquals(0, new BigDecimal(40).compareTo(s.pkgByBarCode("P-STK1").stockQty));

        back();
        waitFor(() -> current() instanceof MaterialStockOutLineFragment
                && "10.0".equals(cell(list(R.id.stockOutLineListView), 0, R.id.pickUpQuantityTextView)));
        ListView again = list(R.id.stockOutLineListView);
        // Adapter position 1 is the first line after the header; a line picked in full, 10 of
        // 10.0, is drawn green.
        View row = again.getAdapter().getView(1, null, again);
        assertEquals(Color.GREEN, ((ColorDrawable) row.getBackground()).getColor());
        tapRow(again, 0);
        // Reopening that line reports picking as done.
        waitFor(() -> "拣货已完成".equals(text(current().getView(), R.id.pickStatusTextView)));

        back();
        tapRow(list(R.id.stockOutLineListView), 1);
        // The second line, M001, is picked from P-STK2 at LOC-A-02.
        pick("LOC-A-02", "P-STK2", "5");
        assertEquals(0, new BigDecimal(5).compareTo(s.pkgByBarCode("P-STK2").stockQty));

        back();
        option("审核");
        // With both lines fully picked, approval succeeds and sets the server flag.
        waitFor(() -> "材料出库单审核成功".equals(dialogTitle()));
        assertTrue(s.stockOuts.get(0).verified);

        back();
        waitFor(() -> current() instanceof MaterialStockOutFragment && rows(docs()) == 30);
        // The approved CK001 leaves the open list, so CK002 heads page 1, again with 30 rows.
        assertEquals("CK002", cell(docs(), 0, R.id.documentNoTextView));
    }
}
