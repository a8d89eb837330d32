package GarroNia.OPEN_BRACE;

import android.view.View;

/**
 * The file chooser's OK button: hands the typed name (or the tapped file's name) and the folder
 * to the host's Callbacks; the chooser closes when the host accepts.
 */
public final class SaveClickListener implements View.OnClickListener {
    public final FileChooserDialog chooser;

    public SaveClickListener(FileChooserDialog chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onClick(View view) {
        String name = chooser.fileNameInput.getText().toString().trim();
        if (name.isEmpty() && chooser.selectedFile != null && !chooser.selectedFile.isDirectory()) {
            name = FileChooserDialog.stripExtension(chooser.selectedFile.getName());
        }
        if (name.isEmpty()) return;
        if (chooser.extensionFilter != null && !name.endsWith(chooser.extensionFilter)) name += chooser.extensionFilter;
        String path = chooser.currentDirectory.getAbsolutePath();
        chooser.callbacks.onFileSelected(name, path);
        if (chooser.callbacks.onFileConfirmed(name, path)) chooser.dismiss();
    }
}
