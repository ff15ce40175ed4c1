/*
 * Covers the label printing tile. findOrder types part of a purchase order number and confirms the
 * only suggestion. openLine opens the print screen of one order line and waits until its package
 * list matches the server's packages for that line. Tests then add, delete and print packages.
 * They compare the screen's three counters and its list with the server state, and compare printed
 * labels with IDzPrinter.PRINTED, which holds the text of every label. Every helper on a line
 * screen skips the list's one header.
 */
package com.melneria.prodog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Parcel;
import android.view.View;
import android.view.inputmethod.CompletionInfo;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;

import com.melneria.prodog.adapter.InventoryInstanceAdapter;
import com.melneria.prodog.model.xml.InventoryInstanceDto;
import com.melneria.prodog.model.xml.PurchaseOrderLineDto;
import com.melneria.prodog.stub.State;
import com.syrovia.printer.IDzPrinter;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

/** Menu tile 1 "打印": find a purchase order, its packages, print labels. */
public class PurchaseOrderLabelTest extends AppTestBase {

    /** Opens the tile, types part of a document number and confirms the offered order. */
    private ListView findOrder(String typed, String offered) {
        // Opening the tile signs in as admin first.
        View screen = openTile("打印").getView();
        AutoCompleteTextView no = screen.findViewById(R.id.documentNoTextView);
        // The field gets focus so that typing filters the suggestions as it does for a user.
        no.requestFocus();
        no.setText(typed);
        // Suggestions come from the server, so the test waits for at least one before checking
        // that there is exactly one.
        waitFor(() -> no.getAdapter().getCount() > 0);
        assertEquals(1, no.getAdapter().getCount());
        assertEquals(offered, no.getAdapter().getItem(0).toString());
        no.showDropDown(); // the host window has no focus, so the app's filter call could not show it
        no.onCommitCompletion(new CompletionInfo(0, 0, null)); // picks suggestion 0 as a tap does
        assertEquals(offered, no.getText().toString());
        // Confirming sends the query for the chosen order's lines.
        screen.findViewById(R.id.confirmButton).performClick();
        ListView lines = screen.findViewById(R.id.purchase_order_line_list);
        waitFor(() -> rows(lines) > 0);
        return lines;
    }

    /** Finds the order and opens the line print screen of the given line; waits for its list. */
    private View openLine(String typed, String offered, long lineId) {
        ListView lines = findOrder(typed, offered);
        // Starts at 1 to skip the header and matches each entry's adapter item id against the line
        // id.
        for (int i = 1; i < lines.getAdapter().getCount(); i++) {
            if (lines.getAdapter().getItemId(i) == lineId) {
                lines.performItemClick(lines.getAdapter().getView(i, null, lines), i, lineId);
                idle();
                View screen = current().getView();
                // The expected row count comes from the server state, so the wait ends only when
                // the list shows every package of the line.
                long n = packages(lineId).size();
                waitFor(() -> rows(list(screen)) == n);
                return screen;
            }
        }
        throw new AssertionError("no line " + lineId);
    }

    private List<State.Pkg> packages(long lineId) {
        // The line's packages in the server's list order; tests take the newest with subList from
        // the end.
        return server.state().packages.stream().filter(p -> p.purchaseOrderLineId == lineId).collect(Collectors.toList());
    }

    private static ListView list(View screen) {
        return screen.findViewById(R.id.inventoryInstanceListView);
    }

    private static InventoryInstanceAdapter adapter(View screen) {
        // The header makes the list wrap its adapter in a HeaderViewListAdapter; the wrapped
        // adapter holds the packages with no header offset.
        return (InventoryInstanceAdapter) ((android.widget.HeaderViewListAdapter) list(screen).getAdapter()).getWrappedAdapter();
    }

