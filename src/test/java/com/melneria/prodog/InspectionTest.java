/*
 * Covers the inspection result screen and the reject handling screen. resultScreen opens the
 * inspection tile and scans P-REQ1, which lists both packages of its request line. Saving there
 * opens the result screen, where the given packages are scanned again. packageQuantities and deal
 * fill in the dialog of one row. The header fields of the result screen follow the rows: qualified
 * is the request quantity less the inferior and concession totals. Every test starts its own
 * server, so the state checked after a save is that test's alone.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.melneria.prodog.fragment.InspectFragment;
import com.melneria.prodog.fragment.InspectResultFragment;
import com.melneria.prodog.model.xml.ReasonDto;
import com.melneria.prodog.stub.State;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.math.BigDecimal;
import java.util.Arrays;

/** Inspection result and rejects. */
public class InspectionTest extends AppTestBase {

    /**
     * Looked up on every call because saving replaces the fragment, so a kept reference would
     * point at the old screen.
     */
    private ListView list() {
        return (ListView) current().getView().findViewById(R.id.inventoryInstanceListView);
    }

    /** Scans a package and waits until the list has the given number of rows. */
    private void scanInto(String barCode, int rows) {
        scan(barCode);
        // Waits on the row count because the scan's answer arrives asynchronously.
        waitFor(() -> rows(list()) == rows);
    }

