/*
 * Wraps content information (a content Uri, its ClipDescription and an optional link Uri) behind
 * InputInfoProvider, so callers use one interface across platform versions. The three-argument
 * constructor picks InputInfoApi25, backed by the platform InputContentInfo, on SDK 25 or newer,
 * and InputInfoLegacy, which only stores the three values, below that. On the legacy path
 * requestPermission does nothing and getInfo returns null, so callers that need the platform
 * object must handle null.
 */
package GarroNia.OPEN_BRACE;

import android.content.ClipDescription;
import android.net.Uri;
import android.os.Build;
import android.view.inputmethod.InputContentInfo;

public final class ContentInfoCompat {

    public final InputInfoProvider info;

    /**
     * Wraps an existing provider as is.
     */
    public ContentInfoCompat(InputInfoProvider impl) {
        info = impl;
    }

    public ContentInfoCompat(Uri contentUri, ClipDescription clipDescription, Uri linkUri) {
        // InputContentInfo exists only from API 25, so older platforms must never reach that
        // constructor.
        info = Build.VERSION.SDK_INT >= 25 ? new InputInfoApi25(contentUri, clipDescription, linkUri) : new InputInfoLegacy(contentUri, clipDescription, linkUri);
    }

    /**
     * Common view of the content info; getInfo exposes the underlying platform object, or null
     * when there is none.
     */
    public interface InputInfoProvider {
        Uri getLinkUri();

        ClipDescription getDescription();

        void requestPermission();

        Object getInfo();

        Uri getContentUri();
    }

    /** Modern API 25+ implementation backed by {@link InputContentInfo}. */
    public static final class InputInfoApi25 implements InputInfoProvider {

        /** Platform content info. */
        public final InputContentInfo inputInfo;

        public InputInfoApi25(final Uri contentUri, final ClipDescription description, final Uri linkUri) {
            inputInfo = new InputContentInfo(contentUri, description, linkUri);
        }

        /**
         * Takes a platform object typed as Object so callers need not reference InputContentInfo;
         * any other type fails the cast with ClassCastException.
         */
        public InputInfoApi25(final Object inputContentInfo) {
            inputInfo = (InputContentInfo) inputContentInfo;
        }

        @Override
        public Uri getContentUri() {
            return inputInfo.getContentUri();
        }

        @Override
        public ClipDescription getDescription() {
            return inputInfo.getDescription();
        }

        @Override
        public Uri getLinkUri() {
            return inputInfo.getLinkUri();
        }

        @Override
        public void requestPermission() {
            // Delegates to the platform's permission request for the content Uri.
            inputInfo.requestPermission();
        }

        @Override
        public Object getInfo() {
            return inputInfo;
        }
    }

    /** Legacy implementation used on pre-API-25 platforms. */
    public static final class InputInfoLegacy implements InputInfoProvider {

        /** Requested content URI. */
        public final Uri contentUri;

        /** Description of the content. */
        public final ClipDescription description;

        /** Optional attribution link. */
        public final Uri linkUri;

        public InputInfoLegacy(final Uri contentUri, final ClipDescription description, final Uri linkUri) {
            this.contentUri = contentUri;
            this.description = description;
            this.linkUri = linkUri;
        }

        @Override
        public Uri getContentUri() {
            return contentUri;
        }

        @Override
        public ClipDescription getDescription() {
            return description;
        }

        @Override
        public Uri getLinkUri() {
            return linkUri;
        }

        /**
         * The legacy path has no permission mechanism, so this is a no-op.
         */
        @Override
        public void requestPermission() {
        }

        /**
         * Below API 25 there is no platform object, so null is returned.
         */
        @Override
        public Object getInfo() {
            return null;
        }
    }
}