    private static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void positive() {
        latest().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void waitCounters(View screen, String printed, String notPrinted, String notPrintedQty, int rows) {
        // Waits until the row count and all three counters agree, since they come from separate
        // answers.
        waitFor(() -> rows(list(screen)) == rows && text(screen, R.id.printedInventoryInstanceCountTextView).equals(printed)
                && text(screen, R.id.notPrintedInventoryInstanceCountTextView).equals(notPrinted)
                && text(screen, R.id.notPrintedInventoryInstanceQuantityTextView).equals(notPrintedQty));
    }

    private static void longPress(View screen, int row) {
        ListView l = list(screen);
        // Adds 1 so that row 0 is the first package below the header.
        int pos = row + 1;
        l.getOnItemLongClickListener().onItemLongClick(l, l.getAdapter().getView(pos, null, l), pos, l.getAdapter().getItemId(pos));
        idle();
    }

    private static View row(View screen, int row) {
        // Uses the wrapped adapter, so row 0 is the first package.
        return adapter(screen).getView(row, null, list(screen));
    }

    private static List<String> labelOf(String barCode) {
        // Splits each printed label into lines and returns the first label that has the barcode as
        // a whole line; get(0) throws when none has it.
        return IDzPrinter.PRINTED.stream().map(s -> Arrays.asList(s.split("\n")))
                .filter(l -> l.contains(barCode)).collect(Collectors.toList()).get(0);
    }

    @Test
    public void partOfDocumentNumberOffersOrderAndListsItsLines() throws Exception {
        startServer(null);
        ListView lines = findOrder("PO1", "PO1001");
        // Order PO1001 has two lines.
        assertEquals(2, rows(lines));
        View l11 = lines.getAdapter().getView(1, null, lines), l12 = lines.getAdapter().getView(2, null, lines);
        assertEquals("M001", text(l11, R.id.inventoryCodeTextView));
        // Quantities are shown in float form, such as 500.0.
        assertEquals("500.0", text(l11, R.id.quantityTextView));
        assertEquals("60.0", text(l11, R.id.packageQuantityTextView));
        // line 12: packages 20 + 20 + 50 printed and H5-NEW1 (7) not printed yet
        assertEquals("垫圈", text(l12, R.id.inventoryNameTextView));
        assertEquals("97.0", text(l12, R.id.packageQuantityTextView));
        assertEquals("90.0", text(l12, R.id.printQuantityTextView));

        // A line passes through a Parcel with the values it has, unset ones included.
        PurchaseOrderLineDto line = new PurchaseOrderLineDto();
        line.setId(11L);
        line.setQuantity(500f);
        Parcel parcel = Parcel.obtain();
        line.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        PurchaseOrderLineDto back = PurchaseOrderLineDto.CREATOR.createFromParcel(parcel);
        // The unset purchase order id and print quantity come back null, not zero.
        assertEquals("11 null 500.0 null", back.getId() + " " + back.getPurchaseOrderId() + " " + back.getQuantity() + " " + back.getPrintQuantity());
    }

    @Test
    public void addPackagesDeleteOneAndShowOnlyUnprinted() throws Exception {
        startServer(null);
        View screen = openLine("PO2", "PO2001", 21);
        waitCounters(screen, "2", "0", "0", 2);

        screen.findViewById(R.id.addOnePackageButton).performClick();
        positive(); // empty quantity: nothing is sent
        screen.findViewById(R.id.addOnePackageButton).performClick();
        ((EditText) latest().findViewById(R.id.countEditText)).setText(".");
        positive(); // not a number: nothing is sent
        screen.findViewById(R.id.addManyPackageButton).performClick();
        ((EditText) latest().findViewById(R.id.packageEditText)).setText("3000000000");
        ((EditText) latest().findViewById(R.id.countEditText)).setText("5");
        positive(); // too many packages for a number: nothing is sent
        screen.findViewById(R.id.addOnePackageButton).performClick();
        ((EditText) latest().findViewById(R.id.countEditText)).setText("5");
        positive();
        // One package of 5 gives three rows, with one unprinted package totalling 5.
        waitCounters(screen, "2", "1", "5", 3);

        screen.findViewById(R.id.addManyPackageButton).performClick();
        ((EditText) latest().findViewById(R.id.packageEditText)).setText("3");
        ((EditText) latest().findViewById(R.id.countEditText)).setText("5");
        positive();
        // 3 packages of 5 give six rows, with 4 unprinted totalling 5 + 15 = 20.
        waitCounters(screen, "2", "4", "20", 6);
        // Indexes 2 to 5 are the four packages just added.
        List<State.Pkg> made = packages(21).subList(2, 6);
        // Every new package gets its own barcode.
        assertEquals(4, made.stream().map(p -> p.barCode).distinct().count());
        for (State.Pkg p : made) {
            assertEquals(0, p.printCount);
            assertEquals("PO2001", p.purchaseOrderDocumentNo);
            assertEquals("南方塑胶", p.supplier);
            assertEquals("外壳", p.inventoryName);
            assertEquals("M003", p.inventoryCode);
            // New packages take the order's details and are created unprinted with needCheck
            // false.
            assertEquals(Boolean.FALSE, p.needCheck);
        }

        // Adapter index 2 is the single package of 5 added first.
        Long gone = ((InventoryInstanceDto) adapter(screen).getItem(2)).getId();
        longPress(screen, 2);
        assertEquals("删除包装", shadowOf(latest()).getTitle());
        positive();
        // Deleting it leaves 3 unprinted packages totalling 15.
        waitCounters(screen, "2", "3", "15", 5);
        assertEquals("数据删除成功", ShadowToast.getTextOfLatestToast());
        assertTrue(packages(21).stream().noneMatch(p -> p.id.equals(gone)));

        screen.findViewById(R.id.printStatusButton).performClick();
        // The filter then lists only the 3 unprinted packages, and the button offers to show all
        // again.
        waitFor(() -> rows(list(screen)) == 3);
        assertEquals("显示全部", text(screen, R.id.printStatusButton));
        for (InventoryInstanceDto d : adapter(screen).getInventoryInstanceDtos()) {
            assertEquals(Integer.valueOf(0), d.getPrintCount());
        }
    }

    @Test
    public void arrivedPackageIsNotDeleted() throws Exception {
        startServer(null);
        View screen = openLine("PO1", "PO1001", 11);
        int arrived = adapter(screen).getInventoryInstanceDtos().stream().map(InventoryInstanceDto::getBarCode)
                .collect(Collectors.toList()).indexOf("P-ARR1");
        // Long-presses the row of P-ARR1 and confirms the delete.
        longPress(screen, arrived);
        positive();
        // The server refuses to delete a package that has arrived and says so.
        waitFor(() -> String.valueOf(shadowOf(latest()).getMessage()).contains("包装已到货"));
        assertEquals(6, packages(11).size());
    }

    @Test
    public void printAllThenReprintOneAfterAsking() throws Exception {
        startServer(null);
        // PRINTED is static, so it is cleared here in case earlier tests added to it.
        IDzPrinter.PRINTED.clear();
        View screen = openLine("PO1", "PO1001", 11);
        screen.findViewById(R.id.printAllButton).performClick();
        // With every package printed, print-all only shows a dialog and prints nothing.
        assertEquals("全部已经打印", shadowOf(latest()).getTitle());
        assertTrue(IDzPrinter.PRINTED.isEmpty());

        screen.findViewById(R.id.addManyPackageButton).performClick();
        ((EditText) latest().findViewById(R.id.packageEditText)).setText("2");
        ((EditText) latest().findViewById(R.id.countEditText)).setText("8");
        positive();
        // 2 packages of 8 give 6 printed and 2 unprinted totalling 16.
        waitCounters(screen, "6", "2", "16", 8);

        // The print count update is refused (the sign-in has expired): the progress dialog closes.
        String token = app.getToken();
        // An invalid token makes the server refuse the print count update.
        app.setToken("expired");
        screen.findViewById(R.id.printAllButton).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        waitFor(() -> "更新包装打印次数失败".equals(String.valueOf(shadowOf(latest()).getTitle())));
        // The progress dialog is closed after the failure, and no label was printed.
        assertFalse(progress.isShowing());
        assertTrue(IDzPrinter.PRINTED.isEmpty());
        // Restores the real token so that the next print-all is accepted.
        app.setToken(token);

        screen.findViewById(R.id.printAllButton).performClick();
        // Two labels are printed, one for each unprinted package.
        waitFor(() -> IDzPrinter.PRINTED.size() == 2);
        // All eight packages now count as printed.
        waitCounters(screen, "8", "0", "0", 8);
        List<State.Pkg> made = packages(11).subList(6, 8);
        for (State.Pkg p : made) {
            assertEquals(1, p.printCount);
            List<String> label = labelOf(p.barCode);
            // Each label has, as whole lines, the order number, supplier, item name, code and the
            // other line details, plus the package quantity 8.
            assertTrue(label.containsAll(Arrays.asList("PO1001", "华东五金", "螺栓", "M001", "标准件", "项目A", "8", "检验")));
        }

        // The counters and the package list come from two queries; wait for the list too.
        waitFor(() -> text(row(screen, 6), R.id.printButton).equals("1"));
        // Row 6 is the first package added in this test; its print button shows its print count.
        View first = row(screen, 6);
        first.findViewById(R.id.printButton).performClick();
        assertEquals("确认打印", shadowOf(latest()).getTitle());
        // Cancelling the confirm dialog prints nothing and leaves the count alone.
        latest().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(2, IDzPrinter.PRINTED.size());

        first.findViewById(R.id.printButton).performClick();
        positive();
        waitFor(() -> IDzPrinter.PRINTED.size() == 3);
        // Only the reprinted package's count rises, to 2.
        assertEquals(2, made.get(0).printCount);
        assertEquals(1, made.get(1).printCount);
        assertTrue(IDzPrinter.PRINTED.get(2).contains(made.get(0).barCode));
        // The row's button shows the new count.
        assertEquals("2", text(row(screen, 6), R.id.printButton));
        assertFalse(IDzPrinter.PRINTED.get(2).contains(made.get(1).barCode));
    }
}
