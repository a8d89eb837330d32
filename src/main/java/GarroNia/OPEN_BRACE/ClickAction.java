/*
 * Handles a click in one of two ways, picked by kind, and casts owner, extra and view to different
 * types in each branch. Kind 0 collapses the floating widget: it shows extra, hides view, sets the
 * service's collapsed flag and saves that flag in shared preferences. Any other kind opens a
 * dialog with a numeric input field. Its OK button goes to SelectionConfirmListener, which gets
 * the owner, the field, the adapter and the button.
 */
package GarroNia.OPEN_BRACE;

import android.content.SharedPreferences;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.priritro.radio.FloatWidgetService;
import com.priritro.radio.R;

import java.util.Objects;

public final class ClickAction implements View.OnClickListener {
    public final Object owner, extra;
    public final View view;
    /**
     * Picks the branch in onClick: 0 for the collapse, any other value for the dialog. The casts
     * in each branch throw ClassCastException if owner, extra and view don't match that branch.
     */
    public final int kind;

    public ClickAction(Object owner, Object extra, View view, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.extra = extra;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                FloatWidgetService owner = (FloatWidgetService) this.owner;
                View oView = (View) this.extra;
                View view1 = this.view;
                Objects.requireNonNull(owner);
                oView.setVisibility(View.VISIBLE);
                view1.setVisibility(View.GONE);
                owner.isCollapsed = true;
                SharedPreferences.Editor e = owner.preferenceStore.preferences.edit();
                e.putBoolean("pref_key_radio_floatwidget_is_collapsed", true);
                e.apply();
                break;
            default:
                CoverArtHolder owner1 = (CoverArtHolder) this.owner;
                ArrayAdapter extra = (ArrayAdapter) this.extra;
                Button bView = (Button) this.view;
                AlertDialog.Builder builder = new AlertDialog.Builder(owner1.getActivity());
                builder.setTitle(R.string.add_freq);
                EditText editText = new EditText(owner1.getContext());
                editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                builder.setView(editText);
                builder.setPositiveButton(R.string.alert_ok, new SelectionConfirmListener(owner1, editText, extra, bView));
                builder.setNegativeButton(R.string.alert_cancel, new FrequencyCancelListener());
                builder.create().show();
                break;
        }
    }
}
