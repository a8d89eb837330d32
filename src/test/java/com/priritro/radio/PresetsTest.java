/*
 * Drives the main screen's station presets through Robolectric, checking list and grid display,
 * tapping to tune and play, drag reordering, the edit dialog, the list menu and file save and
 * restore. Each test creates a RadioService and registers its binder with the shadow application,
 * so the activity binds to that same instance. It then builds RadioActivity past the first-run
 * intro and replaces the station list with ONE, TWO and THREE. The helpers create touch and drag
 * events on the RecyclerView's item views and click dialog buttons, advancing the main looper
 * after each step so posted work runs. Assertions read the service's list as name@freq strings,
 * the visible item names, preferences and the edit and file-chooser fragments.
 */
package com.priritro.radio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import GarroNia.OPEN_BRACE.CoverArtHolder;
import GarroNia.OPEN_BRACE.FileChooserDialog;
import GarroNia.OPEN_BRACE.StationGridAdapter;
import GarroNia.OPEN_BRACE.StationListAdapter;

/** Station presets on the main screen: list/grid, select and play, reorder, edit dialog, list menu. */
@RunWith(RobolectricTestRunner.class)
public class PresetsTest {
    private ServiceController<RadioService> serviceController;
    private RadioService service;
    private RadioActivity activity;

    @Before
    public void start() {
        // Set before the service is created; listMenuClearScanAndDefault expects a scan to find
        // exactly the frequencies written here, 8750, 9810 and 10500.
        System.setProperty("radio.stations", "8750:40:NEWS FM:News:1,9810:60:ROCK 98:Rock:11,10500:50:TRAFFIC:Jams:1");
        Application app = RuntimeEnvironment.getApplication();
        serviceController = Robolectric.buildService(RadioService.class).create();
        service = serviceController.get();
        // Robolectric only binds components registered this way; without it the activity's bind
        // would get no binder and could not reach this service instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, RadioService.class), service.onBind(null));
        RadioActivity.introDone = true; // the first-run intro was finished before
        activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        // Fixes positions 0, 1 and 2 as ONE@8810, TWO@9450 and THREE@10230 for every test,
        // whatever the property supplied.
        service.replaceStations(new ArrayList<>(Arrays.asList(new Station("ONE", 8810, 0), new Station("TWO", 9450, 0),
                new Station("THREE", 10230, 0))));
        idle();
    }

    @After
    public void stop() {
        serviceController.destroy();
    }

    /**
     * Advances 600 ms of main-looper time, so delayed posts such as list refreshes and the end of
     * a double-tap window also run, not only work that is due now.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private View item(int position) {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // findViewByPosition returns null for an item that is not laid out, so callers may only
        // use positions that are on screen.
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String name(int position) {
        return ((TextView) item(position).findViewById(R.id.item_name)).getText().toString();
    }

    private void touch(View view, long down, int action, long time) {
        // The event lands at (5, 5) inside the view with no meta state; obtained events are
        // recycled once dispatched.
        MotionEvent e = MotionEvent.obtain(down, time, action, 5, 5, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    private void tap(View view) {
        long t = SystemClock.uptimeMillis();
        touch(view, t, MotionEvent.ACTION_DOWN, t);
        // Only 10 ms separate down and up, well short of a long press, so the view sees a single
        // tap.
        touch(view, t, MotionEvent.ACTION_UP, t + 10);
    }

    private void drag(View view, int action) throws Exception {
        // DragEvent has no public factory, so the hidden obtain overload is called by reflection.
        // Its parameter list, including SurfaceControl and the internal IDragAndDropPermissions
        // type, must match the Android level Robolectric runs. Every payload argument is null or
        // zero; only the action is meant to matter.
        DragEvent event = (DragEvent) DragEvent.class.getMethod("obtain", int.class, float.class, float.class, float.class,
                float.class, int.class, Object.class, android.content.ClipDescription.class, android.content.ClipData.class,
                android.view.SurfaceControl.class, Class.forName("com.android.internal.view.IDragAndDropPermissions"),
                boolean.class).invoke(null, action, 0f, 0f, 0f, 0f, 0, null, null, null, null, null, false);
        view.dispatchDragEvent(event);
    }

    /** Long press on one preset and drop it on another (or on itself: the edit dialog). */
    private void dragAndDrop(int from, int to) throws Exception {
        View source = item(from);
        long t = SystemClock.uptimeMillis();
        touch(source, t, MotionEvent.ACTION_DOWN, t);
        // Holding the pointer down for 1 s of looper time passes the long-press timeout, so the
        // item's long-click handler starts the drag before the up event ends the touch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(source, t, MotionEvent.ACTION_UP, t + 1000);
        // Started, entered and drop are sent to the target in the order a real drop delivers them;
        // no ended event follows.
        drag(item(to), DragEvent.ACTION_DRAG_STARTED);
        drag(item(to), DragEvent.ACTION_DRAG_ENTERED);
        drag(item(to), DragEvent.ACTION_DROP);
        idle();
    }

