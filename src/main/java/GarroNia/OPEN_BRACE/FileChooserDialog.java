/*
 * Builds a save-style file picker from a layout made in code: a list of the current directory's
 * entries, a path label, a name field and an optional extension label. onAttach reads settings
 * from the arguments bundle and requires the host context to implement Callbacks. onCreateDialog
 * opens a start directory and wires the list to this fragment. A tap on a plain file selects it
 * and may fill the name field, while a long press on a directory or on the ◀ entry navigates and
 * rebuilds the list. The adapter and both handlers share the entries field, so list positions
 * index it directly.
 */
package GarroNia.OPEN_BRACE;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.priritro.radio.R;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public final class FileChooserDialog extends DialogFragment implements AdapterView.OnItemClickListener,
        AdapterView.OnItemLongClickListener {

    public static final int DEFAULT_MODE = 0;

    public Callbacks callbacks;
    public File currentDirectory;
    /**
     * Plain file from the last tap; null after a tap on a directory, on ◀ or on an invalid
     * position, and after every navigation.
     */
    public File selectedFile;
    public int captionOkRes;
    public int captionCancelRes;
    public int popupTitleRes;
    public int editHintRes;
    public int iconFileRes;
    public int iconDirectoryRes;
    public String extensionFilter;
    public EditText fileNameInput;
    public TextView pathLabel;
    public ListView fileList;
    public FilenameFilter filter;
    /**
     * Listing shown in fileList; each adapter is built on this same list, so a list position is an
     * index here.
     */
    public ArrayList<File> entries;
    /**
     * Value 1 lists directories only; value 2 fills the name field from a tapped file and clears
     * it on navigation.
     */
    public int mode;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // Any context that doesn't implement Callbacks is rejected before the arguments are read.
        if (!(context instanceof Callbacks)) {
            throw new IllegalStateException("context must implement fragment's callbacks.");
        }
        callbacks = (Callbacks) context;
        entries = new ArrayList<>();

        // settings
        this.extensionFilter = this.getArguments().getString("extensionList");
        // These reads need an arguments bundle, which newInstance sets; without one,
        // getArguments() returns null and the call throws.
        this.captionOkRes = this.getArguments().getInt("captionOK");
        this.captionCancelRes = this.getArguments().getInt("captionCancel");
        this.popupTitleRes = this.getArguments().getInt("popupTitle");
        this.editHintRes = this.getArguments().getInt("editHint");
        this.getArguments().getInt("popupIcon");
        this.iconFileRes = this.getArguments().getInt("iconFile");
        this.iconDirectoryRes = this.getArguments().getInt("iconDirectory");
        // The stored int indexes the array from EnumSupport.constants(2), so an out-of-range value
        // throws ArrayIndexOutOfBoundsException.
        this.mode = EnumSupport.constants(2)[this.getArguments().getInt("mode")];
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // create main layout
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0);
        LinearLayout mainContainer = new LinearLayout(getActivity());
        mainContainer.setOrientation(LinearLayout.VERTICAL);
        mainContainer.setLayoutParams(layoutParams1);

        // create File List
        String startPath;
        // Android 11 (API 30) and later start in the public Documents directory; older releases
        // start at the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            startPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS).getAbsolutePath();
        } else {
            startPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        }
        this.currentDirectory = new File(startPath);
        // The field is replaced, so the adapter below wraps this new listing and not the empty
        // list made in onAttach.
        this.entries = listEntries(currentDirectory);
        FileAdapter adapter = new FileAdapter(getActivity(), entries);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int listHeightLowDpi = 185;
        int listHeightOther = 285;

        int distY = displayMetrics.heightPixels;
        // These are raw pixel heights: a display exactly 480 px tall gets a 185 px list, and any
        // other height gets 285 px.
        int listHeight = distY == 480 ? listHeightLowDpi : listHeightOther;

        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                listHeight, 0);
        // The negative top margin pulls the list 30 px up into the space above it.
        layoutParams2.setMargins(0, -30, 0, 0);
        fileList = new ListView(getActivity());
        fileList.setLayoutParams(layoutParams2);
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(this);
        fileList.setOnItemLongClickListener(this);
        mainContainer.addView(fileList);

        View divider = new View(getActivity());// divider between the file list and the input row
        divider.setBackgroundColor(Color.CYAN);
        mainContainer.addView(divider, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 2));

        LinearLayout inputLayout = new LinearLayout(getActivity());
        inputLayout.setOrientation(LinearLayout.HORIZONTAL);
        inputLayout.setLayoutParams(layoutParams1);
        mainContainer.addView(inputLayout);

        // show current path
        pathLabel = new TextView(getActivity());
        pathLabel.setText((currentDirectory.getAbsolutePath() + "/"));
        inputLayout.addView(pathLabel);

        // file name input
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        this.fileNameInput = new EditText(getActivity());
        this.fileNameInput.setHint(this.editHintRes);
        fileNameInput.setGravity(Gravity.LEFT);
        // Weight 1 lets the name field take the width left over by the path and extension labels.
        fileNameInput.setLayoutParams(layoutParams3);
        fileNameInput.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        inputLayout.addView(fileNameInput);

        // show extension
        if (this.extensionFilter != null) {
            TextView extensionLabel = new TextView(getActivity());
            extensionLabel.setText(extensionFilter);
            extensionLabel.setGravity(Gravity.START);
            extensionLabel.setPadding(2, 0, 6, 0);
            inputLayout.addView(extensionLabel);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.NewDialog);
        builder.setView(mainContainer);

        builder.setTitle(this.popupTitleRes);
        builder.setMessage(R.string.longclick_to_enter);
        // The builder's listener here is replaced in onStart, once the button exists.
        builder.setPositiveButton(this.captionOkRes, DialogClickListeners.POSITIVE);
        builder.setNegativeButton(this.captionCancelRes, new CancelClickListener(this));
        return builder.create();
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        // Selection and path label are reset before the bounds check, so an invalid position still
        // leaves no file selected.
        this.selectedFile = null;

        String pathName;
        pathName = this.currentDirectory.getAbsolutePath();
        if (this.currentDirectory.getParent() != null) {
            // The root has no parent, so no slash is added after it; /storage/emulated/0 is shown
            // as /storage/emulated/0/.
            pathName = pathName + "/";
        }
        this.pathLabel.setText(pathName);

        if (pos < 0 || pos >= this.entries.size()) {
            return;
        }

        this.selectedFile = this.entries.get(pos);
        String fileName = this.selectedFile.getName();

        // show file name
        if (!this.selectedFile.isDirectory() && !fileName.equals("\u25c0")) {
            // autocomplete file name
            if (this.mode == 2) {
                // Example: tapping stations.json in mode 2 puts stations in the name field.
                this.fileNameInput.setText(stripExtension(this.selectedFile.getName()));
            }
        } else {
            // Directories and ◀ react only to a long press, so a tap on them just clears the
            // selection.
            this.selectedFile = null;
        }
    }

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        if (pos < 0 || pos >= this.entries.size()) {
            // Returning false leaves the long press unconsumed.
            return false;
        }

        File selectedFile = this.entries.get(pos);
        String fileName = selectedFile.getName();

        // Plain files are ignored here; only directories and ◀ navigate.
        if (!selectedFile.isDirectory() && !fileName.equals("\u25c0")) return false;

        if (fileName.equals("\u25c0")) {
            // ◀ is listed only for a directory that has a parent, so getParentFile() is non-null
            // here.
            selectedFile = this.currentDirectory.getParentFile();
        }
        this.currentDirectory = selectedFile;

        // refresh directory list
        this.entries = this.listEntries(selectedFile);
        // A new adapter over the new list keeps FileAdapter and the click handlers reading the
        // same entries.
        FileAdapter adapter = new FileAdapter(getActivity(),
                this.entries);
        this.fileList.setAdapter(adapter);

        this.selectedFile = null;
        String pathName;
        pathName = this.currentDirectory.getAbsolutePath();
        if (this.currentDirectory.getParent() != null) {
            pathName = pathName + "/";
        }
        this.pathLabel.setText(pathName);

        // clear text field
        if (this.mode == 2) {
            this.fileNameInput.setText(null);
        }

        // Returning true marks the long press as consumed.
        return true;
    }

    @Override
    public final void onStart() {
        super.onStart();
        // own click handling for the OK button
        AlertDialog dialog = (AlertDialog) getDialog();
        if (dialog != null) {
            Button okBtn = dialog.getButton(Dialog.BUTTON_POSITIVE);
            // super.onStart() has shown the dialog, so the button exists. Setting its click
            // listener replaces AlertDialog's own handler, so the positive button no longer
            // dismisses the dialog by itself and SaveClickListener gets the click.
            okBtn.setOnClickListener(new SaveClickListener(this));

            TextView dialogTitle = (TextView) dialog.findViewById(R.id.alertTitle);
            TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
            // setTextSize with a float uses sp, so the message is 10 sp; setHeight below is in
            // pixels.
            dialogMessage.setTextSize(10);
            dialogMessage.setHeight(20);

            dialogTitle.setGravity(Gravity.TOP);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(0, 0, 0, 0);
            dialogTitle.setPadding(0, 0, 0, 0);

            dialogMessage.setPadding(40, 0, 0, 0);
            dialogTitle.setLayoutParams(layoutParams);
        }
    }

    /**
     * Builds the entry list for a directory: ◀ first when the directory has a parent, then the
     * visible entries in the order listFiles returns them, unsorted.
     */
    public final ArrayList<File> listEntries(File file) {
        ArrayList<File> entries = new ArrayList<>();

        // listFiles returns null when file is not a readable directory; the result is then only ◀,
        // or empty at the root.
        File[] filesOrNull = this.filter != null ? file.listFiles(this.filter) : file.listFiles();
        if (file.getParent() != null) {
            // parent directory
            entries.add(new File("\u25c0"));
        }

        if (filesOrNull != null) {
            for (File entry : filesOrNull) {
                // skip hidden entries and, in mode 1, plain files
                int collect = (this.mode == 1 && !entry.isDirectory()) ? 0 : 1;
                int visible = !entry.isHidden() ? 1 : 0;
                if (collect != 0 && visible != 0) {
                    entries.add(entry);
                }
            }
        }

        return entries;
    }

    // removes the text after the last '.'
    public static String stripExtension(final String str) {
        // The split is at the last dot that is followed by at least one non-dot character:
        // a.b.json gives a.b, while name. has no match and is returned whole.
        return str.contains(".") ? str.split("\\.(?=[^.]+$)")[0] : str;
    }

    /**
     * Sets up the chooser to save a .json file, with save and cancel captions, a folder icon and a
     * json file icon.
     */
    public static FileChooserDialog newInstance() {
        FileChooserDialog dialog = new FileChooserDialog();
        Bundle args = new Bundle();
        args.putInt("mode", EnumSupport.ordinal(2));
        args.putString("extensionList", ".json");
        args.putInt("captionOK", R.string.alert_save);
        args.putInt("captionCancel", R.string.alert_cancel);
        args.putInt("popupTitle", R.string.save_station_list_dialog_title);
        args.putInt("editHint", R.string.save_station_file_name_hint);
        args.putInt("popupIcon", R.mipmap.ic_launcher);
        args.putInt("iconDirectory", R.mipmap.ic_folder);
        args.putInt("iconFile", R.mipmap.ic_file_json);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The host activity must implement this interface, or onAttach throws.
     */
    public interface Callbacks {
        void onFileSelected(String fileName, String path);

        boolean onFileConfirmed(String fileName, String path);
    }

    public final class FileAdapter extends ArrayAdapter<File> {
        public FileAdapter(final Context context, final List<File> entries) {
            super(context, R.layout.save_list_item, entries);
        }

        @Override
        public final View getView(final int pos, View convertView, final ViewGroup parent) {
            int iconRes = FileChooserDialog.this.iconFileRes;
            // The superclass inflates save_list_item and fills it with File.toString(), which is
            // the full path. The cast needs that layout's root to be a TextView, and the file name
            // replaces the path below.
            TextView v = (TextView) super.getView(pos, convertView, parent);

            // Reads the outer entries field, the same list this adapter was built on.
            if (FileChooserDialog.this.entries.get(pos) != null) {
                String fileName = FileChooserDialog.this.entries.get(pos).getName();
                v.setText(fileName);
                if (FileChooserDialog.this.entries.get(pos).isDirectory()) {
                    iconRes = FileChooserDialog.this.iconDirectoryRes;
                }
                if (fileName.equals("\u25c0")) {
                    iconRes = -1;
                }

                // Only a positive id sets an icon, so the ◀ entry gets none, even in a reused row.
                if (iconRes > 0) {
                    v.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getActivity(), iconRes), null, null, null);
                } else {
                    v.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }
            }

            return v;
        }
    }
}
