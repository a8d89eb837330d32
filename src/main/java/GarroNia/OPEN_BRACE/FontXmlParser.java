/*
 * Turns a font-family XML resource into one of two FontEntry results: a ProviderEntry that
 * describes a downloadable-font request, or a FontFileList of locally declared fonts. parse moves
 * the pull parser to the first start tag and hands it to readFamily. readFamily reads the family's
 * attributes through Resources and takes the provider path when authority, package and query are
 * all set. Otherwise it reads each nested font element with readFont, while readCertificates and
 * decodeCertificates turn a certificate resource into lists of raw bytes. skip consumes whole
 * subtrees, so unused elements are passed over and the parser never stops partway through an
 * element.
 */
package GarroNia.OPEN_BRACE;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.Base64;
import android.util.TypedValue;
import android.util.Xml;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class FontXmlParser {

    public interface FontEntry {
    }

    public static final class ArrayTypes {
        /**
         * Returns the TypedValue type constant of the entry at index; readCertificates uses it to
         * tell a flat string array from an array of references.
         */
        public static int getArrayType(TypedArray ta, int index) {
            return ta.getType(index);
        }
    }

    public static final class ProviderEntry implements FontEntry {
        public final ProviderRequest mRequest;
        public final int mStrategy;
        public final int mTimeoutMs;
        public final String mSystemFontFamilyName;

        public ProviderEntry(ProviderRequest request, int strategy, int timeoutMs,
                      String systemFamilyName) {
            this.mRequest = request;
            this.mStrategy = strategy;
            this.mTimeoutMs = timeoutMs;
            this.mSystemFontFamilyName = systemFamilyName;
        }
    }

    /**
     * Holds one font element's attributes; mFileName is the attribute's string form, and
     * mResourceId is 0 when that attribute is not a resource reference.
     */
    public static final class FontFile {
        public final String mFileName;
        public final boolean mItalic;
        public final int mWeight;
        public final int mTtcIndex;
        public final String mVariationSettings;
        public final int mResourceId;

        public FontFile(String fileName, int weight, boolean italic, String variationSettings,
                 int ttcIndex, int resourceId) {
            this.mFileName = fileName;
            this.mWeight = weight;
            this.mItalic = italic;
            this.mVariationSettings = variationSettings;
            this.mTtcIndex = ttcIndex;
            this.mResourceId = resourceId;
        }
    }

    public static final class FontFileList implements FontEntry {
        public final FontFile[] mFiles;

        public FontFileList(FontFile[] files) {
            this.mFiles = files;
        }
    }

    public static FontEntry parse(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        int type;
        // Passes over everything before the first element, stopping at a start tag or at the end
        // of input.
        while ((type = parser.next()) != XmlPullParser.START_TAG
                && type != XmlPullParser.END_DOCUMENT) {
            // Empty loop
        }
        if (type != XmlPullParser.START_TAG) {
            throw new XmlPullParserException("No start tag found");
        }

        // Throws unless the current event is a start tag named font-family; the null namespace
        // lets any namespace match.
        parser.require(XmlPullParser.START_TAG, null, "font-family");
        if (parser.getName().equals("font-family")) {
            return readFamily(parser, resources);
        } else {
            skip(parser);
            return null;
        }
    }

    private static FontEntry readFamily(XmlPullParser parser,
                                        Resources resources)
            throws XmlPullParserException, IOException {
        // Resolves the current tag's attributes against the FontFamily attribute set; every value
        // is copied into a local before recycle, because the TypedArray must not be used after
        // that.
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                AttrIds.FontFamily);

        String authority = array.getString(AttrIds.FontFamily_fontProviderAuthority);
        String providerPackage = array.getString(AttrIds.FontFamily_fontProviderPackage);
        String query = array.getString(AttrIds.FontFamily_fontProviderQuery);
        int certsId = array.getResourceId(AttrIds.FontFamily_fontProviderCerts, 0);
        // 1 and 500 are the values used when the fetch strategy or timeout attribute is absent.
        int strategy = array.getInteger(AttrIds.FontFamily_fontProviderFetchStrategy, 1);
        int timeoutMs = array.getInteger(AttrIds.FontFamily_fontProviderFetchTimeout, 500);
        String systemFontFamilyName = array.getString(
                AttrIds.FontFamily_fontProviderSystemFontFamily);
        array.recycle();
        // Authority, package and query must all be present for the provider path; if any one is
        // missing, the family is read as a list of font elements even when the others are set.
        if (authority != null && providerPackage != null && query != null) {
            // Nothing inside a provider family is used, so children are consumed up to the
            // family's end tag.
            while (parser.next() != XmlPullParser.END_TAG) {
                skip(parser);
            }
            final List<List<byte[]>> certs = readCertificates(resources, certsId);
            return new ProviderEntry(
                    new ProviderRequest(authority, providerPackage, query, certs),
                    strategy, timeoutMs, systemFontFamilyName);
        }

        // No provider attributes, so <font> tags are expected.
        List<FontFile> result = new ArrayList<>();
        while (parser.next() != XmlPullParser.END_TAG) {
            // Text and other non-tag events between fonts are ignored; only start tags are
            // dispatched, and unknown elements are skipped whole.
            if (parser.getEventType() != XmlPullParser.START_TAG) continue;

            if (parser.getName().equals("font")) {
                result.add(readFont(parser, resources));
            } else {
                skip(parser);
            }
        }
        // A family without any font element yields null rather than an empty list.
        if (!result.isEmpty()) {
            return new FontFileList(result.toArray(new FontFile[0]));
        }
        return null;
    }

    public static List<List<byte[]>> readCertificates(Resources resources,
                                                       int certificatesId) {
        // 0 is readFamily's default when no certificate attribute was given, so the result is an
        // empty list, not an error.
        if (certificatesId == 0) {
            return Collections.emptyList();
        }
        final TypedArray typedArray = resources.obtainTypedArray(certificatesId);
        try {
            List<List<byte[]>> result;
            if (typedArray.length() == 0) {
                return Collections.emptyList();
            }
            result = new ArrayList<>();
            // The first entry decides the layout. If it is not a reference, the resource is one
            // string array holding one certificate set. Otherwise each entry points to its own
            // string array, so an array of two references yields a list of two sets.
            if (ArrayTypes.getArrayType(typedArray, 0) != TypedValue.TYPE_REFERENCE) {
                result.add(decodeCertificates(resources.getStringArray(certificatesId)));
            } else {
                for (int i = 0; i < typedArray.length(); i++) {
                    int certId = typedArray.getResourceId(i, 0);
                    // Entries that are not references resolve to 0 and are left out.
                    if (certId != 0) {
                        String[] testCerts = resources.getStringArray(certId);
                        List<byte[]> certificatePart = decodeCertificates(testCerts);
                        result.add(certificatePart);
                    }
                }
            }
            return result;
        } finally {
            // Recycled on every exit, including the early empty return and exceptions raised while
            // decoding.
            typedArray.recycle();
        }
    }

    public static List<byte[]> decodeCertificates(String[] list) {
        List<byte[]> result = new ArrayList<>();
        for (String arrayEntry : list) {
            // Base64.decode throws IllegalArgumentException on malformed input, and that exception
            // reaches the caller.
            byte[] certificate = Base64.decode(arrayEntry, Base64.DEFAULT);
            result.add(certificate);
        }
        return result;
    }

    private static FontFile readFont(XmlPullParser parser, Resources resources)
            throws XmlPullParserException, IOException {
        final TypedArray array = resources.obtainAttributes(Xml.asAttributeSet(parser),
                AttrIds.FontFamilyFont);

        // Each attribute prefers the unprefixed variant and falls back to the android: one when it
        // has no value; 400 is the weight used when neither is set.
        int weightAttr = AttrIds.FontFamilyFont_fontWeight;
        if (!array.hasValue(weightAttr)) {
            weightAttr = AttrIds.FontFamilyFont_android_fontWeight;
        }
        int weight = array.getInt(weightAttr, 400);

        int styleAttr = AttrIds.FontFamilyFont_fontStyle;
        if (!array.hasValue(styleAttr)) {
            styleAttr = AttrIds.FontFamilyFont_android_fontStyle;
        }
        // Only a style value of exactly 1 counts as italic; any other value, or none, gives
        // upright.
        boolean isItalic = 1 == array.getInt(styleAttr, 0);

        int ttcIndexAttr = AttrIds.FontFamilyFont_ttcIndex;
        if (!array.hasValue(ttcIndexAttr)) {
            ttcIndexAttr = AttrIds.FontFamilyFont_android_ttcIndex;
        }

        int varSettingsAttr = AttrIds.FontFamilyFont_fontVariationSettings;
        if (!array.hasValue(varSettingsAttr)) {
            varSettingsAttr = AttrIds.FontFamilyFont_android_fontVariationSettings;
        }
        String variationSettings = array.getString(varSettingsAttr);
        int ttcIndex = array.getInt(ttcIndexAttr, 0);

        int resourceAttr = AttrIds.FontFamilyFont_font;
        if (!array.hasValue(resourceAttr)) {
            resourceAttr = AttrIds.FontFamilyFont_android_font;
        }
        // Both values come from the same attribute: the id is 0 when it is not a resource
        // reference, while the string keeps its textual form.
        int resourceId = array.getResourceId(resourceAttr, 0);
        String filename = array.getString(resourceAttr);
        array.recycle();
        // Consumes anything nested in the font element, so the caller's loop resumes after its end
        // tag.
        while (parser.next() != XmlPullParser.END_TAG) {
            skip(parser);
        }

        return new FontFile(filename, weight, isItalic, variationSettings, ttcIndex, resourceId);
    }

    public static void skip(XmlPullParser parser)
            throws XmlPullParserException, IOException {
        // Expects the parser to be on a start tag. depth starts at 1 for that tag, rises on each
        // nested start and falls on each end, so the loop stops right after the matching end tag.
        // Text and other events leave depth unchanged.
        int depth = 1;
        while (depth > 0) {
            switch (parser.next()) {
                case XmlPullParser.END_TAG:
                    depth--;
                    break;
                case XmlPullParser.START_TAG:
                    depth++;
                    break;
            }
        }
    }

}
