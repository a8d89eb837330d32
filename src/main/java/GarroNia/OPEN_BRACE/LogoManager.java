/*
 * Finds station logos as PNG files under a RadioLOGOS folder in external storage and attaches one
 * to a Station, either by frequency in chooseLogo or by name in matchLogo. Scanned files live in
 * the static cachedLogos list, which every instance shares, and one search's candidates live in
 * matchedLogos, so each search clears or refills them first. A single match is written to the
 * station's imguri and passed to the RadioService through updateStation. Several matches open a
 * choice dialog, and the static dialogShowing flag stops a second dialog from opening while one is
 * up. Dialogs use overlay window types so they can appear from the service context.
 */
package GarroNia.OPEN_BRACE;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.priritro.radio.R;
import com.priritro.radio.RadioService;
import com.priritro.radio.Station;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LogoManager
{
    public final LogoSettings logoSettings;
    public final RadioService radio;

    /**
     * The scans below reassign this list, not only clear it, so code holding an earlier reference
     * keeps the old list.
     */
    public static ArrayList<File> cachedLogos = new ArrayList();
    public static final ArrayList<File> matchedLogos = new ArrayList();
    public static final ArrayList<File> candidateLogos = new ArrayList();
    /**
     * Set when a logo dialog opens; checked before another one is opened.
     */
    public static boolean dialogShowing = false;

    public LogoManager(final RadioService radio)
    {
        this.radio = radio;
        this.logoSettings = new LogoSettings(radio);
    }

    /**
     * Walks dir recursively and collects PNG files. A searchCode below 50 takes every PNG; one
     * above 50 takes only PNGs whose full path contains its decimal digits, so 9850 keeps
     * .../9850_X.png. Every entry not taken, directories included, is recursed into, and a plain
     * file contributes nothing because listFiles returns null for it. With searchCode exactly 50,
     * no PNG qualifies.
     */
    public static Collection<File> findPngFiles(File dir, int searchCode)
    {
        // Because this is a HashSet, the order of the result follows hashing, not the directory
        // listing, and that order decides which file updateLogo keeps last.
        HashSet<File> result = new HashSet<>();
        File[] files;

        if (dir.listFiles() != null)
        {
            files = dir.listFiles();
            Objects.requireNonNull(files);

            for (File file : files)
            {
                if (file.isFile() && file.toString().endsWith(".png") && searchCode < 50)
                {
                    result.add(file);

                }
                else if (file.isFile() && file.toString().endsWith(".png") && file.toString().contains(String.valueOf(searchCode)) && searchCode > 50)
                {
                    result.add(file);

                }
                else
                {
                    result.addAll(findPngFiles(file, searchCode));
                }
            }

            return result;
        }

        return result;
    }

    /**
     * Upper-cases the name and removes every character outside 0-9 and A-Z. Each removal deletes
     * all occurrences of that character before the scan restarts, so "Kiss FM 98.5" becomes
     * "KISSFM985". Letters outside A-Z after upper-casing, such as accented ones, are removed too.
     */
    public static String normalizeName(final String name) {
        String st = name.toUpperCase();
        for (int i = 0; i < st.length(); i++) {
            if ((st.charAt(i) < '0' || st.charAt(i) > '9') && (st.charAt(i) < 'A' || st.charAt(i) > 'Z')) {
                st = st.replace(st.charAt(i)+"", "");
                // restart the scan from the first character
                i = -1;
            }
        }

        return st;
    }

    /**
     * Rescans the logo folder, using prefix as the findPngFiles search code. With more than one
     * file and no search running, it posts a RetryTask for 2000 ms later. Otherwise the loop
     * assigns each file in turn, so the last file in set order wins, and the station is updated
     * even when no file was found. Nothing is updated when radio is null or pos is negative.
     */
    public final void updateLogo(final int pos, Station data, final String name, final int prefix) {

        cachedLogos.clear();
        // The no-argument Handler binds to the calling thread's Looper, so this must run on a
        // thread that has one.
        Handler searchLogoHandler = new Handler();

        // From Android 11 (API 30) the folder is looked up under the public Pictures directory;
        // earlier releases use the storage root.
        String userPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
        String iconPath = userPath + "/RadioLOGOS";
        File iconDir = new File(iconPath);
        if(iconDir.exists() && iconDir.isDirectory())
        {
            cachedLogos = new ArrayList<>(findPngFiles(iconDir, prefix));
            if (radio != null && pos >= 0) {
                if (cachedLogos.size() > 1 && !radio.searchingFlag) {
                    // several logos found, handle them after a delay
                    searchLogoHandler.postDelayed(new RetryTask(this, pos, data, prefix, name), 2000);
                } else {

                    // use the last logo found
                    for(final File file:cachedLogos) {
                        if (data != null) {
                            data.imguri = String.valueOf(file);
                        }
                        radio.SID_IMAGE = String.valueOf(file);
                    }
                    radio.updateStation(pos, data, name);
                }
            }
        }
    }

    /**
     * Rescans the logo folder and returns the shared cachedLogos list itself, or null when the
     * folder does not exist.
     */
    public final ArrayList findLogos(final Context context, int prefix) {

        cachedLogos.clear();
        String userPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
        String iconPath = userPath + "/RadioLOGOS";

        final SharedPreferences logoPrefs = context.getSharedPreferences("com.priritro.radio_preferences", Context.MODE_PRIVATE);
        String remoteURL = logoPrefs.getString("pref_key_radio_logo_nation", "");
        String remoteName = URLUtil.guessFileName(remoteURL, null, MimeTypeMap.getFileExtensionFromUrl(remoteURL));
        String remotePath = (iconPath + "/" + remoteName).replace("." + MimeTypeMap.getFileExtensionFromUrl(remoteURL), "");

        File iconDir = new File(iconPath);
        if(iconDir.exists() && iconDir.isDirectory()) {
            cachedLogos = new ArrayList(findPngFiles(iconDir, prefix));
            return cachedLogos;
        }

        return null;
    }

    /**
     * Picks a logo by frequency. The cache is rescanned only when it is empty, so a list left by
     * an earlier scan with another prefix is reused.
     */
    public final void chooseLogo(final int pos, final Station data, final String name, final int freq, final int prefix) {

        matchedLogos.clear();

        if (cachedLogos.size() == 0)
        {
            String userPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
            String iconPath = userPath + "/RadioLOGOS";
            String remoteURL = this.logoSettings.getLogoNationUrl();
            String remoteName = URLUtil.guessFileName(remoteURL, null, MimeTypeMap.getFileExtensionFromUrl(remoteURL));
            String remotePath = (iconPath + "/" + remoteName).replace("." + MimeTypeMap.getFileExtensionFromUrl(remoteURL), "");

            File iconDir = new File(iconPath);
            if(iconDir.exists() && iconDir.isDirectory())
            {
                cachedLogos = new ArrayList<>(findPngFiles(iconDir, prefix));
            }
        }

        final String[] images = new String[cachedLogos.size()];
        final String[] title = new String[cachedLogos.size()];

        for (int i =0; i < cachedLogos.size(); i++) 
        {
            images[i] = String.valueOf(cachedLogos.get(i));
            title[i] = URLUtil.guessFileName(String.valueOf(cachedLogos.get(i)), null, MimeTypeMap.getFileExtensionFromUrl(String.valueOf(cachedLogos.get(i))));
            String tmp = title[i];
            // Takes the first decimal number with two fraction digits and drops the point, so the
            // file "101.50_WXYZ_Name.png" gives "10150", which matches freq 10150 through
            // startsWith. A name without such a number, such as "WXYZ.png", keeps the whole name
            // minus its extension, here "WXYZ".
            Pattern ptnTitle = Pattern.compile("(\\d*\\.\\d\\d)");
            Matcher mtchTitle = ptnTitle.matcher(title[i]);
            boolean matchFound = mtchTitle.find();
            if (matchFound) 
            {
                title[i] = mtchTitle.group();
                title[i] = title[i].replace(".", "");
                tmp = title[i];
            }

            int extPos = title[i].lastIndexOf(".");

            if (extPos > -1)
            {
                title[i] = title[i].substring(0, extPos);
            }

            if (title[i].startsWith(String.valueOf(freq)))
            {
                matchedLogos.add(new File(images[i]));
            }
        }

        // Several matches open the dialog only with a valid position, a station and no dialog
        // already up; if any of these fails, the PTY fallback branch below runs instead.
        if (matchedLogos.size() > 1 && pos >= 0 && data != null && !dialogShowing)
        {
            showLogoDialog(pos, data, name, matchedLogos, "");
        } else if (matchedLogos.size() == 1 && matchedLogos.get(0) != null) 
        {
            String title2 = URLUtil.guessFileName(String.valueOf(matchedLogos.get(0)), null, MimeTypeMap.getFileExtensionFromUrl(String.valueOf(matchedLogos.get(0))));
            int extPos = title2.lastIndexOf(".");

            if (extPos > -1)
            {
                title2 = title2.substring(0, extPos);
            }

            if (data != null)
            {
                data.imguri = String.valueOf(matchedLogos.get(0));
                // The name without its extension is split on underscores. When the second part is
                // four uppercase letters, as in "101.50_WXYZ_Name", sign becomes WXYZ and name
                // becomes Name; otherwise the second part, if any, becomes the name.
                String[] descriptors = title2.split("_");
                if (descriptors.length > 2 && Pattern.matches("([A-Z][A-Z][A-Z][A-Z])", descriptors[1]))
                {
                    data.sign = descriptors[1];
                    data.name = descriptors[2];
                }
                else if (descriptors.length > 1)
                {
                    data.name = descriptors[1];
                }
            }

            if (radio != null && pos >= 0 && data != null){
                radio.updateStation(pos, data, name);
            }
        } else
        {
            // Fallback when nothing usable matched: if PTY logos are enabled in settings, the
            // image becomes the drawable name built from prefix, such as "pty_5", or the usa
            // variant in US mode.
            String ptyLogo = RadioService.isUSA ? "pty_usa_" + prefix : "pty_" + prefix;
            if (logoSettings.usePtyLogos())
            {
                if (data != null)
                {
                    data.imguri = ptyLogo;
                    if (pos >= 0) 
                    {
                        radio.updateStation(pos, data, name);
                    }
                }
            }
        }
    }

    /**
     * Picks a logo by station name. The cache is kept between calls only when freq is positive and
     * isPX is set; otherwise it is cleared and rescanned with -100, which takes every PNG whatever
     * its prefix.
     */
    public final void matchLogo(final int pos, final Station data, final String name, final String title, final int freq) {
        String title2 = normalizeName(title);
        if(freq <= 0 || !RadioService.isPX) cachedLogos.clear();
        matchedLogos.clear();
        candidateLogos.clear();

        if (cachedLogos.size() == 0)
        {
            String userPath = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() : Environment.getExternalStorageDirectory().getAbsolutePath();
            String iconPath = userPath + "/RadioLOGOS";
            String remoteURL = this.logoSettings.getLogoNationUrl();
            String remoteName = URLUtil.guessFileName(remoteURL, null, MimeTypeMap.getFileExtensionFromUrl(remoteURL));

            File iconDir = new File(iconPath);
            if(iconDir.exists() && iconDir.isDirectory())
            {
                cachedLogos = new ArrayList<>(findPngFiles(iconDir, -100));
            }
        }

        final String[] images = new String[cachedLogos.size()];
        final String[] title3 = new String[cachedLogos.size()];
        double matchDistance = 100.0;
        boolean matchFound;
        boolean exactString = false;

        for (int i =0; i < cachedLogos.size(); i++)
        {
            images[i] = String.valueOf(cachedLogos.get(i));
            title3[i] = URLUtil.guessFileName(String.valueOf(cachedLogos.get(i)), null, MimeTypeMap.getFileExtensionFromUrl(String.valueOf(cachedLogos.get(i))));

            // Strips a trailing underscore and number before normalizing, so "Kiss_FM_1015.png"
            // becomes "Kiss_FM" and then "KISSFM". The split pattern needs at least three digits,
            // so "Kiss_12.png" stays whole, loses only its extension and becomes "KISS12".
            Pattern ptnTitle = Pattern.compile("_([0-9]+).png");
            Matcher mtchTitle = ptnTitle.matcher(title3[i]);

            matchFound = mtchTitle.find();
            if (matchFound)
            {
                final String[] t4 = title3[i].split("(?<=)(_[0-9][0-9][0-9][0-9]*.png)");
                title3[i] = t4[0];
            }

            int extPos = title3[i].lastIndexOf(".");
            if (extPos > -1)
            {
                title3[i] = title3[i].substring(0, extPos);
            }

            title3[i] = normalizeName(title3[i]);

            // Levenshtein distance between the station title and the logo name
            String candidate = title3[i];
            if (candidate == null)
            {
                throw new IllegalArgumentException("Strings must not be null");
            }
            String shorter = title2;
            String longer = candidate;
            int shortLen = shorter.length();
            int longLen = longer.length();
            int distance;
            if (shortLen == 0)
            {
                distance = longLen;
            }
            else if (longLen == 0)
            {
                distance = shortLen;
            }
            else
            {
                // Swapping puts the shorter string on the inner dimension to keep the rows small;
                // the distance itself does not depend on the order.
                if (shortLen > longLen)
                {
                    shorter = candidate;
                    longer = title2;
                    int swapLen = shortLen;
                    shortLen = longLen;
                    longLen = swapLen;
                }
                // Uses two rows: previous holds the distances after the characters of longer read
                // so far, and current is filled for the next character. The rows swap after each
                // character, so the final result sits in previous. For example, "KISSFM" against
                // "KISS" gives 2.
                int[] previous = new int[shortLen + 1];
                int[] current = new int[shortLen + 1];
                for (int k = 0; k <= shortLen; k++)
                {
                    previous[k] = k;
                }
                for (int row = 1; row <= longLen; row++)
                {
                    char ch = longer.charAt(row - 1);
                    current[0] = row;
                    for (int col = 1; col <= shortLen; col++)
                    {
                        int cost = shorter.charAt(col - 1) == ch ? 0 : 1;
                        current[col] = Math.min(Math.min(current[col - 1] + 1, previous[col] + 1), previous[col - 1] + cost);
                    }
                    int[] swap = current;
                    current = previous;
                    previous = swap;
                }
                distance = previous[shortLen];
            }

            // Each of the four tests implies that the logo name contains the title, so containment
            // together with a non-empty title decides this branch.
            if ((title3[i].contains(title2) || title3[i].startsWith(title2) || title3[i].lastIndexOf(title2) > 0 || title2.equals(title3[i])) && !"".equals(title2))
            {
                // matchDistance records only the best distance so far; a containing logo is added
                // whether or not it improves on it. Distance 0 means the normalized names are
                // equal, which ends the search at once with that logo.
                if (distance < matchDistance)
                {
                    if (distance == 0)
                    {
                        final Uri myUri = Uri.parse(images[i]);
                        if (data != null) data.imguri = String.valueOf(myUri);
                        if (radio != null && pos >= 0 && data != null)
                        {
                            radio.updateStation(pos, data, name);
                        }
                        return;
                    }
                    matchDistance = distance;
                }
                matchedLogos.add(new File(images[i]));
                exactString = true;
            }
            else if (!exactString && distance <= 3 && !"".equals(title2))
            {
                // A name within three edits qualifies only until the first containing name is
                // seen, and fuzzy matches found earlier stay in the list. For title "KISS", a logo
                // "KIS" (distance 1) is kept if it comes before "KISSFM".
                matchedLogos.add(new File(images[i]));
            }
        }

        if (matchedLogos.size() > 1 && pos >= 0 && data != null && !dialogShowing)
        {
            showLogoDialog(pos, data, name, matchedLogos, title2);
        }
        else if (matchedLogos.size() == 1 && matchedLogos.get(0) != null)
        {
            if (data != null) data.imguri = String.valueOf(matchedLogos.get(0));
            if (radio != null && pos >= 0 && data != null) radio.updateStation(pos, data, name);
        } else
        {
            // With no single choice, a search with a positive frequency still offers the whole
            // cache when it holds between 1 and 19 logos.
            if (cachedLogos.size() > 0 && cachedLogos.size() < 20 && freq > 0 && !dialogShowing)
                showLogoDialog(pos, data, name, cachedLogos, title2);
        }
    }

    /**
     * Builds a single-choice dialog over the logos plus fixed extra entries. logos must not be
     * empty, because the preselected index is logos.size() - 1, the last file.
     */
    public final void showLogoDialog(final int pos, final Station data, final String name, final ArrayList logos, final String title) {

        final int ptyPos = radio.pty_id;
        final String shortName = radio.RDS_PTY;

        dialogShowing = true;
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(radio, R.style.myDialog);

        // Adds one slot for the default entry at index logos.size(), and a second at logos.size()
        // + 1 for the current PTY logo when PTY logos are enabled; three logos with PTY enabled
        // give five entries.
        int max = (logoSettings.usePtyLogos() ? 1 : 0) + 1;
        String[] imagesMedium = new String[logos.size() + max];
        String[] title3Medium = new String[logos.size() + max];

        for (int i =0; i < logos.size(); i++)
        {
            imagesMedium[i] = String.valueOf(logos.get(i));
            title3Medium[i] = URLUtil.guessFileName(String.valueOf(logos.get(i)), null, MimeTypeMap.getFileExtensionFromUrl(String.valueOf(logos.get(i))));
        }

        if (logoSettings.usePtyLogos())
        {
            if (RadioService.isUSA)
            {
                imagesMedium[logos.size() + 1] = "pty_usa_" + ptyPos;
            }
            else 
            {
                imagesMedium[logos.size() + 1] = "pty_" + ptyPos;
            }
            title3Medium[logos.size() + 1] = "PTY - " + shortName;
        }

        imagesMedium[logos.size()] = "pty_0";
        title3Medium[logos.size()] = "NavRadio+";

        final String[] images = imagesMedium;
        final String[] title3 = title3Medium;
        // Uses a one-element array so the click listener can replace the selection that the OK
        // listener later reads.
        final Uri[] selectedLogo = { Uri.parse(images[logos.size() - 1]) };

        builder.setOnCancelListener(LogoDialogListeners.alertListener);
        builder.setSingleChoiceItems(title3, logos.size() - 1, new ItemClickListener(this, selectedLogo, images));

        builder.setPositiveButton("OK", new OkListener(this, data, selectedLogo, pos, name));

        builder.setNegativeButton(R.string.alert_cancel, new CancelListener(this));

        int myFreq = radio.getFreq();
        // Values below 2000 are labelled KHz and all others MHz; Formatters.formatFrequency
        // formats the number itself.
        String myUnit = myFreq < 2000 ? "KHz" : "MHz";
        String myFreqConverted = Formatters.formatFrequency(myFreq, myUnit) + " " + myUnit;

        String awesomeTitle = radio.getResources().getString(R.string.logo_choose) + ": " + title + " - " + myFreqConverted;

        // In US mode the title leaves out the station name.
        if (RadioService.isUSA){
            awesomeTitle = radio.getResources().getString(R.string.logo_choose) + ": " + myFreqConverted;
        }

        builder.setTitle(awesomeTitle);
        Dialog dialog = builder.create();
        // A dialog shown from a service needs an overlay window type: TYPE_SYSTEM_ALERT before
        // Android 8.0 and TYPE_APPLICATION_OVERLAY from 8.0 on, where the older system types are
        // refused for apps. Both require the overlay permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else
        {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }

        dialog.show();
        showLogoPreview(String.valueOf(Uri.parse(images[logos.size() - 1])));

        // While a search runs, the dialog is dismissed after 7000 ms and the flags are reset at
        // once, so another dialog may open before this one is gone.
        if (!RadioService.isS32 && radio.searchingFlag) {
            new Handler().postDelayed(new DismissTask(dialog, 8), 7000);
            dialogShowing = false;
            radio.getlogobyname = false;
        }
    }

    /**
     * Shows the image full-size in an untitled, transparent dialog and dismisses it after 1000 ms.
     */
    public final void showLogoPreview(final String filePath)
    {
        Dialog dialog = new Dialog(radio);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setOnDismissListener(LogoDialogListeners.dismissListener);

        final ImageView imageView = new ImageView(radio);

        // Names starting with "pty", as produced by the dialog and the fallback, are looked up as
        // drawable resources in the app package; anything else is treated as a file path.
        if (filePath.startsWith("pty")){

            imageView.setImageDrawable(androidx.core.content.ContextCompat.getDrawable(radio, radio.getResources().getIdentifier(filePath, "drawable", radio.getPackageName())));
        }else
        {
            imageView.setImageURI(Uri.parse(filePath));
        }

        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        dialog.addContentView(imageView, params1);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
        {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else
        {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
        }
        dialog.show();

        new Handler().postDelayed(new DismissTask(dialog, 9), 1000);
    }
}