    private AlertDialog latestDialog() {
        // Throws ClassCastException if the newest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * which is one of the DialogInterface.BUTTON_* constants; idling afterwards lets the click
     * handler and any dismissal finish before the caller asserts.
     */
    private void button(Dialog dialog, int which) {
        ((AlertDialog) dialog).getButton(which).performClick();
        idle();
    }

    private void menu(int item) {
        // Opens the station-list menu and picks entry item. In these tests, 0 scans, 1 loads the
        // default list and 2 opens the restore chooser.
        activity.findViewById(R.id.btn_station_list).performClick();
        idle();
        AlertDialog dialog = latestDialog();
        dialog.getListView().performItemClick(null, item, item);
        idle();
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        // Joining name and frequency lets one comparison catch both a reorder and a changed
        // frequency.
        for (Station s : service.stations) names.add(s.name + "@" + s.freq);
        return names;
    }

    @Test
    public void headUnitNoticeRebootsThroughTheShellAndIsAcknowledged() throws Exception {
        // The log is deleted first so that the read below sees only the command written during
        // this test.
        File log = new File("target/shell-commands.log");
        log.delete();
        button(activity.headUnitNotice, DialogInterface.BUTTON_NEUTRAL);
        assertEquals("reboot", new String(java.nio.file.Files.readAllBytes(log.toPath())).trim());
        // Acknowledging stores pref_key_radio_fyt_ok, so a second activity built afterwards has no
        // head-unit notice.
        button(activity.headUnitNotice, DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_key_radio_fyt_ok", false));
        RadioActivity.introDone = true; // the first-run intro was finished before
        RadioActivity again = Robolectric.buildActivity(RadioActivity.class).setup().get();
        idle();
        assertEquals(null, again.headUnitNotice);
    }

    @Test
    public void presetsShownAsListAndGrid() {
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(list.getAdapter() instanceof StationListAdapter);
        assertEquals("ONE", name(0));
        assertEquals("THREE", name(2));
        // commit writes synchronously, so the preference is stored before idling lets the activity
        // react and swap in the grid adapter.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_ui_grid_view_enable", true).commit();
        idle();
        assertTrue(list.getAdapter() instanceof StationGridAdapter);
        assertEquals("TWO", name(1));
        // "Logo" on the UI page writes the value the grid reads
        String logo = activity.getResources().getStringArray(R.array.pref_ui_grid_logo_mode_values)[1];
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_key_ui_grid_logo_mode", logo).commit();
        idle();
        assertTrue(((StationGridAdapter) list.getAdapter()).logoMode);
    }

    @Test
    public void tapTunesAndDoubleTapPlays() {
        // The radio starts powered off so the double tap below can show that it powers on. A
        // single tap on position 1 only tunes to 9450 and makes it current.
        service.powerOff();
        tap(item(1));
        idle();
        assertEquals(9450, service.getFreq());
        assertEquals(1, service.currentStation);
        // A tapped item is marked activated; previousAndNextStation expects stepping to mark the
        // item selected instead.
        assertTrue(item(1).isActivated());
        View third = item(2);
        long t = SystemClock.uptimeMillis();
        // Two taps 100 ms apart fall inside the double-tap window.
        touch(third, t, MotionEvent.ACTION_DOWN, t);
        touch(third, t, MotionEvent.ACTION_UP, t + 10);
        touch(third, t + 100, MotionEvent.ACTION_DOWN, t + 100);
        touch(third, t + 100, MotionEvent.ACTION_UP, t + 110);
        idle();
        assertTrue(service.powered);
        assertEquals(10230, service.getFreq());
    }

    @Test
    public void previousAndNextStation() {
        // Next lands on position 0 (8810); previous from there wraps round to the last preset,
        // THREE at position 2.
        activity.findViewById(R.id.btn_next_station).performClick();
        idle();
        assertEquals(8810, service.getFreq());
        activity.findViewById(R.id.btn_prev_station).performClick();
        idle();
        assertEquals(10230, service.getFreq());
        assertEquals(2, service.currentStation);
        assertTrue(item(2).isSelected());
    }

    @Test
    public void dragReordersAndTheOrderIsKept() throws Exception {
        // Dropping position 0 onto position 2 moves ONE to the end, and TWO and THREE each move up
        // one place. Reloading through RadioSharedPreferences shows that the new order was also
        // saved.
        dragAndDrop(0, 2);
        assertEquals(Arrays.asList("TWO@9450", "THREE@10230", "ONE@8810"), names());
        assertEquals("ONE", name(2));
        assertEquals("ONE", new RadioSharedPreferences(activity).loadStations().get(2).name);
    }

    @Test
    public void editDialogSavesAndDeletes() throws Exception {
        // Dropping an item on itself opens the edit dialog for it, here TWO.
        dragAndDrop(1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("CITY");
        ((EditText) dialog.findViewById(R.id.edit_freq)).setText("20000");
        ((EditText) dialog.findViewById(R.id.edit_position)).setText("1");
        button(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("CITY@10800", names().get(0));
        assertTrue(service.stations.get(0).freqlist[0] == 10800);
        // The renamed station is now at index 0; the neutral button deletes it, which leaves ONE
        // and THREE.
        dragAndDrop(0, 0);
        button(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Arrays.asList("ONE@8810", "THREE@10230"), names());
    }

    @Test
    public void editDialogRefusesAnEmptyFrequency() throws Exception {
        dragAndDrop(1, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_freq)).setText("");
        // With an empty frequency the list must stay unchanged, and the LogoManager.dialogShowing
        // flag must read false.
        button(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Arrays.asList("ONE@8810", "TWO@9450", "THREE@10230"), names());
        assertFalse(GarroNia.OPEN_BRACE.LogoManager.dialogShowing);
    }

    private void addFrequency(Dialog edit, String text) {
        // Opens the entry dialog, types into the first child of its custom panel and confirms with
        // the positive button.
        edit.findViewById(R.id.edit_freq_add).performClick();
        idle();
        AlertDialog entry = latestDialog();
        ((EditText) ((android.view.ViewGroup) entry.findViewById(R.id.custom)).getChildAt(0)).setText(text);
        button(entry, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void alternateFrequencyAddedAndRemoved() throws Exception {
        dragAndDrop(0, 0);
        // The edit dialog's fragment is looked up by its tag, edit_station. Its frequencyHistory
        // array holds the station's frequencies, with -1 after the last entry.
        CoverArtHolder edit = (CoverArtHolder) activity.getFragmentManager().findFragmentByTag("edit_station");
        View remove = edit.getDialog().findViewById(R.id.edit_freq_remove);
        assertFalse(remove.isEnabled());
        assertEquals(1, edit.selector.getAdapter().getCount()); // no placeholders offered
        addFrequency(edit.getDialog(), "");                         // empty entry: refused
        // The refused empty entry leaves slot 1 at -1, so 8810 stays the only entry.
        assertEquals(-1, (int) edit.frequencyHistory[1]);
        addFrequency(edit.getDialog(), "50000");                    // out of band: clamped to the band's top
        addFrequency(edit.getDialog(), "9000");
        // Each accepted entry is inserted at the front. 50000 becomes 10800 ahead of 8810, then
        // 9000 goes ahead of both, and the -1 follows.
        assertEquals(Arrays.asList(9000, 10800, 8810, -1), Arrays.asList(edit.frequencyHistory).subList(0, 4));
        assertEquals("9000", edit.valueText.getText().toString());
        // The selector offers one row per entry before the -1, three here.
        assertEquals(3, edit.selector.getAdapter().getCount());
        assertTrue(remove.isEnabled());
        remove.performClick();
        // Removing the current entry, 9000, shifts the rest left by one; the test also expects
        // slot 8 to read -9.
        assertEquals(Arrays.asList(10800, 8810, -1), Arrays.asList(edit.frequencyHistory).subList(0, 3));
        assertEquals(-9, (int) edit.frequencyHistory[8]);
        assertEquals(2, edit.selector.getAdapter().getCount());
    }

    @Test
    public void frequencyAddedBeforeAnEarlierOneChosenAgain() throws Exception {
        dragAndDrop(0, 0);
        CoverArtHolder edit = (CoverArtHolder) activity.getFragmentManager().findFragmentByTag("edit_station");
        addFrequency(edit.getDialog(), "9000");
        // Choosing 8810 as current before adding means the new 9300 goes first, with 8810 right
        // behind it and 9000 last: [9000, 8810] becomes [9300, 8810, 9000].
        edit.valueText.setText("8810"); // the earlier frequency, second in the list
        addFrequency(edit.getDialog(), "9300");
        assertEquals(Arrays.asList(9300, 8810, 9000, -1), Arrays.asList(edit.frequencyHistory).subList(0, 4));
        assertEquals("9300", edit.valueText.getText().toString());
    }

    @Test
    public void gridLogoModeShowsTheNameWhenTheLogoFileIsMissing() {
        // The logo path names a file that does not exist, so in logo mode the grid hides the logo
        // view and shows the name text.
        service.stations.get(1).imguri = "/nowhere/TWO.png";
        String logo = activity.getResources().getStringArray(R.array.pref_ui_grid_logo_mode_values)[1];
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("pref_key_ui_grid_view_enable", true)
                .putString("pref_key_ui_grid_logo_mode", logo).commit();
        idle();
        assertEquals(View.GONE, item(1).findViewById(R.id.station_logo).getVisibility());
        assertEquals(View.VISIBLE, item(1).findViewById(R.id.item_name).getVisibility());
        assertEquals("TWO", name(1));
    }

    @Test
    public void listMenuClearScanAndDefault() {
        // The clear button asks for confirmation; only the positive answer empties the list.
        activity.findViewById(R.id.btn_station_list_clear).performClick();
        idle();
        button(latestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(service.stations.isEmpty());
        menu(0);
        // A scan runs on looper time; 30 s of idling is enough for it to finish with the three
        // frequencies from radio.stations.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertEquals(Arrays.asList(8750, 9810, 10500), Arrays.asList(service.stations.get(0).freq,
                service.stations.get(1).freq, service.stations.get(2).freq));
        menu(1);
        // The default list replaces the scanned one, and the test expects exactly these four
        // entries in this order.
        assertEquals(Arrays.asList("RADIO ONE@8810", "CITY FM@9450", "CLASSIC@10230", "AM NEWS@999"), names());
        assertEquals("CITY FM", name(1));
    }

    @Test
    public void savedListIsRestored() {
        // A snapshot taken before saving; after clearing and restoring, the list must match it
        // exactly.
        List<String> saved = names();
        activity.findViewById(R.id.btn_station_list_save).performClick();
        idle();
        FileChooserDialog save = (FileChooserDialog) activity.getFragmentManager().findFragmentByTag("save_station_list");
        save.fileNameInput.setText("presets");
        ((AlertDialog) save.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The entered name gets a .json suffix and the file lands in the chooser's current
        // directory.
        assertTrue(new File(save.currentDirectory, "presets.json").isFile());
        service.clearStationList();
        // The restore chooser is opened from menu entry 2 and uses the same file name.
        menu(2);
        FileChooserDialog restore = (FileChooserDialog) activity.getFragmentManager().findFragmentByTag("restore_station_list");
        assertNotNull(restore);
        restore.fileNameInput.setText("presets");
        ((AlertDialog) restore.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(saved, names());
        assertEquals("TWO", name(1));
    }

    @Test
    public void uuidLookUpsPassOverAStationWithoutUuid() {
        Stations list = new Stations();
        // A station built without a uuid sits before the one looked up, so both uuid lookups must
        // pass over it: index 1 is found and one station is left.
        list.add(new Station("OLD", 8750)); // two-argument constructor: no uuid
        list.add(new Station("NEW", 9810, 0, "u2"));
        assertEquals(1, list.indexOfUuid("u2"));
        list.removeByUuid("u2");
        assertEquals(1, list.size());
    }

    @Test
    public void longPressOnTheParentEntryOpensItAndIsHandled() {
        activity.findViewById(R.id.btn_station_list_save).performClick();
        idle();
        FileChooserDialog save = (FileChooserDialog) activity.getFragmentManager().findFragmentByTag("save_station_list");
        File parent = save.currentDirectory.getParentFile();
        // Entry 0 of the file list is the parent-directory entry. A long click on it moves
        // currentDirectory up and returns true, so the long click counts as handled.
        assertTrue(save.onItemLongClick(save.fileList, null, 0, 0)); // ◀, so the release selects nothing
        assertEquals(parent, save.currentDirectory);
    }
}
