/*
 * Robolectric tests of the transfer history screen. One test writes a received-transfer record
 * through TransferRecordHelper, backed by real files under FilePathHelp.ROOT_FOLDER. It then opens
 * RecordActivity and walks from the summary row to the failed-items list, and on to a document
 * that opens in a viewer. The other test checks the empty-history view. The screens load off the
 * main thread, so checks go through await, which idles the main looper until a condition holds.
 * click and texts search the whole view tree in breadth-first order through views.
 */
package mt.cydalin.mobiletrans.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import cydalin.base.data.management.TransferType;
import cydalin.base.data.management.TypeItem;
import cydalin.data.transfer.management.ConstantInfo;
import cydalin.data.transfer.management.FilePathHelp;
import cydalin.data.transfer.management.bean.FileSendInfo;
import cydalin.data.transfer.management.record.RecordDatabase;
import cydalin.data.transfer.management.record.TransferRecordHelper;
import mt.cydalin.mobiletrans.R;

@RunWith(RobolectricTestRunner.class)
public class RecordActivityTest {

    @Before
    public void setUp() {
        // Each test is a fresh install: drop the process-wide database of the test before.
        ReflectionHelpers.setStaticField(RecordDatabase.class, "mInstance", null);
    }

    @Test
    public void receivedTransferIsListedWithItsTypesAndAFileOpensInAViewer() throws Exception {
        // What the new phone's done screen stores after receiving two photos (one failed), a
        // document and two contacts from a Pixel 7.
        File photo = receive("image/Camera/photo.jpg", 4096);
        // 3000 zero bytes; the list is expected to show this as "3KB" (3000 / 1024 is about 2.9).
        File notes = receive("document/Documents/notes.txt", 3000);
        // A new phone with a named sender makes the summary row read "Received from" plus that
        // name.
        ConstantInfo.INSTANCE.setNewPhone(true);
        ConstantInfo.INSTANCE.setDespatcher("Pixel 7");
        Map<TransferType, List<FileSendInfo>> files = new HashMap<>();
        // The second photo points at lost.jpg, which is never written, so its length and progress
        // are 0 and its reason is 3; the first has reason 0 and counts as complete.
        files.put(TransferType.Image, Arrays.asList(sent(1, "image", photo, 0), sent(2, "image", new File(photo.getParent(), "lost.jpg"), 3)));
        files.put(TransferType.Document, Collections.singletonList(sent(1, "document", notes, 0)));
        // Off the main thread, as the engine writes it.
        CompletableFuture.runAsync(() -> TransferRecordHelper.INSTANCE.insertTransferRecord(item(0, 5, 4, 9196),
                Arrays.asList(item(TransferType.Image.index, 2, 1, 4096), item(TransferType.Document.index, 1, 1, 3000),
                        item(TransferType.Contact.index, 2, 2, 100)), files)).get();

        // Started only after get() returned, so the record is already in the database when the
        // screen queries it.
        RecordActivity activity = start();
        RecyclerView records = activity.findViewById(R.id.rv_transfer_record);
        await("record listed", () -> texts(records).contains("Received from Pixel 7"));
        assertEquals(View.GONE, activity.findViewById(R.id.ll_no_records).getVisibility());
        List<String> texts = texts(records);
        // Per-type rows read completeCount/count and size: photos 1/2 with 4096 bytes give "4KB",
        // and contacts with 100 bytes are expected as "1KB".
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("4/5 items, 9KB", "1 failed, view details",
                "Photos", "1/2, 4KB", "Documents", "1/1, 3KB", "Contacts", "2/2, 1KB")));

        // The failed photo is listed apart, with its reasons (fewer files stored than missing
        // counts as a broken link too).
        click(records, "1 failed, view details");
        RecyclerView failed = activity.findViewById(R.id.rv_transfer_record_fail);
        // The expected reason line is the fail description with count 1 and the two reason strings
        // joined by "/".
        String reasons = activity.getString(R.string.record_fail_description1, 1, activity.getString(
                R.string.done_fail_list_item_reason_disconnected) + "/" + activity.getString(R.string.abnormal_situation));
        await("failed items listed", () -> texts(failed).contains(reasons));
        // Exactly a type heading followed by its reasons line: one failed photo gives one group.
        assertEquals(Arrays.asList("Photos", reasons), texts(failed));
        // Back closes the failed list; the idle lets the records list show again before the next
        // click.
        activity.getOnBackPressedDispatcher().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        // Documents -> the received files -> one opens in a viewer.
        click(records, "Documents");
        // The "detail" fragment exists only after the click, and its list is looked up again on
        // each poll in case its view changes.
        Supplier<RecyclerView> list = () -> (RecyclerView) activity.getSupportFragmentManager()
                .findFragmentByTag("detail").requireView().findViewById(R.id.list);
        await("received files listed", () -> texts(list.get()).contains("notes.txt"));
        click(list.get(), "notes.txt");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertNotNull(view);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
        // The viewer gets the stored file under the MobileTrans/Receive folder, at the same
        // relative path that receive wrote.
        assertTrue(view.getData().toString(), view.getData().toString().endsWith("/MobileTrans/Receive/document/Documents/notes.txt"));
    }

    @Test
    public void emptyHistoryShowsTheNoRecordsView() {
        RecordActivity activity = start();
        // The empty state also comes from the asynchronous load, so it is awaited rather than
        // asserted at once.
        await("no-records view", () -> activity.findViewById(R.id.ll_no_records).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.rv_transfer_record).getVisibility());
    }

    private static RecordActivity start() {
        // setup() runs the activity through create, start and resume, so its first load has begun
        // when this returns.
        ActivityController<RecordActivity> controller = Robolectric.buildActivity(RecordActivity.class).setup();
        return controller.get();
    }

    private static File receive(String path, int size) throws IOException {
        // Writes a file of the given size, all zero bytes, at the relative path under the receive
        // root, creating parent folders first.
        File file = new File(FilePathHelp.ROOT_FOLDER, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    /**
     * Reason 0 marks a finished file, so progress equals its length; any other reason leaves
     * progress at 0. end is always the file length.
     */
    private static FileSendInfo sent(int id, String type, File file, int reason) {
        FileSendInfo info = new FileSendInfo();
        info.id = id;
        info.type = type;
        info.path = file.getPath();
        info.length = file.length();
        info.end = info.length;
        info.progress = reason == 0 ? info.length : 0;
        info.reason = reason;
        return info;
    }

    /**
     * size is set equal to completeSize, so the displayed sizes reflect only what completed;
     * startTime is a fixed value shared by every item.
     */
    private static TypeItem item(int type, int count, int completeCount, long completeSize) {
        TypeItem item = new TypeItem(type);
        item.count = count;
        item.completeCount = completeCount;
        item.completeSize = completeSize;
        item.size = completeSize;
        item.startTime = 1767261600000L;
        return item;
    }

    private static void click(RecyclerView list, String text) {
        for (View view : views(list)) {
            if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
                // The row the text stands in takes the click.
                View item = view;
                // Climbs from the matched text to the nearest ancestor with a click listener,
                // usually the row itself.
                while (!item.hasOnClickListeners()) {
                    item = (View) item.getParent();
                }
                item.performClick();
                // Runs what the click posted, such as a fragment transaction or adapter update,
                // before the caller looks again.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // Lists the shown texts so a failing run says what was there instead.
        fail("no " + text + " in " + texts(list));
    }

    private static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        for (View view : views(root)) {
            // isShown is false for a view or any ancestor that is not visible, so rows hidden with
            // GONE or INVISIBLE are left out.
            if (view instanceof TextView && view.isShown()) {
                texts.add(((TextView) view).getText().toString());
            }
        }
        return texts;
    }

    private static List<View> views(View root) {
        List<View> views = new ArrayList<>();
        views.add(root);
        // The list grows while it is walked: root first, then each group's children appended,
        // giving breadth-first order with no recursion.
        for (int i = 0; i < views.size(); i++) {
            if (views.get(i) instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) views.get(i);
                for (int j = 0; j < group.getChildCount(); j++) {
                    views.add(group.getChildAt(j));
                }
            }
        }
        return views;
    }

    /**
     * The screens read the database off the main thread: runs the main looper until the condition
     * holds.
     */
    private static void await(String what, Supplier<Boolean> condition) {
        // Waits up to 10 seconds of wall time before the condition is declared lost.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.get()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // idleFor advances the looper's clock by 10 ms and runs what is due; the real sleep
            // below gives background loading threads time to finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // An interrupt turns into a test failure instead of being swallowed.
                throw new AssertionError(e);
            }
        }
    }
}
