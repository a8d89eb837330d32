/*
 * Writes the clicked row's image string, parsed as a Uri, into slot 0 of a caller-owned array,
 * then hands the same string to LogoManager for a preview.
 */
package GarroNia.OPEN_BRACE;

import android.content.DialogInterface;
import android.net.Uri;

/** Chooser row click: remembers the picked logo and previews it. */
public final class ItemClickListener implements DialogInterface.OnClickListener {
    public final LogoManager manager;
    public final Uri[] selectedLogo;
    public final String[] images;

    public ItemClickListener(LogoManager manager, Uri[] selectedLogo, String[] images) {
        this.manager = manager;
        this.selectedLogo = selectedLogo;
        this.images = images;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which indexes images, so it must stay within its bounds; each later click overwrites
        // slot 0.
        selectedLogo[0] = Uri.parse(images[which]);
        manager.showLogoPreview(images[which]);
    }
}
