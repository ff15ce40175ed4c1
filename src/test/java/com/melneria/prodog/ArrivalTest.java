/*
 * Covers the purchase arrival screen and the inspection request screen. Each test starts the
 * server with data.json, opens the tile and scans packages. It then saves through the options menu
 * and checks the list, the dialogs and the server's package state. open must run first, because it
 * sets list and spinner for the tests. scanAnswered ties each scan to the request whose URL ends
 * with that barcode, so assertions run only after that answer is handled.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.volley.RequestQueue;
import com.melneria.prodog.model.xml.Result;
import com.melneria.prodog.stub.State.Pkg;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;

/** Purchase arrival (menu 2) and inspection request (menu 3). */
public class ArrivalTest extends AppTestBase {
    private ListView list;
    private Spinner spinner;

    /**
     * The spinner's entries come from the server; waiting for both keeps setSelection(1) from
     * running on an empty spinner.
     */
    private Fragment open(String tile, int spinnerId) throws Exception {
        startServer(null);
        Fragment f = openTile(tile);
        list = (ListView) f.getView().findViewById(R.id.inventoryInstanceListView);
        spinner = (Spinner) f.getView().findViewById(spinnerId);
        waitFor(() -> spinner.getCount() == 2);
        return f;
    }

    private static String dialogTitle() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // Returns null while no alert dialog has been shown, so waits can poll it before the first
        // one appears.
        return d == null ? null : String.valueOf(shadowOf(d).getTitle());
    }

    /** Scans and idles until the server's answer to that scan has been handled. */
    private void scanAnswered(String barCode) {
        // A one-element array lets the lambda set the flag; |= keeps it true once the matching
        // request has finished, even when other requests finish after it.
        boolean[] done = {false};
        RequestQueue.RequestFinishedListener<Object> l = r -> done[0] |= r.getUrl().endsWith("barCode=" + barCode);
        app.getRequestQueue().addRequestFinishedListener(l);
        scan(barCode);
        waitFor(() -> done[0]);
        // Removed after each scan so listeners do not pile up on the shared queue.
        app.getRequestQueue().removeRequestFinishedListener(l);
    }


    @Test
    public void arrivalOfOneSupplierIsSavedWithEditedQuantity() throws Exception {
        open("到货", R.id.descriptionSpinner);
        // P-PRT1 and P-PRT2 have the same supplier and give two rows; P-PRT3 is refused by its
        // supplier and a repeated P-PRT1 as a duplicate, leaving two rows.
        scanAnswered("P-PRT1");
        scanAnswered("P-PRT2");
        assertEquals(2, rows(list));
        scanAnswered("P-PRT3");
        assertEquals("不同的供应商", dialogTitle());
        scanAnswered("P-PRT1");
        assertEquals("重复扫描", dialogTitle());
        assertEquals(2, rows(list));

        // long-press the first row (position 0 is the header) and set its quantity to 6
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 0);
        AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(edit).getView()).setText("6");
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Picks the second description from the server's list before saving.
        spinner.setSelection(1);
        option("保存");
        waitFor(() -> "到货数据保存成功".equals(dialogTitle()));

        // A save that fully succeeds empties the list.
        assertEquals(0, rows(list));
        Pkg p1 = pkg("P-PRT1"), p2 = pkg("P-PRT2");
        // compareTo ignores BigDecimal scale, so 6 matches the saved value whatever its scale;
        // P-PRT1 keeps the edited 6.
        assertEquals(0, new BigDecimal(6).compareTo(p1.arrivalQty));
        // P-PRT2 was not edited, so its scanned quantity of 20 is saved.
        assertEquals(0, new BigDecimal(20).compareTo(p2.arrivalQty));
        assertEquals("部分到货", p1.description);
        assertNotNull(p1.arrivalDocId);
        // Both lines were saved under one arrival document.
        assertEquals(p1.arrivalDocId, p2.arrivalDocId);
    }

    @Test
    public void refusedLineStaysWithItsMessage() throws Exception {
        open("到货", R.id.descriptionSpinner);
        scanAnswered("P-PRT1");
        scanAnswered("P-ARR1"); // already arrived
        assertEquals(2, rows(list));
        option("保存");
        waitFor(() -> "到货数据保存失败".equals(dialogTitle()));

        // One line was accepted and one refused; only the refused row stays, with the server's
        // reason in its message field.
        assertEquals("1条数据操作成功。\r\n1条数据操作失败。\r\n", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(1, rows(list));
        android.view.View row = list.getAdapter().getView(1, null, list);
        assertEquals("P-ARR1", text(row, R.id.barCodeTextView));
        assertEquals("已到货，不能重复到货", text(row, R.id.messageTextView));
        // The accepted line was stored even though the save as a whole reported failure.
        assertNotNull(pkg("P-PRT1").arrivalId);

        // The app's own Result counts a failed line as a failure, also after a success.
        Result result = new Result();
        result.setSuccess(true);
        result.addResultLine(1L, true, null);
        result.addResultLine(2L, false, "已到货，不能重复到货");
        // calculateResult recomputes success from the lines, overriding the true set above.
        result.calculateResult();
        assertFalse(result.isSuccess());
        assertEquals("1条数据操作成功。\r\n1条数据操作失败。\r\n", result.getMessage());
    }

    @Test
    public void inspectionRequestOfArrivedPackage() throws Exception {
        open("报检", R.id.inspectOrgnizationSpinner);
        scanAnswered("P-PRT1"); // not arrived yet
        // A package that has not arrived yet is refused, so the list stays empty.
        assertEquals(0, rows(list));
        scanAnswered("P-ARR1");
        assertEquals(1, rows(list));
        spinner.setSelection(1);
        option("保存");
        waitFor(() -> "报检数据保存成功".equals(dialogTitle()));

        assertEquals(0, rows(list));
        Pkg p = pkg("P-ARR1");
        assertNotNull(p.requestId);
        // Index 1 of the organization spinner is expected to save the code D02.
        assertEquals("D02", p.orgCode);
        assertNotNull(p.requestLine.documentNo);
        // The request line for P-ARR1 carries its package quantity of 10 and holds that one
        // package.
        assertEquals(0, new BigDecimal(10).compareTo(p.requestLine.quantity));
        assertEquals(1, p.requestLine.pkgs.size());
        assertNull(pkg("P-PRT1").requestId);
    }
}
