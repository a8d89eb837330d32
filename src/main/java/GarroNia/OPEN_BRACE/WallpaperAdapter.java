/*
 * Shows each Drawable as a fixed-height, centre-cropped thumbnail, and selectedPosition decides
 * which one gets a white frame. selectedPosition starts at 0, so the first thumbnail is framed
 * until a tap changes it. A tap stores the new position, redraws every row and then reports the
 * position to the listener.
 */
package GarroNia.OPEN_BRACE;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/** The abstract background thumbnails; a tap selects one and frames it. */
public final class WallpaperAdapter extends RecyclerView.Adapter<WallpaperAdapter.Holder> {
    public final List<Drawable> drawables;
    public final OnItemActionListener listener;
    public int selectedPosition;

    public WallpaperAdapter(List<Drawable> drawables, OnItemActionListener listener) {
        this.drawables = drawables;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView image = new ImageView(parent.getContext());
        // 96 dp is converted to pixels, so a density of 2.0 gives 192 px.
        int height = (int) (96 * parent.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 6 px padding, in raw pixels, leaves a border where the background colour shows as
        // the selection frame.
        image.setPadding(6, 6, 6, 6);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageView image = (ImageView) holder.itemView;
        image.setImageDrawable(drawables.get(position));
        image.setBackgroundColor(position == selectedPosition ? Color.WHITE : Color.TRANSPARENT);
        image.setOnClickListener(v -> {
            // The position is read at click time rather than captured at bind time, because rows
            // can shift. It can be RecyclerView.NO_POSITION.
            int pos = holder.getBindingAdapterPosition();
            selectedPosition = pos;
            // The whole list is redrawn so that the previously framed thumbnail loses its white
            // background.
            notifyDataSetChanged();
            listener.onItemSelected(v, pos);
        });
    }

    @Override
    public int getItemCount() {
        return drawables.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        Holder(ImageView view) {
            super(view);
        }
    }
}