    /** Taps a row of the list and returns the dialog it opens. */
    private AlertDialog tapRow(int row) {
        ListView list = list();
        // The row is offset by the header count to get the list position.
        list.performItemClick(null, row + list.getHeaderViewsCount(), 0);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    /** On the result screen: taps the row, types inferior and concession quantities and confirms. */
    private void packageQuantities(int row, String inferior, String concession) {
        AlertDialog dialog = tapRow(row);
        // The entry fields are in the dialog's own window, not in the screen behind it.
        type(dialog.getWindow().getDecorView(), R.id.inferiorQtyEditText, inferior);
        type(dialog.getWindow().getDecorView(), R.id.concessionAcceptanceQtyEditText, concession);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the result screen for the request line of P-REQ1/P-REQ2 (20 in all) and scans the given packages there. */
    private View resultScreen(String... barCodes) throws Exception {
        startServer(null);
        openTile("检验");
        // Scanning one package of the request line lists both of its packages, hence 2 rows.
        scanInto("P-REQ1", 2);
        option("保存");
        assertTrue(current() instanceof InspectResultFragment);
        View v = current().getView();
        // The header starts at the request quantity of 20 for the two packages.
        assertEquals("20", text(v, R.id.quantityTextView));
        for (int i = 0; i < barCodes.length; i++) {
            // Each scan adds one row, so the i-th barcode leaves i + 1 rows.
            scanInto(barCodes[i], i + 1);
        }
        return v;
    }

    private static String dialogMessage() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    @Test
    public void inspectionWithInferiorAndConcessionIsSavedAndTheScreenCloses() throws Exception {
        View v = resultScreen("P-REQ1", "P-REQ2");
        // Row 0 gets 3 inferior with concession blank, and row 1 gets 2 concession with inferior
        // blank.
        packageQuantities(0, "3", "");
        packageQuantities(1, "", "2");
        assertEquals("3", text(v, R.id.inferiorQtyEditText));
        assertEquals("2", text(v, R.id.concessionAcceptanceQtyEditText));
        // 20 − 3 − 2 = 15 qualified.
        assertEquals("15", text(v, R.id.qualifiedQtyEditText));
        // The concession section shows while any concession quantity is set and is hidden again
        // when none remains.
        assertEquals(View.VISIBLE, v.findViewById(R.id.concessionLinearLayout).getVisibility());
        Spinner reason = (Spinner) v.findViewById(R.id.concessionAcceptanceReasonSpinner);
        Spinner approver = (Spinner) v.findViewById(R.id.concessionAcceptanceUserSpinner);
        // The reason and approver lists are loaded from the server, so their selections may come
        // after the dialog entries.
        waitFor(() -> reason.getSelectedItem() != null && approver.getSelectedItem() != null);
        assertEquals("R201", ((ReasonDto) reason.getSelectedItem()).getReasonCode());
        // The concession date is filled in automatically in yyyy-MM-dd form.
        assertTrue(text(v, R.id.concessionAcceptanceDateEditText).matches("\\d{4}-\\d{2}-\\d{2}"));

        option("保存");
        // A successful save goes back to the inspection scan screen.
        waitFor(() -> current() instanceof InspectFragment);
        State.Pkg p1 = server.state().pkgByBarCode("P-REQ1"), p2 = server.state().pkgByBarCode("P-REQ2");
        assertNotNull(p1.inspectId);
        assertNotNull(p1.inspectionDocNo);
        // Both packages are stored under one inspection.
        assertEquals(p1.inspectionId, p2.inspectionId);
        assertEquals(0, new BigDecimal(3).compareTo(p1.inferiorQty));
        // A blank field is saved as zero.
        assertEquals(0, BigDecimal.ZERO.compareTo(p1.concessionQty));
        assertEquals(0, BigDecimal.ZERO.compareTo(p2.inferiorQty));
        assertEquals(0, new BigDecimal(2).compareTo(p2.concessionQty));
    }

    /** The header as "inferior/concession/qualified". */
    private static String header(View v) {
        return text(v, R.id.inferiorQtyEditText) + "/" + text(v, R.id.concessionAcceptanceQtyEditText) + "/" + text(v, R.id.qualifiedQtyEditText);
    }

    @Test
    public void refusedEntryAndRemovedRowsLeaveTheHeaderRightAndAWrongTotalIsRefused() throws Exception {
        View v = resultScreen("P-REQ1", "P-REQ2");
        // Row 1 takes 2 inferior and 3 concession, so the header becomes 2/3/15.
        packageQuantities(1, "2", "3");
        // 8 + 5 = 13 is more than the 10 in row 0's package, so the entry is refused with a
        // message.
        packageQuantities(0, "8", "5");
        assertEquals("让步接收数量+不合格数量(13)不能大于包装内总数(10)", dialogMessage());
        // The refused entry leaves the row and the header as they were.
        assertEquals("不良品数量:|让步接收数量:", cell(list(), 0, R.id.inferiorQtyTextView) + "|" + cell(list(), 0, R.id.concessionAcceptanceQtyTextView));
        assertEquals("2/3/15", header(v));

        // 删除 of a row takes its quantities out of the header.
        tapRow(1).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(1, rows(list()));
        // Once row 1 is removed no quantities remain, so both fields are blank and qualified
        // returns to 20.
        assertEquals("//20", header(v));
        assertEquals(View.GONE, v.findViewById(R.id.concessionLinearLayout).getVisibility());

        // The header fields can be edited; the server refuses a total that is not the request quantity and says why.
        packageQuantities(0, "8", "");
        // 8 inferior on the remaining row leaves 20 − 8 = 12 qualified.
        assertEquals("8//12", header(v));
        // 8 + 13 = 21 is not the requested 20, so the server refuses the save.
        type(v, R.id.qualifiedQtyEditText, "13");
        option("保存");
        waitFor(() -> dialogMessage().contains("不等于报检数量"));
        // After the refused save the result screen stays and nothing is written to the package.
        assertTrue(current() instanceof InspectResultFragment);
        assertNull(server.state().pkgByBarCode("P-REQ1").inspectId);

        // 清空 empties the rows and gives the header back the request quantity.
        option("清空");
        assertEquals(0, rows(list()));
        assertEquals("//20", header(v));
    }

    /** Taps the row and enters return and scrap quantities; scrap goes to the second department. */
    private void deal(String reject, String scrap) {
        // The reject screen lists one package, so the dialog is always that of row 0.
        AlertDialog dialog = tapRow(0);
        View d = dialog.getWindow().getDecorView();
        // The reasons and departments are asked for when the screen opens; the row's answer may come first.
        int[] lists = {R.id.rejectReasonSpinner, R.id.rejectOrgnizationSpinner, R.id.scrapReasonSpinner, R.id.scrapOrgnizationSpinner};
        // Polls until all four spinners have a selection, so the typed quantities are not
        // overwritten when the lists arrive.
        waitFor(() -> Arrays.stream(lists).allMatch(id -> ((Spinner) d.findViewById(id)).getSelectedItem() != null));
        type(d, R.id.rejectEditText, reject);
        type(d, R.id.scrapEditText, scrap);
        ((Spinner) d.findViewById(R.id.scrapOrgnizationSpinner)).setSelection(1);
        // Index 1 of the scrap department was chosen above; return keeps its default.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private void rejectScreen() throws Exception {
        startServer(null);
        openTile("不良品");
        // Scanning P-INS1 lists one row, whose package holds 4.
        scanInto("P-INS1", 1);
        // Adapter position 1 skips the header row.
        assertEquals("4", text(list().getAdapter().getView(1, null, list()), R.id.quantityTextView));
    }

    @Test
    public void returnAndScrapOfAnInspectedPackageAreSaved() throws Exception {
        rejectScreen();
        deal("1", "2");
        View row = list().getAdapter().getView(1, null, list());
        assertEquals("1", text(row, R.id.rejectTextView));
        assertEquals("2", text(row, R.id.scrapTextView));
        option("保存");
        waitFor(() -> "不良品处理数据保存成功。".equals(dialogMessage()));
        assertEquals(0, rows(list()));
        State.Pkg p = server.state().pkgByBarCode("P-INS1");
        assertTrue(p.rejectHandled);
        assertEquals(0, BigDecimal.ONE.compareTo(p.rejectQty));
        assertEquals(0, new BigDecimal(2).compareTo(p.scrapQty));
        // One handling line per method, with return first and scrap second.
        assertEquals(2, p.rejectLines.size());
        State.RejectLine back = p.rejectLines.get(0), scrap = p.rejectLines.get(1);
        // Return keeps the first department, D01, with flow 0; scrap uses the D02 chosen in deal,
        // with flow 1; both take the first reason, R101.
        assertEquals("Sys01 0 R101 D01 1", back.dealMethod + " " + back.iDisPoseFlow + " " + back.reason + " " + back.dealOrgnization + " " + back.quantity);
        assertEquals("Sys02 1 R101 D02 2", scrap.dealMethod + " " + scrap.iDisPoseFlow + " " + scrap.reason + " " + scrap.dealOrgnization + " " + scrap.quantity);
    }

    @Test
    public void returnPlusScrapOverTheRowIsRefused() throws Exception {
        rejectScreen();
        deal("3", "2");
        // 3 + 2 = 5 is more than the 4 in the package, so the entry is refused and the row keeps
        // no handling.
        assertEquals("拒收和报废总数:5大于包装内数量:4", dialogMessage());
        // The row has no handling, so the save is refused before anything is sent.
        option("保存");
        assertEquals("数据校验异常,请查看列表。", dialogMessage());
        // The row itself shows why it failed the check.
        assertEquals("无不良品处理方式", text(list().getAdapter().getView(1, null, list()), R.id.messageTextView));
        // Nothing reached the server, so the package is still unhandled.
        assertEquals(false, server.state().pkgByBarCode("P-INS1").rejectHandled);
    }
}
