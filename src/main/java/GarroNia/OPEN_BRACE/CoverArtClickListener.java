/*
 * Click handler for a cover art holder, whose behaviour is chosen by kind. It either clears the
 * holder's image or fills the holder's fields from the file name in its stored image path.
 */
package GarroNia.OPEN_BRACE;

import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.priritro.radio.RadioService;

public final class CoverArtClickListener implements View.OnClickListener {

	public final int kind;
	public final CoverArtHolder owner;

	public CoverArtClickListener(CoverArtHolder owner, int kind) {
		this.kind = kind;
		this.owner = owner;
	}

	@Override
	public final void onClick(View view) {
		// Kind 0 empties the stored path and removes the shown bitmap. Any other kind parses the
		// stored path and does nothing when the path is null or empty.
		switch (this.kind) {
			case 0: {
				this.owner.imagePath = "";
				this.owner.imageView.setImageBitmap(null);
				return;
			}
			default: {
				CoverArtHolder dialog = this.owner;
				String path = dialog.imagePath;
				if (!"".equals(path) && path != null) {
					String stripExtension = FileChooserDialog.stripExtension(URLUtil.guessFileName(path, null, MimeTypeMap.getFileExtensionFromUrl(path)));
					// Everything from the last underscore onward is dropped before splitting. For
					// "a_b_c_d" this leaves "a_b_c", split into a, b and c. When
					// RadioService.isUSA is set, the name field becomes c and artwork becomes b;
					// otherwise the name field shows "a_b_c".
					int lastIndexOf = stripExtension.lastIndexOf("_");
					if (lastIndexOf > -1) {
						stripExtension = stripExtension.substring(0, lastIndexOf);
					}
					String[] split = stripExtension.split("_");
					if (RadioService.isUSA && split.length > 2) {
						dialog.nameField.setText(split[2]);
						dialog.artwork = split[1];
						return;
					}
					dialog.nameField.setText(stripExtension);
					return;
				}
				return;
			}
		}
	}
}
